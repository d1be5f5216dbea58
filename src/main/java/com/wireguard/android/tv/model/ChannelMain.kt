/*
 * Holds one channel record whose fields Gson matches to JSON keys, and lets Android pass the
 * record between components as a Parcel. writeToParcel writes the scalar fields in a fixed order,
 * then the number of categories, then each category through CategoryMain's own writer.
 * Creator.createFromParcel reads the values back in exactly that order, so any field added,
 * removed or reordered must change in both places together.
 */
package com.wireguard.android.tv.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ChannelMain(
    @SerializedName("id") val id: Double,
    @SerializedName("index") val index: Double,
    @SerializedName("name") val name: String,
    @SerializedName("number") val number: String,
    @SerializedName("main_url") val mainUrl: String,
    @SerializedName("sub_url") val subUrl: String,
    @SerializedName("is_active") val isActive: Double,
    @SerializedName("icon") val icon: String,
    @SerializedName("categories") val categories: List<CategoryMain>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(id)
        parcel.writeDouble(index)
        parcel.writeString(name)
        parcel.writeString(number)
        parcel.writeString(mainUrl)
        parcel.writeString(subUrl)
        parcel.writeDouble(isActive)
        parcel.writeString(icon)
        // The count comes first so the reader knows how many category records follow, for example
        // 3 means three CategoryMain blocks.
        parcel.writeInt(categories.size)
        categories.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<ChannelMain> {
        override fun createFromParcel(parcel: Parcel): ChannelMain = ChannelMain(
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readString()!!,
            MutableList(parcel.readInt()) {
                // MutableList calls this once per counted slot, and each call consumes exactly the
                // bytes one CategoryMain wrote, which keeps the parcel position aligned.
                CategoryMain.CREATOR.createFromParcel(parcel)
            }
        )

        override fun newArray(size: Int): Array<ChannelMain?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelMain> = Creator()
    }
}
