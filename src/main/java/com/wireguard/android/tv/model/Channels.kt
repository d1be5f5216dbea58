/*
 * A mutable channel entry that can cross a Parcel. Its id, URL and name are written and read in a
 * fixed order, and the optional channel number is stored as a presence flag followed by its value
 * only when present.
 */
package com.wireguard.android.tv.model

import android.os.Parcel
import android.os.Parcelable

data class Channels(var id: Int, var player_url: String? = "", var name: String, var channelNumber: Int? = null) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(player_url)
        parcel.writeString(name)
        // When channelNumber is non-null, apply first writes flag 1 and the outer writeInt then
        // writes the number, so 7 becomes 1, 7. A null number writes just 0.
        parcel.writeInt(channelNumber?.apply { parcel.writeInt(1) } ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Channels> {
        override fun createFromParcel(parcel: Parcel): Channels {
            return Channels(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Channels?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Channels> = Creator()
    }
}
