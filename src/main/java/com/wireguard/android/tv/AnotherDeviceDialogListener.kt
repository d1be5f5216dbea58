/*
 * When called with true, posts to the main thread a DialogUtils profile-info dialog call whose
 * callback runs AnotherDeviceLogoutAction on the same activity; false does nothing.
 */
package com.wireguard.android.tv

import android.os.Handler
import android.os.Looper

import com.wireguard.android.util.DialogUtils

internal class AnotherDeviceDialogListener(private val activity: PlayerTvActivity) : (Boolean) -> Unit {
    override fun invoke(isLoggedIn : Boolean) {
        if (isLoggedIn) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                // The dialog message is left at its default value
                DialogUtils.showProfileInfoDialogIfNoActivePlan(activity) { AnotherDeviceLogoutAction(activity)() }
            }
        }
    }
}
