/*
 * Keeps a list of items and one selected position, and turns directional moves into RecyclerView
 * change notifications. Each move goes through selectPosition, which rebinds the old and new rows
 * and then reports the index and item to the listener. When a Direction is given, it is sent as a
 * payload, so the payload overload of onBindViewHolder calls bindSelection instead of a full bind.
 */
package com.wireguard.android.tv.adapter

import androidx.recyclerview.widget.RecyclerView
import com.wireguard.android.tv.utils.Direction

/**
 * A base RecyclerView.Adapter that handles item selection state and focus changes.
 *
 * @param Data The type of data held by each item in the list.
 */
abstract class BaseAdapter<Data> : RecyclerView.Adapter<BaseViewHolder<Data>>() {

    /**
     * -1 means nothing is selected; only selectPosition and setData change it.
     */
    var selectedIndex: Int = -1
        private set

    private var hasFocus = false
    private var rvFocus = false
    private var itemSelectedListener: ((position: Int, data: Data?) -> Unit)? = null
    private val dataSet = mutableListOf<Data>()

    override fun getItemCount(): Int = dataSet.size

    override fun onBindViewHolder(holder: BaseViewHolder<Data>, position: Int) {
        holder.bind(dataSet[position], isItemSelected(position), hasFocus, rvFocus)
    }

    /**
     * Partial rebind path: only the first payload is read, and a payload that is not a Direction
     * arrives as null.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder<Data>,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.bindSelection(
                isItemSelected(position),
                hasFocus,
                payloads[0] as? Direction,
                rvFocus
            )
        }
    }

    fun getSelectedData(): Data? {
        if (dataSet.isNotEmpty()) {
            val size = dataSet.size
            if (selectedIndex in 0 until size) {
                return dataSet[selectedIndex]
            }
        }
        return null
    }

    /**
     * Returns early when the index is unchanged, so a repeated move against an edge fires neither
     * notifications nor the callback.
     */
    fun selectPosition(index: Int, direction: Direction? = null) {
        if (index == selectedIndex) return

        val oldIndex = selectedIndex
        selectedIndex = index

        if (direction == null) {
            notifyItemChanged(oldIndex)
            notifyItemChanged(selectedIndex)
        } else {
            notifyItemChanged(oldIndex, direction)
            notifyItemChanged(selectedIndex, direction)
        }
        invokeSelectionCallback()
    }

    fun selectRight() {
        // Clamps at the last index: with 3 items, index 0 becomes 1, but index 2 stays 2 and
        // selectPosition returns at once.
        val newIndex = if (selectedIndex < dataSet.lastIndex) selectedIndex + 1 else dataSet.lastIndex
        selectPosition(newIndex, Direction.RIGHT)
    }

    fun selectLeft() {
        val newIndex = if (selectedIndex > 0) selectedIndex - 1 else 0
        selectPosition(newIndex, Direction.LEFT)
    }

    fun selectDown() {
        // Same step as selectRight; only the Direction payload differs.
        val newIndex = if (selectedIndex < dataSet.lastIndex) selectedIndex + 1 else dataSet.lastIndex
        selectPosition(newIndex, Direction.BOTTOM)
    }

    fun selectUp() {
        val newIndex = if (selectedIndex > 0) selectedIndex - 1 else 0
        selectPosition(newIndex, Direction.TOP)
    }

    protected fun invokeSelectionCallback() {
        itemSelectedListener?.invoke(selectedIndex, getSelectedData())
    }

    /**
     * Rebinds only the selected row, without a payload, so it gets a full bind with the new flag.
     */
    open fun onFocusChanged(hasFocus: Boolean) {
        this.hasFocus = hasFocus
        notifyItemChanged(selectedIndex)
    }

    open fun onRvFocusChanged(rvFocus: Boolean) {
        this.rvFocus = rvFocus
        notifyItemChanged(selectedIndex)
    }

    fun setData(list: List<Data>, invokeSelection: Boolean = true) {
        // With invokeSelection, the first item is selected and reported before any move; an empty
        // list then reports position 0 with null data.
        selectedIndex = if(invokeSelection) 0 else -1
        dataSet.clear()
        dataSet.addAll(list)
        notifyDataSetChanged()
        if (invokeSelection) {
            invokeSelectionCallback()
        }
    }

    fun addLoadMoreAll(newList: List<Data>) {
        // Appends after the current items and leaves the selection and the callback untouched.
        val insertPosition = dataSet.size
        dataSet.addAll(newList)
        notifyItemRangeInserted(insertPosition, newList.size)
    }

    private fun isItemSelected(position: Int) = selectedIndex == position

    fun setOnItemSelectedListener(listener: (position: Int, item: Data?) -> Unit) {
        this.itemSelectedListener = listener
    }
}
