package com.wireguard.android.tv.utils

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Every caller passes false; the flag changes nothing here.
 */
class HttpClient(@Suppress("UNUSED_PARAMETER") useCache: Boolean) {
    fun create(request: Request): Call = client.newCall(request)

    companion object {
        private val client = OkHttpClient()
    }
}

/**
 * The body as text; reading it closes the body.
 */
fun Response.content(): String? = body?.string()
