package com.wireguard.android.tv.Monitor

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Display
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Monitors the display power state of a Smart TV (Android) to detect
 * when the TV is turned off (sleeping) or on.
 *
 * It listens for display state changes and notifies the provided [TvPowerListener].
 *
 * @param context The context used to access system services.
 * @param lifecycle The Lifecycle instance of the component (e.g., Activity or Fragment)
 *                  responsible for starting and stopping the monitoring correctly.
 * @param listener The listener interface to receive notifications about TV power state changes.
 */
class TvPowerMonitor(
    context: Context,
    private val lifecycle: Lifecycle, // The lifecycle of the owner (Activity/Fragment)
    private val listener: TvPowerListener // Listener to notify about state changes
) : DefaultLifecycleObserver, DisplayManager.DisplayListener {

    // System service to get display information and register listeners
    private val displayManager: DisplayManager? =
        ContextCompat.getSystemService(context, DisplayManager::class.java)
    /**
     * Null means no state has been read yet. The first reading then notifies: OFF, DOZE or UNKNOWN
     * gives onTvOffDetected, and ON gives onTvOnDetected.
     */
    private var lastKnownDisplayState: Int? =
        null // Stores the last observed state for the default display
    /**
     * Guards against registering twice and unregistering twice, since both onPause and onDestroy
     * call unregisterListener().
     */
    private var isRegistered = false // Tracks if the DisplayListener is currently registered
    private val mainHandler =
        Handler(Looper.getMainLooper()) // Ensures callbacks are posted to the main thread

    /**
     * Without a DisplayManager the observer is never added, so no lifecycle or display callbacks
     * run and the listener is never notified.
     */
    init {
        if (displayManager == null) {
            Log.e(TAG, "DisplayManager service not available.")
        } else {
            // Register this class as an observer of the lifecycle.
            // DefaultLifecycleObserver handles onResume, onPause, onDestroy automatically.
            lifecycle.addObserver(this)
            Log.d(TAG, "Initialized. Monitoring lifecycle.")
        }
    }

    // --- Lifecycle Callbacks ---

    override fun onResume(owner: LifecycleOwner) {
        Log.d(TAG, "onResume: Starting display monitoring.")
        // lastKnownDisplayState keeps its value across a pause, so a change made while paused is
        // compared with the state from before the pause. For example, paused at ON and resumed at
        // OFF fires onTvOffDetected.
        registerListener()
        // Check the state immediately on resume, as it might have changed while paused.
        checkCurrentStateAndNotify(Display.DEFAULT_DISPLAY)
    }

    /**
     * No display events arrive while paused; onResume catches up on the state.
     */
    override fun onPause(owner: LifecycleOwner) {
        Log.d(TAG, "onPause: Stopping display monitoring.")
        unregisterListener()
    }

    /**
     * Queued postToMainThread notifications are dropped here, so the listener is not called once
     * the owner is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        Log.d(TAG, "onDestroy: Cleaning up.")
        unregisterListener() // Ensure listener is removed
        lifecycle.removeObserver(this) // Remove self from lifecycle observer list
        // Cancel any pending callbacks in the handler
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy(owner)
    }

    // --- DisplayListener Callbacks ---

    override fun onDisplayAdded(displayId: Int) {
        Log.d(TAG, "Display Added: $displayId")
        // If the default display was just added, check its state.
        if (displayId == Display.DEFAULT_DISPLAY) {
            checkCurrentStateAndNotify(displayId)
        }
    }

    /**
     * Fires unless the last state is OFF or UNKNOWN. A null state (never read) or DOZE still
     * notifies.
     */
    override fun onDisplayRemoved(displayId: Int) {
        Log.d(TAG, "Display Removed: $displayId")
        // If the default display is removed, treat it as the TV turning off,
        // but only if we weren't already off or unknown.
        if (displayId == Display.DEFAULT_DISPLAY && lastKnownDisplayState != Display.STATE_OFF && lastKnownDisplayState != Display.STATE_UNKNOWN) {
            Log.i(TAG, "Default display removed, treating as TV Off.")
            lastKnownDisplayState = Display.STATE_OFF // Update state
            postToMainThread { listener.onTvOffDetected() }
        }
    }

    override fun onDisplayChanged(displayId: Int) {
        // Filter for changes on the default display.
        if (displayId == Display.DEFAULT_DISPLAY) {
            checkCurrentStateAndNotify(displayId)
        }
    }

    // --- Private Helper Methods ---

    /** Registers the listener with DisplayManager if not already registered. */
    private fun registerListener() {
        // The flag is set only after registration succeeds, so a failure leaves it false and the
        // next onResume tries again.
        if (displayManager != null && !isRegistered) {
            try {
                // Register using the main thread handler for callbacks.
                displayManager.registerDisplayListener(this, mainHandler)
                isRegistered = true
                Log.d(TAG, "DisplayListener registered.")
            } catch (e: Exception) {
                Log.e(TAG, "Error registering DisplayListener", e)
            }
        }
    }

    /** Unregisters the listener from DisplayManager if currently registered. */
    private fun unregisterListener() {
        if (displayManager != null && isRegistered) {
            try {
                displayManager.unregisterDisplayListener(this)
                // If unregistering throws, the flag stays true.
                isRegistered = false
                Log.d(TAG, "DisplayListener unregistered.")
            } catch (e: Exception) {
                Log.e(TAG, "Error unregistering DisplayListener", e)
            }
        }
    }

    /**
     * Gets the current state of the display with the given [displayId],
     * compares it with the last known state, and notifies the listener
     * if a relevant change occurred (TV On/Off detection).
     */
    private fun checkCurrentStateAndNotify(displayId: Int) {
        if (displayManager == null) return // Safety check

        val display = displayManager.getDisplay(displayId)

        // Only the default display is handled here. Storing OFF stops repeated null lookups from
        // notifying again.
        if (display == null) {
            Log.w(TAG, "Could not get display for ID: $displayId")
            // If the default display became null unexpectedly and wasn't already off,
            // treat it like an OFF state.
            if (displayId == Display.DEFAULT_DISPLAY && lastKnownDisplayState != Display.STATE_OFF) {
                Log.i(TAG, "Default display became unavailable, treating as TV Off.")
                lastKnownDisplayState = Display.STATE_OFF // Update state
                postToMainThread { listener.onTvOffDetected() }
            }
            return
        }

        val currentState = display.state

        // Log state change if it's actually different from the last known state.
        if (lastKnownDisplayState != currentState) {
            Log.i(
                TAG,
                "Display state changed for ID $displayId: ${displayStateToString(lastKnownDisplayState)} -> ${
                    displayStateToString(
                        currentState
                    )
                }"
            )
        } else {
            // Don't process if the state hasn't actually changed.
            return
        }

        // Captured before the overwrite; the transition checks below need the old value.
        val previousState = lastKnownDisplayState
        lastKnownDisplayState = currentState // Update to the new state.

        // Check if the screen has transitioned from ON to effectively OFF.
        if (isDisplayEffectivelyOff(currentState) && !isDisplayEffectivelyOff(previousState)) {
            Log.i(
                TAG,
                "Detected TV OFF state for Display $displayId (State: ${displayStateToString(currentState)})"
            )
            postToMainThread { listener.onTvOffDetected() }
        }
        // Check if the screen has transitioned from OFF to ON.
        else if (currentState == Display.STATE_ON && (previousState == null || isDisplayEffectivelyOff(
                previousState
            ))
        ) {
            Log.i(TAG, "Detected TV ON state for Display $displayId")
            postToMainThread { listener.onTvOnDetected() }
        }
    }

    /** Checks if the given display state represents an effectively "off" or "sleeping" state. */
    private fun isDisplayEffectivelyOff(state: Int?): Boolean {
        // Null is not treated as off, so a first reading of an off-like state counts as a
        // transition.
        return state == Display.STATE_OFF ||
                state == Display.STATE_DOZE ||
                state == Display.STATE_DOZE_SUSPEND ||
                state == Display.STATE_UNKNOWN // Unknown is treated as off
    }

    /** Posts a Runnable to be executed on the main thread via the mainHandler. */
    private fun postToMainThread(action: () -> Unit) {
        // Posting runs the listener after the current callback returns, and lets onDestroy cancel
        // it.
        mainHandler.post(action)
    }

    // Utility to convert display state constants to readable strings for logging.
    private fun displayStateToString(state: Int?): String {
        return when (state) {
            null -> "NULL"
            Display.STATE_UNKNOWN -> "UNKNOWN"
            Display.STATE_OFF -> "OFF"
            Display.STATE_ON -> "ON"
            Display.STATE_DOZE -> "DOZE"
            Display.STATE_DOZE_SUSPEND -> "DOZE_SUSPEND"
            Display.STATE_VR -> "VR"
            else -> "OTHER ($state)"
        }
    }

    /**
     * Interface definition for a callback to be invoked when TV power state changes.
     */
    interface TvPowerListener {
        /** Called when the TV detected to be turning off or entering sleep/doze state. */
        fun onTvOffDetected()

        /** Called when the TV detected to be turning on. */
        fun onTvOnDetected()
    }

    companion object {
        private const val TAG = "TvPowerMonitor" // Logging tag
    }
}
