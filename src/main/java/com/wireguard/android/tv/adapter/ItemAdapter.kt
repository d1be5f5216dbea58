/*
 * Adapter for Channels items. It inflates item_channel into holders that grow by 1% on focus and
 * have no slide. Focus changes through setHasSetFocus trigger a full rebind posted to the main
 * thread.
 */
package com.wireguard.android.tv.adapter

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.wireguard.android.R
import com.wireguard.android.tv.model.Channels

class ItemAdapter: BaseAdapter<Channels>() {

    /**
     * Set through setHasSetFocus; the rebind that follows runs later, not within that call.
     */
    var isFocus = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Channels> {
       return   ItemViewHolder.create(parent)
    }
    override fun onBindViewHolder(holder: BaseViewHolder<Channels>, position: Int) {
        super.onBindViewHolder(holder, position)
    }
    class ItemViewHolder(view: View): BaseViewHolder<Channels>(view, 1.01f, false) {
        private val btnPlay: Button = itemView.findViewById(R.id.btn_play)

        init {
            // Fulfils the base class rule that selectionView is set before any bind.
            selectionView = itemView.findViewById(R.id.llSelect)
        }

        override fun bind(data: Channels, selected: Boolean, hasFocus: Boolean, rvFocus: Boolean?) {
            super.bind(data, selected, hasFocus, rvFocus)
            btnPlay.text = data.name
        }

        companion object {

            fun create(parent: ViewGroup): ItemViewHolder {

                return ItemViewHolder(
                    (LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_channel, parent, false) as ViewGroup).also {
                        // Lets the item's children draw outside its bounds when scaled.
                        it.clipChildren = false
                    }
                )
            }
        }
    }

    fun setHasSetFocus(isFocus:Boolean)
    {
        this.isFocus=isFocus
        notifyChange()
    }

    fun notifyChange() {
        // Posts to the main looper, so this can be called from any thread and the refresh runs on
        // a later loop pass.
        Handler(Looper.getMainLooper()).post {
            notifyDataSetChanged()
        }
    }

}
