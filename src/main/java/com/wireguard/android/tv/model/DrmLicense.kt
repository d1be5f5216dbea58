/*
 * Maps a DRM license from JSON keys that start with drm_.
 */
package com.wireguard.android.tv.model

import com.google.gson.annotations.SerializedName

class DrmLicense {
    @SerializedName("drm_id")
    var id: String? = null
    @SerializedName("drm_key")
    lateinit var key: String
    @SerializedName("drm_type")
    lateinit var type: String
}
