package com.wireguard.android.tv

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.wireguard.android.model.appversion.NotificationItem
import com.wireguard.android.util.DialogUtils

/**
 * Runs on the main thread, so dialogs here may be shown even when the response arrives on another
 * thread.
 */
internal class NotificationsResponseHandler(val self: PlayerMobileActivity) :
    (ArrayList<NotificationItem>?) -> Unit {
        override fun invoke(it: ArrayList<NotificationItem>?) {
            Log.d("Notification API Response", it.toString())
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                // A null or empty list shows nothing; each item opens its own dialog.
                if(it!=null && it.isNotEmpty()){
                    it.forEach { v ->
                        if(v.type == "service_expiry"){
                            DialogUtils.showProfileInfoDialogIfNoActivePlan(self, v.message) {}
                        }else{
                            DialogUtils.showAccountCreateSuccessDialog(self,v.message){}
                        }
                    }
                }
            }
        }
    }
