/*
 * Publishes update-check, download and install outcomes through one StateFlow that UI code
 * collects. monitorForUpdates and installUpdate each run on the IO dispatcher in the application
 * scope and turn any exception into Failure. checkForUpdate parses the version server's JSON and
 * compares versions with isNewer. installUpdate streams the APK into a PackageInstaller session
 * and commits it. installStatusReceiver then turns the broadcast status into the final state.
 */
package com.wireguard.android.updater

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wireguard.android.AAAServer
import com.wireguard.android.AppContext
import com.wireguard.android.Application
import com.wireguard.android.model.BaseResponseModel
import com.wireguard.android.model.appversion.AppVersionDto
import com.wireguard.android.util.AKUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Checks the version reply against the app's version, and downloads and installs a newer one.
 * Each outcome is published as a new Progress object, so a repeated outcome is published again.
 */
object Updater {
    sealed class Progress {
        class UpToDate : Progress()
        class Available(val version: String, val url: String) : Progress()
        class Downloading : Progress()
        class Installing : Progress()
        class Failure(val error: Throwable) : Progress()
    }

    private const val ACTION_INSTALL_STATUS = "com.wireguard.android.updater.INSTALL_STATUS"
    /**
     * The flow starts at null, meaning no outcome yet, and SnackbarUpdateShowerActivity ignores
     * null.
     */
    private val mutableState = MutableStateFlow<Progress?>(null)
    val state: StateFlow<Progress?> = mutableState.asStateFlow()
    /**
     * This is set after the first registration, so later installs reuse the same receiver.
     */
    private var receiverRegistered = false

    fun monitorForUpdates() {
        Application.coroutineScope.launch(Dispatchers.IO) {
            mutableState.value = try {
                checkForUpdate()
            } catch (e: Exception) {
                Progress.Failure(e)
            }
        }
    }

    /**
     * A missing reply, data or version throws IOException, which the caller publishes as Failure.
     * A reply with no file counts as up to date even when its version is newer.
     */
    private fun checkForUpdate(): Progress {
        val reply = AAAServer(AppContext.AAA_DOMAIN, AppContext.AAA_PORT, AppContext.AAA_CONTEXT).checkVersionUpdate()
            ?: throw IOException("No reply from the version server")
        // The TypeToken keeps the generic argument AppVersionDto, which a plain class literal
        // would lose to erasure.
        val type = object : TypeToken<BaseResponseModel<AppVersionDto>>() {}.type
        val dto = Gson().fromJson<BaseResponseModel<AppVersionDto>>(reply, type)?.data
            ?: throw IOException("The version reply has no data")
        val version = dto.version ?: throw IOException("The version reply names no version")
        val file = dto.file
        return if (file != null && isNewer(version, AKUtils.getAppVersionName())) {
            Progress.Available(version, file)
        } else {
            Progress.UpToDate()
        }
    }

    /**
     * Compares dotted numeric versions part by part; a part's leading digits count ("16-debug" is 16)
     * and a missing part is 0.
     */
    fun isNewer(remote: String, local: String): Boolean {
        // With remote "1.10" and local "1.9-debug", a is [1, 10] and b is [1, 9], so 10 > 9 makes
        // the remote newer. With "1.0" against "1", the missing part reads 0, so the result is
        // false. A part that starts with a letter also becomes 0.
        val a = remote.split('.').map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        val b = local.split('.').map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }

    /**
     * Downloads url into a PackageInstaller session and commits it; the outcome arrives through
     * the install status broadcast.
     */
    fun installUpdate(url: String) {
        Application.coroutineScope.launch(Dispatchers.IO) {
            try {
                // This is published before any work, so the snackbar switches to the download
                // message at once.
                mutableState.value = Progress.Downloading()
                val context = Application.context
                val installer = context.packageManager.packageInstaller
                val sessionId = installer.createSession(
                    PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
                )
                // use closes the session when the block ends, whether the commit was reached or an
                // exception was thrown.
                installer.openSession(sessionId).use { session ->
                    val connection = URL(url).openConnection() as HttpURLConnection
                    try {
                        connection.inputStream.use { input ->
                            session.openWrite("update.apk", 0, -1).use { output ->
                                input.copyTo(output)
                                session.fsync(output)
                            }
                        }
                    } finally {
                        // The connection is closed even when the copy throws, and the exception
                        // still reaches the outer catch as Failure.
                        connection.disconnect()
                    }
                    mutableState.value = Progress.Installing()
                    if (!receiverRegistered) {
                        ContextCompat.registerReceiver(
                            context, installStatusReceiver, IntentFilter(ACTION_INSTALL_STATUS),
                            ContextCompat.RECEIVER_NOT_EXPORTED
                        )
                        receiverRegistered = true
                    }
                    // setPackage limits the broadcast to this app, which matches the receiver
                    // registered as not exported.
                    val intent = Intent(ACTION_INSTALL_STATUS).setPackage(context.packageName)
                    // Using the session id as request code keeps PendingIntents of different
                    // sessions apart. FLAG_MUTABLE lets the installer add its status extras.
                    val pendingIntent = PendingIntent.getBroadcast(
                        context, sessionId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    )
                    session.commit(pendingIntent.intentSender)
                }
            } catch (e: Exception) {
                mutableState.value = Progress.Failure(e)
            }
        }
    }

    private val installStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
                // The installer needs the user's confirmation. Its intent is started as a new task
                // because the context belongs to a receiver, not an activity.
                PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                    @Suppress("DEPRECATION")
                    val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: return
                    context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                PackageInstaller.STATUS_SUCCESS -> mutableState.value = Progress.UpToDate()
                else -> mutableState.value =
                    Progress.Failure(IOException(intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)))
            }
        }
    }
}
