/*
 * When the callback gets true, it moves to the main thread, stops the activity's periodic API
 * calls, shows a short toast, sets the logged-in-elsewhere flag and runs the back-press handling.
 * False does nothing.
 */
package com.wireguard.android.tv

import android.os.Handler
import android.os.Looper
import android.widget.Toast

internal class AnotherDeviceLoginHandler(val activity: PlayerMobileActivity) :
    (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            val mainHandler = Handler(Looper.getMainLooper())
            // Posting to the main looper means the toast and the activity state change happen on
            // the UI thread, whatever thread invokes the callback.
            mainHandler.post {
                activity.stopPeriodicApiCalls()
                Toast.makeText(
                    activity,
                    "Another Device Has Logged In",
                    Toast.LENGTH_SHORT
                ).show()
                activity.anotherDeviceLoggedIn = true
                activity.self_handleOnBackPressed()
            }
        }
    }
}
