/*
 * Logs the notifications response, then shows one dialog per item on the main thread. Items of
 * type service_expiry get the no-active-plan profile dialog, and every other type gets the
 * account-created dialog, each with the item's own message.
 */
package com.wireguard.android.tv

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.wireguard.android.model.appversion.NotificationItem
import com.wireguard.android.util.DialogUtils

internal class NotificationsResponseHandler(private val activity: Activity) :
    (ArrayList<NotificationItem>?) -> Unit {
    override fun invoke(notifications : ArrayList<NotificationItem>?) {
        Log.d("Notification API Response", notifications.toString())
        val handler = Handler(Looper.getMainLooper())
        // Null and empty lists are still posted, but they show nothing.
        handler.post {
            if (notifications != null) {
                if (notifications.isNotEmpty()){
                    // Dialogs open in list order, so a list of three items opens three dialogs.
                    for (notif: NotificationItem in notifications) {
                        if (notif.type == "service_expiry"){
                            DialogUtils.showProfileInfoDialogIfNoActivePlan(activity, notif.message, CallNotificationsServiceExpiryCallback)
                        } else {
                            DialogUtils.showAccountCreateSuccessDialog(activity, notif.message, CallNotificationsAccountCreateCallback)
                        }
                    }
                }
            }
        }
    }
}
