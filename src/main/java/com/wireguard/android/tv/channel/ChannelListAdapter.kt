package com.wireguard.android.tv.channel

import android.content.Context
import android.widget.ArrayAdapter
import com.wireguard.android.R

/**
 * The rows of SelectionFragment's popups: each text goes into the row's list_popup_window_item
 * view.
 */
class ChannelListAdapter(context: Context, layoutRes: Int, items: List<String>) :
    ArrayAdapter<String>(context, layoutRes, R.id.list_popup_window_item, items)
