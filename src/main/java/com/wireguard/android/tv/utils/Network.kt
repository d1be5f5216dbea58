/*
 * Reports whether the app's active network is connected, through the deprecated activeNetworkInfo;
 * no active network gives false.
 */
package com.wireguard.android.tv.utils

import android.content.Context
import android.net.ConnectivityManager
import com.wireguard.android.Application

class Network {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val manager = Application.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
