package com.wireguard.android.databinding

/**
 * An ArrayList kept sorted by the key each element gives; add inserts at the sorted position.
 */
class ObservableSortedKeyedArrayList<K : Comparable<K>, E>(private val keyOf: (E) -> K) : ArrayList<E>() {

    override fun add(element: E): Boolean {
        val key = keyOf(element)
        var index = 0
        while (index < size && keyOf(get(index)) <= key) {
            index++
        }
        super.add(index, element)
        return true
    }
}
