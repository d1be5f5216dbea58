/*
 * Declares the Retrofit endpoints that RetrofitClient turns into a working implementation. Each is
 * a suspend GET that asks for JSON and returns the raw Response, so callers can check the status
 * code before reading the body.
 */
package com.wireguard.android.network

import com.wireguard.android.model.BaseResponseModel
import com.wireguard.android.model.UserResponseModel
import com.wireguard.android.model.appversion.AppVersionDto
import com.wireguard.android.model.appversion.NotificationItem

import java.util.ArrayList

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers

interface ApiService {

    @Headers("Accept: application/json")
    @GET("/vsm_api/api/user")
    suspend fun getUser(): Response<UserResponseModel>


    /**
     * The version and notification payloads come wrapped in BaseResponseModel, unlike getUser.
     */
    @Headers("Accept: application/json")
    @GET("/vsm_api/api/version")
    suspend fun getAppVersionNameFromServer(): Response<BaseResponseModel<AppVersionDto>>

    @Headers("Accept: application/json")
    @GET("/vsm_api/api/notifications")
    suspend fun getNotifications(): Response<BaseResponseModel<ArrayList<NotificationItem>>>
}
