/*
 * Wraps a list that may be null, and whose channel entries may each be null, so it can cross a
 * Parcel. Every nullable level is preceded by an int flag, 0 for null and 1 for present, and the
 * list also records its size. createFromParcel reads the flags and size in the same order and
 * passes each present entry to ChannelMain's creator.
 */
package com.wireguard.android.tv.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ChannelResponse(
    @SerializedName("data") val data: List<ChannelMain?>? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val data = this.data
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size lets the reader loop a fixed number of times; for example [a, null] is
            // written as 1, 2, 1, a's fields, 0.
            parcel.writeInt(data.size)
            for (main in data) {
                if (main == null) {
                    // A null entry writes only its flag, so the reader adds null without consuming
                    // any channel fields.
                    parcel.writeInt(0)
                    continue
                }
                parcel.writeInt(1)
                main.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ChannelResponse> {
        override fun createFromParcel(parcel: Parcel): ChannelResponse {
            var list: ArrayList<ChannelMain?>? = null
            // A 0 flag leaves list as null, which preserves the difference between a null list and
            // an empty one.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                list = ArrayList(size)
                for (i in 0 until size) {
                    list.add(if (parcel.readInt() == 0) null else ChannelMain.CREATOR.createFromParcel(parcel))
                }
            }
            return ChannelResponse(list)
        }

        override fun newArray(size: Int): Array<ChannelResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelResponse> = Creator()
    }
}
