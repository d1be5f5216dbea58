/*
 * Shows the Updater's published progress as snackbars on one view of an activity, and gets the
 * permission to install packages before an update runs. attach collects Updater.state in the
 * activity's lifecycle scope and hands each non-null outcome to show. show keeps at most one
 * snackbar on screen and records in busy whether the last state was a download or an install.
 */
package com.wireguard.android.updater

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope

import com.google.android.material.snackbar.Snackbar
import com.wireguard.android.R

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * Shows the Updater's outcomes as snackbars on a view of the activity.
 */
class SnackbarUpdateShowerActivity(private val activity: ComponentActivity) {
    private var job: Job? = null
    private var snackbar: Snackbar? = null
    private var busy = false

    /**
     * Shows the outcomes published after this call. "Up to date" and failures show only when
     * userAsked is true, or, for failures, while a download or install is running.
     */
    fun attach(view: View, anchor: View?, userAsked: Boolean?) {
        // Cancelling the earlier collector makes a second attach replace the first rather than
        // show every outcome twice.
        job?.cancel()
        job = activity.lifecycleScope.launch {
            // drop(1) skips the value the StateFlow replays on collection, so an outcome published
            // before attach is not shown again.
            Updater.state.drop(1).collect { progress ->
                if (progress != null) show(view, anchor, progress, userAsked == true)
            }
        }
    }

    private fun show(view: View, anchor: View?, progress: Updater.Progress, userAsked: Boolean) {
        val next = when (progress) {
            is Updater.Progress.Available -> Snackbar.make(
                view, activity.getString(R.string.updater_avalable, progress.version), Snackbar.LENGTH_INDEFINITE
            ).setAction(R.string.updater_action) { Updater.installUpdate(progress.url) }
            is Updater.Progress.Downloading ->
                Snackbar.make(view, R.string.updater_download_progress_nototal, Snackbar.LENGTH_INDEFINITE)
            is Updater.Progress.Installing ->
                Snackbar.make(view, R.string.updater_installing, Snackbar.LENGTH_INDEFINITE)
            is Updater.Progress.UpToDate ->
                if (userAsked) Snackbar.make(view, "The app is up to date", Snackbar.LENGTH_LONG) else null
            is Updater.Progress.Failure ->
                if (userAsked || busy) Snackbar.make(
                    view, activity.getString(R.string.updater_failure, progress.error.message), Snackbar.LENGTH_LONG
                ) else null
        }
        // This is set after the when, so the Failure branch above sees the previous state:
        // Downloading followed by Failure shows the failure even when userAsked is false.
        busy = progress is Updater.Progress.Downloading || progress is Updater.Progress.Installing
        // When next is null, the old snackbar is still dismissed and nothing replaces it.
        snackbar?.dismiss()
        snackbar = next?.setAnchorView(anchor)
        snackbar?.show()
    }

    /**
     * Asks for the install-unknown-apps permission when the app lacks it, then calls back.
     */
    fun requestInstallUnknownAppsPermission(callback: () -> Unit) {
        // With the permission already held, the callback runs at once and settings are not opened.
        if (activity.packageManager.canRequestPackageInstalls()) {
            callback()
            return
        }
        // lateinit lets the result lambda refer to its own launcher, so the launcher unregisters
        // itself after one result.
        lateinit var launcher: ActivityResultLauncher<Intent>
        launcher = activity.activityResultRegistry.register(
            "install_unknown_apps", ActivityResultContracts.StartActivityForResult()
        ) {
            launcher.unregister()
            // The callback runs whatever result the settings screen returns.
            callback()
        }
        launcher.launch(
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName))
        )
    }
}
