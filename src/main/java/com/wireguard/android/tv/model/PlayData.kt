/*
 * Carries a category id and a channel id through a Parcel. The companion holds string key
 * constants.
 */
package com.wireguard.android.tv.model

import android.os.Parcel
import android.os.Parcelable

class PlayData(val catId: Int, val chId: Int) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(catId)
        dest.writeInt(chId)
    }

    companion object {

        const val STREAM_URL = "STREAM_URL"
        const val STREAM_URL_ID = "STREAM_URL_ID"
        const val CHANNEL_LIST = "CHANNEL_LIST"
        const val VALUE = "PLAYER_PARCELABLE"

        @JvmField
        val CREATOR: Parcelable.Creator<PlayData> = object : Parcelable.Creator<PlayData> {
            // Reads the two ints in writeToParcel's order, catId then chId. Changing one order
            // without the other swaps the ids.
            override fun createFromParcel(source: Parcel) = PlayData(source.readInt(), source.readInt())
            override fun newArray(size: Int): Array<PlayData?> = arrayOfNulls(size)
        }
    }
}
