package com.wireguard.android.tv.extension

import androidx.media3.common.C
import java.util.UUID
import okhttp3.Request

/**
 * A GET request for this URL.
 */
fun String.toRequest(): Request = Request.Builder().url(this).build()

/**
 * The DRM scheme names widevine, playready and clearkey (any case) give their UUIDs; anything else
 * is read as a UUID string.
 */
fun String.toUUID(): UUID = when (lowercase()) {
    "widevine" -> C.WIDEVINE_UUID
    "playready" -> C.PLAYREADY_UUID
    "clearkey" -> C.CLEARKEY_UUID
    else -> UUID.fromString(this)
}
