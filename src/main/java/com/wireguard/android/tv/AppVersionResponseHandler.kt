/*
 * Compares a fetched app version with the installed one. If they differ, it shows a new-version
 * dialog on the main thread, and confirming opens the update link for the response's file.
 */
package com.wireguard.android.tv

import android.os.Handler
import android.os.Looper
import com.wireguard.android.model.appversion.AppVersionDto
import com.wireguard.android.util.AKUtils
import com.wireguard.android.util.DialogUtils

internal class AppVersionResponseHandler(val activity: PlayerMobileActivity) :
    (AppVersionDto?) -> Unit {
    override fun invoke(appVersion: AppVersionDto?) {

        // The debug suffix is removed, so an installed name of 1.4-debug matches a server version
        // of 1.4.
        val currentVersion = AKUtils.getAppVersionName().replace("-debug", "")
        if (appVersion != null) {
            // Any difference opens the dialog, not only a newer server version. A null response
            // shows nothing.
            if (appVersion.version != currentVersion) {
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post {
                    DialogUtils.showNewVersionAvailableDialog(
                        activity
                    ){
                        confirmed->
                        if(confirmed){
                            AKUtils.navigateToAppUpdateLink(
                                activity,appVersion.file!!
                            )

                        }
                    }

                }
            }
        }
    }
}
