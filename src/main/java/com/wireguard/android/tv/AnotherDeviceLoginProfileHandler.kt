/*
 * A true confirmation stops the activity's periodic API calls on the main thread and shows the
 * no-active-plan profile dialog. False is ignored.
 */
package com.wireguard.android.tv

import android.os.Handler
import android.os.Looper
import com.wireguard.android.util.DialogUtils

internal class AnotherDeviceLoginProfileHandler(val self: PlayerMobileActivity) :
    (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                self.stopPeriodicApiCalls()
                // Message left at its default
                DialogUtils.showProfileInfoDialogIfNoActivePlan(self) {
                    // The flag and the back-press handling run only inside the callback handed to
                    // the dialog, not right after the dialog is shown.
                    self.anotherDeviceLoggedIn = true
                    self.self_handleOnBackPressed()
                }
            }
        }
    }
}
