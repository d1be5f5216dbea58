/*
 * Holds categories and DRM licenses parsed from JSON.
 */
package com.wireguard.android.tv.model

import com.google.gson.annotations.SerializedName

class Playlist {

    var categories: ArrayList<Category> = ArrayList()

    @SerializedName("drm_licenses")
    var drmLicenses: ArrayList<DrmLicense> = ArrayList()

    /**
     * These companion vars are process-wide shared state.
     */
    companion object {
        var favorites = Favorites()
        var cached = Playlist()
    }
}
