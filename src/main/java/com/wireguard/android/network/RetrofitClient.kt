/*
 * Keeps one shared ApiService whose requests pass through an auth interceptor and then a body
 * logger. getApiService returns null until initializeApiService has run. It returns null again
 * after clearApiService, until the next initializeApiService builds a fresh client.
 */
package com.wireguard.android.network

import com.wireguard.android.tv.utils.Preferences

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private const val BASE_URL =  "https://api.vpnservice.example"

    private val preferences=Preferences()


    // Keeps the access token out of the logged request headers.
    val logging =
        HttpLoggingInterceptor().apply {
            // BODY logs the full request and response bodies as well as their headers.
            setLevel(HttpLoggingInterceptor.Level.BODY)
            redactHeader("Authorization")
        }

    private var apiService: ApiService? = null


    fun initializeApiService() {
        // preferences.accessToken is evaluated once, here, when the client is built.
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(preferences.accessToken))
            .addInterceptor(logging)

        val retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(httpClient.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        apiService = retrofit.create(ApiService::class.java)
    }

    fun getApiService(): ApiService? {
        return apiService
    }

    fun clearApiService() {
        apiService = null
    }
}
