package com.wireguard.android.tv.Monitor

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Display

/**
 * Tracks the power state of the default display. DisplayManager events arrive on the main looper,
 * and the listener only hears about states that can be mapped to on or off.
 */
class DisplayPowerMonitor(context: Context) {

    companion object {
        private const val TAG = "DisplayPowerMonitor"
    }

    /** Listener interface to receive display power state changes. */
    interface DisplayPowerListener {
        fun onDisplayStateChanged(isDisplayOn: Boolean)
        fun onDisplayMonitoringError(message: String) {}
    }

    /**
     * Holds the application context so that a monitor kept past an Activity does not keep that
     * Activity alive.
     */
    private val appContext: Context = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private var displayPowerListener: DisplayPowerListener? = null

    private val displayManager: DisplayManager? = appContext.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
    private var isMonitoring = false
    private var lastKnownState: Boolean? = null

    init {
        if (displayManager == null) {
            Log.e(TAG, "DisplayManager service not available.")
        }
    }

    private val internalDisplayListener = object : DisplayManager.DisplayListener {

        override fun onDisplayAdded(displayId: Int) {
        }

        override fun onDisplayRemoved(displayId: Int) {
        }

        override fun onDisplayChanged(displayId: Int) {
            // Only the default display matters here; changes on secondary displays are ignored.
            if (displayId == Display.DEFAULT_DISPLAY) {
                Log.v(TAG, "Display changed event received, checking state...")
                checkAndUpdateState()
            }
        }
    }

    /** Starts monitoring for display power state changes. */
    fun startMonitoring(listener: DisplayPowerListener) {
        if (isMonitoring) {
            Log.w(TAG, "Attempted to start monitoring, but already running.")
            // A second start only swaps the listener. The new listener is not sent the current
            // state until the next change.
            if (this.displayPowerListener != listener) {
                Log.i(TAG, "Updating display power listener instance.")
                this.displayPowerListener = listener
            }
            return // Already running
        }
        if (displayManager == null) {
            Log.e(TAG, "Cannot start monitoring: DisplayManager is not available.")
            mainHandler.post { listener.onDisplayMonitoringError("DisplayManager not available.") } // Inform listener
            // The listener is stored, but isMonitoring stays false. No state events follow, and
            // stopMonitoring returns early without clearing this listener.
            this.displayPowerListener = listener
            return
        }

        this.displayPowerListener = listener
        Log.i(TAG, "Starting display power monitoring.")
        displayManager.registerDisplayListener(internalDisplayListener, mainHandler)
        // This must be set before the forced check, because checkAndUpdateState returns early
        // while isMonitoring is false.
        isMonitoring = true
        // Forces a first notification so the listener learns the current state without waiting for
        // a display change.
        checkAndUpdateState(force = true)
    }

    /** Stops monitoring for display power state changes. */
    fun stopMonitoring() {
        if (!isMonitoring) return
        Log.i(TAG, "Stopping display power monitoring.")
        displayManager?.unregisterDisplayListener(internalDisplayListener)
        isMonitoring = false
        displayPowerListener = null
        lastKnownState = null // Clear last known state on stop
    }

    /** Checks the current display state and notifies the listener if it has changed. */
    private fun checkAndUpdateState(force: Boolean = false) {
        // Drops events that are still queued on the handler after stopMonitoring.
        if (!isMonitoring || displayPowerListener == null) return

        val currentState = isDisplayCurrentlyOn()

        if (currentState == null) {
            Log.w(TAG, "Could not determine current display state (returned null).")
            // lastKnownState is kept, so the next known state is compared with the last real value
            // and not with an unknown one.
            return // Do not notify if state is unknown
        }

        // Notify if forced check, state changed, or it's the first successful check
        if (force || currentState != lastKnownState) {
            // Log only on actual change after the first check, or if forced
            if (lastKnownState != null || force) {
                Log.i(TAG, "Display state changed or initial check: ON = $currentState (Previous: $lastKnownState)")
            }
            lastKnownState = currentState
            displayPowerListener?.onDisplayStateChanged(currentState)
        }
    }

    /**
     * Checks the display state using DisplayManager.
     * @return True if the display is ON, False if OFF, null if state cannot be determined.
     */
    fun isDisplayCurrentlyOn(): Boolean? {
        val display = displayManager?.getDisplay(Display.DEFAULT_DISPLAY)
        val state = display?.state

        // DOZE and DOZE_SUSPEND count as off. STATE_UNKNOWN, any other state, or a missing display
        // gives null.
        return when (state) {
            Display.STATE_ON -> true
            Display.STATE_OFF,
            Display.STATE_DOZE,
            Display.STATE_DOZE_SUSPEND -> false
            // Retain 'null' for UNKNOWN or other unexpected states for error handling
            else -> {
                Log.w(TAG, "isDisplayCurrentlyOn: Encountered unexpected state ${display?.state} or null display.")
                null
            }
        }
    }

    fun isCurrentlyMonitoring(): Boolean {
        return isMonitoring
    }
}
