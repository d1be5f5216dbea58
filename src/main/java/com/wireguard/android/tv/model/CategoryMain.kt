package com.wireguard.android.tv.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One entry of a channel's "categories" in the channel reply. A data class, so equal entries of
 * different channels group under one map key. ChannelMain reads CREATOR, so it is written here
 * rather than generated.
 */
data class CategoryMain(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("is_active") val isActive: Int
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(isActive)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryMain> = object : Parcelable.Creator<CategoryMain> {
            override fun createFromParcel(parcel: Parcel) =
                CategoryMain(parcel.readInt(), parcel.readString()!!, parcel.readInt())

            override fun newArray(size: Int): Array<CategoryMain?> = arrayOfNulls(size)
        }
    }
}
