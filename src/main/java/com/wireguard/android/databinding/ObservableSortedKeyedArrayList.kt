package com.wireguard.android.databinding

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A list kept sorted by the key each element gives; add inserts at the sorted position. Copy on
 * write: a caller walking the list while a create or delete it started completes keeps walking
 * the list as it was.
 */
class ObservableSortedKeyedArrayList<K : Comparable<K>, E>(private val keyOf: (E) -> K) : CopyOnWriteArrayList<E>() {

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
