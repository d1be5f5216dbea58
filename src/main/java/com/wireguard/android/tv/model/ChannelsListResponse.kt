/*
 * Carries a possibly null list of possibly null channels under the "data" key and moves it across
 * a Parcel. The parcel layout matches ChannelResponse: a presence flag for the list, then the
 * size, then a flag before each entry, with ChannelMain writing and reading a present entry's
 * fields.
 */
package com.wireguard.android.tv.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ChannelsListResponse(
    @SerializedName("data") val data: List<ChannelMain?>? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val data = this.data
        if (data == null) {
            parcel.writeInt(0)
        } else {
            // Flag 1 marks a present list, so the reader knows a size and that many entries
            // follow.
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for (main in data) {
                if (main == null) {
                    // Only the flag is written for a null entry, which keeps the reader's loop
                    // aligned with the writer.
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

    class Creator : Parcelable.Creator<ChannelsListResponse> {
        override fun createFromParcel(parcel: Parcel): ChannelsListResponse {
            var list: ArrayList<ChannelMain?>? = null
            // If the flag is 0, list stays null, so a null list and an empty list come back as
            // they were written.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                list = ArrayList(size)
                for (i in 0 until size) {
                    // Each pass reads one flag and then either adds null or reads a full
                    // ChannelMain, for example 1, 2, 0, 1, b's fields gives [null, b].
                    list.add(if (parcel.readInt() == 0) null else ChannelMain.CREATOR.createFromParcel(parcel))
                }
            }
            return ChannelsListResponse(list)
        }

        override fun newArray(size: Int): Array<ChannelsListResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelsListResponse> = Creator()
    }
}
