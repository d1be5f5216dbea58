/*
 * When called with true, posts to the main thread a short toast, sets the activity's
 * isAnotherDeviceLoggedIn flag and runs its exit path, which then opens login; false does nothing.
 */
package com.wireguard.android.tv

import android.os.Handler
import android.os.Looper
import android.widget.Toast

internal class AnotherDeviceLoginListener(private val activity: PlayerTvActivity) : (Boolean) -> Unit {
    override fun invoke(isLoggedIn : Boolean) {
        if (isLoggedIn) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                Toast.makeText(activity, "Another Device Has Logged In", Toast.LENGTH_SHORT).show()
                activity.isAnotherDeviceLoggedIn = true
                activity.self_handleOnBackPressed()
            }
        }
    }
}
