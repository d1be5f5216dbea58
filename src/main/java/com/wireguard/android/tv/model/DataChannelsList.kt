/*
 * Holds one channel entry read from JSON. Every field is nullable and defaults to null, so a key
 * missing from the input leaves null rather than failing. @Parcelize generates the Parcelable code
 * so an instance can be written to a Parcel.
 */
package com.wireguard.android.tv.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DataChannelsList(

    @SerializedName("categories"    ) val categories : List<CategoryDetails?>? = null,
    @SerializedName("icon"          ) val icon       : String?           = null,
    @SerializedName("id"            ) val id         : Int?              = null,
    @SerializedName("index"         ) val index      : Int?              = null,
    @SerializedName("is_active"     ) val isActive   : Int?              = null,
    @SerializedName("main_url"      ) val mainUrl    : String?           = null,
    @SerializedName("name"          ) val name       : String?           = null,
    @SerializedName("number"        ) val number     : String?           = null,
    @SerializedName("sub_url"       ) val subUrl     : String?           = null

) : Parcelable
