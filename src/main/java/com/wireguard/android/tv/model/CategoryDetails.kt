package com.wireguard.android.tv.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One entry of DataChannelsList's "categories"; a missing JSON key leaves null.
 */
@Parcelize
data class CategoryDetails(
    @SerializedName("id"        ) val id       : Int?    = null,
    @SerializedName("name"      ) val name     : String? = null,
    @SerializedName("is_active" ) val isActive : Int?    = null
) : Parcelable
