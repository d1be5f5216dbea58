package com.wireguard.android.tv.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A named list of channels, handed to the players in the CHANNEL_LIST extra.
 */
@Parcelize
data class CategoryModel(var name: String? = null, var channels: MutableList<Channels>? = null) : Parcelable {
    // Takes read-only lists too; they are copied into a mutable one.
    constructor(name: String?, channels: Collection<Channels>?) : this(name, channels?.toMutableList())
}
