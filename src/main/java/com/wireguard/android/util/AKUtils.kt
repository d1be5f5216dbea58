/*
 * Wraps server calls for the user profile, notifications and app version as suspend functions that
 * report results through callbacks rather than return values. There are also helpers to open an
 * update link and to give a fixed app version. Each request first creates the shared Retrofit API
 * service if it is absent, then acts on the HTTP status: a 200 with data delivers the payload, a
 * 401 signals a rejected session, and any other status invokes no callback. The profile call also
 * copies user fields into Preferences and uses the date extensions to judge whether the plan has
 * expired.
 */
package com.wireguard.android.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.wireguard.android.model.BaseResponseModel
import com.wireguard.android.model.UserResponseModel
import com.wireguard.android.model.appversion.AppVersionDto
import com.wireguard.android.model.appversion.NotificationItem
import com.wireguard.android.network.RetrofitClient
import com.wireguard.android.tv.utils.Preferences

import retrofit2.Response

object AKUtils {

    /**
     *  Util to check single device login:
     */
    suspend fun isUserLoggedInInAnotherDevice(cb: (Boolean) -> (Unit), notActivePlan: (Boolean) -> (Unit)) {
        /**
         * Fetches the user profile and stores it; a 401 is reported through cb(true),
         * a missing or expired plan through notActivePlan(true).
         */
        var response: Response<UserResponseModel>? = null
        // A new Preferences instance is created on each call; the profile fields are written
        // through it.
        val tvPrefernces = Preferences()

        // If the service is still null after initialization, apiService and response stay null,
        // and neither callback fires.
        if (RetrofitClient.getApiService() == null) {
            RetrofitClient.initializeApiService()
        }
        val apiService = RetrofitClient.getApiService()
        // The request runs before the try block, so an exception thrown by getUser reaches the
        // caller instead of the catch below.
        response = apiService?.getUser()
        try {
            Log.d("tag", "response -> ${response}")
            if(response?.code() == 200) {
                // Fields are stored only when the body carries data, and null fields are saved as
                // empty strings.
                response.body()?.data?.let {
                    Log.d("AKutils", it.toString()) // Log the user data

                    tvPrefernces.profileName = it.name.orEmpty()
                    tvPrefernces.profileContact = it.phone.orEmpty()
                    tvPrefernces.profileEmail = it.email.orEmpty()
                    tvPrefernces.profileCompanyContact = it.company_contact.orEmpty()
                    tvPrefernces.profileExpDate = it.expiry.orEmpty()
                }

                // For example, an expiry of "2020-01-01" parses to a date before today, so
                // notActivePlan(true) is called. A string that does not parse counts as not
                // expired, so it leads to cb(false).
                if(response.body()?.data?.expiry == null || response.body()?.data?.expiry?.isExpired() == true) {
                    return  notActivePlan(true)
                } else {
                    return cb(false)
                }
            }
            // Only 401 reports a login elsewhere; any other non-200 code returns without calling
            // either callback.
            if(response?.code() == 401) {
                return cb(true)
            }
        } catch (exception: Exception) {
            exception.printStackTrace() // Handle any other unexpected exceptions
            Log.d("tag", "exception ${Unit}")
            // The response was captured before the try, so a 401 is still reported if handling the
            // body throws.
            if(response?.code() == 401){
                return  cb(true)
            }

        }
    }

    suspend fun getNotifications(cb: (ArrayList<NotificationItem>?) -> (Unit)) {
        var response: Response<BaseResponseModel<ArrayList<NotificationItem>>>? = null

        if (RetrofitClient.getApiService() == null) {
            RetrofitClient.initializeApiService()
        }
        val apiService = RetrofitClient.getApiService()
        response = apiService?.getNotifications()
        try {
            Log.d("tag", "response -> ${response}")
            // A 200 whose body data is null falls through without a callback, so the caller hears
            // nothing.
            if(response?.code() == 200) {
                response.body()?.data?.let {
                    return cb(it)
                }
            }
            if(response?.code() == 401) {
                // Null here means the session was rejected, not an empty list.
                return cb(null)
            }
        } catch (exception: Exception) {
            exception.printStackTrace() // Handle any other unexpected exceptions
            Log.d("tag", "exception ${Unit}")
            if(response?.code() == 401){
                return  cb(null)
            }
        }
    }
    suspend fun getVersionNameFromServer(cb: (AppVersionDto?) -> (Unit)) {
        var response: Response<BaseResponseModel<AppVersionDto>>? = null

        if (RetrofitClient.getApiService() == null) {
            RetrofitClient.initializeApiService()
        }
        val apiService = RetrofitClient.getApiService()
        response = apiService?.getAppVersionNameFromServer()
        try {
            Log.d("tag", "response -> ${response}")
            // Same status handling as the notification request; only 200 with data or 401 invoke
            // cb.
            if(response?.code() == 200) {
                response.body()?.data?.let {
                    return cb(it)
                }
            }

            if(response?.code() == 401) {
                return cb(null)
            }
        } catch (exception: Exception) {
            exception.printStackTrace() // Handle any other unexpected exceptions
            Log.d("tag", "exception ${Unit}")
            if(response?.code() == 401){
                return  cb(null)
            }
        }
    }

     fun navigateToAppUpdateLink(activity: Activity, link: String) {
        // The link is handed to whatever app handles ACTION_VIEW for that URI.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        activity.startActivity(intent)
    }


    /**
     * GET APP VERSION NAME:
     *  FRO M THE APP
     */
    fun getAppVersionName(): String {
        // Fixed string; it is not read from the installed package metadata.
        return "1.0.16"
    }
}
