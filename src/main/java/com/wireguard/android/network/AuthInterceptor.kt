/*
 * Copies each outgoing OkHttp request, adds an Authorization header carrying the constructor's
 * token as a bearer value, and passes the copy down the chain.
 */
package com.wireguard.android.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the bearer token to every request.
 */
class AuthInterceptor(private val token: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .addHeader("Authorization", "Bearer $token")
            .build()
        return chain.proceed(request)
    }
}
