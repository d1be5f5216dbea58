/*
 * Keeps one instance per process in the companion, set during construction, so the static getters
 * work from anywhere once the app object exists. The backend arrives through a deferred that
 * onCreate completes, so coroutines started earlier await it.
 */
package com.wireguard.android

import android.content.Context

import com.wireguard.android.backend.Backend
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.model.TunnelManager

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Holds the app-wide tunnel manager, the main-thread coroutine scope and the WireGuard backend.
 */
class Application : android.app.Application() {
    private val futureBackend = CompletableDeferred<Backend>()
    /**
     * SupervisorJob keeps one failed child from cancelling the others, and Main.immediate runs
     * launched code at once when already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val manager = TunnelManager()

    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        futureBackend.complete(GoBackend(applicationContext))
    }

    companion object {
        private lateinit var instance: Application

        val context: Context
            get() = instance.applicationContext

        val tunnelManager: TunnelManager
            get() = instance.manager

        val coroutineScope: CoroutineScope
            get() = instance.scope

        fun get(): Application = instance

        /**
         * Suspends until onCreate has created the backend.
         */
        suspend fun getBackend(): Backend = instance.futureBackend.await()
    }
}
