package com.wireguard.android.tv.Monitor

import android.content.Context
import android.media.tv.TvInputInfo
import android.media.tv.TvInputManager
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * Monitors TV input state changes using TvInputManager,
 * keeping track of which inputs are HDMI inputs.
 */
class TvInputStateMonitor(context: Context) {

    companion object {
        private const val TAG = "TvInputStateMonitor"
    }

    /** Listener interface to receive input state change notifications. */
    interface TvInputStateListener {
        /**
         * Called when the state of any monitored TV input changes.
         * @param inputId The ID of the TV input that changed.
         * @param state The new state of the input (e.g., INPUT_STATE_CONNECTED).
         * @param isHdmi Whether the input is a known HDMI input.
         */
        fun onInputStateChanged(inputId: String, state: Int, isHdmi: Boolean)

        /**
         * Called when monitoring fails.
         * @param message The error message.
         */
        fun onTvInputMonitoringError(message: String) {}
    }

    private val appContext: Context = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private var stateListener: TvInputStateListener? = null

    private val tvInputManager: TvInputManager? = appContext.getSystemService(Context.TV_INPUT_SERVICE) as? TvInputManager
    private var isMonitoring = false
    /**
     * The whole set is replaced, never mutated, and is read from the callbacks on the main thread.
     */
    private var knownHdmiInputs: Set<String> = emptySet() // Track HDMI specifically

    init {
        if (tvInputManager == null) {
            Log.e(TAG, "TvInputManager service not available. TV Input monitoring disabled.")
        }
    }

    // Inner callback implementation using standard TvInputCallback
    private val tvInputCallback = object : TvInputManager.TvInputCallback() {
        override fun onInputStateChanged(inputId: String, state: Int) {
            super.onInputStateChanged(inputId, state)
            // isHdmi comes from the cached set at the moment the event arrives. If a refresh for a
            // newly added input is still queued, this reports false.
            val isHdmi = knownHdmiInputs.contains(inputId)
            Log.i(TAG, "TIF Event: Input=$inputId, State=$state (${stateToString(state)}), IsHDMI=$isHdmi")
            mainHandler.post {
                stateListener?.onInputStateChanged(inputId, state, isHdmi)
            }
        }

        override fun onInputAdded(inputId: String) {
            super.onInputAdded(inputId)
            Log.i(TAG, "TIF Event: Input Added=$inputId")
            // The list is refreshed instead of adding inputId, because the input type is only
            // known from TvInputInfo.
            mainHandler.post { updateHdmiInputList() } // Update HDMI list if relevant
        }

        override fun onInputRemoved(inputId: String) {
            super.onInputRemoved(inputId)
            Log.i(TAG, "TIF Event: Input Removed=$inputId")
            mainHandler.post { updateHdmiInputList() } // Update HDMI list if relevant
        }

        override fun onInputUpdated(inputId: String) {
            // Called when TvInputInfo changes (like label, type)
            super.onInputUpdated(inputId)
            Log.i(TAG, "TIF Event: Input Updated=$inputId")
            mainHandler.post { updateHdmiInputList() } // Update HDMI list if relevant
        }
    }


    /** Starts monitoring for input state changes. */
    fun startMonitoring(listener: TvInputStateListener) {
        if (isMonitoring) {
            Log.w(TAG, "Already monitoring TV Input states.")
            // A second start only swaps the listener; the HDMI set is not re-read.
            if (stateListener != listener) stateListener = listener // Update listener
            return
        }
        if (tvInputManager == null) {
            Log.e(TAG, "Cannot start TV Input monitoring: TvInputManager is not available.")
            mainHandler.post { listener.onTvInputMonitoringError("TvInputManager not available.") }
            // isMonitoring stays false here, so stopMonitoring returns early and this listener is
            // never cleared.
            stateListener = listener // Store listener to inform of error later if needed
            return
        }

        stateListener = listener
        Log.i(TAG, "Starting TV Input state monitoring.")

        try {
            tvInputManager.registerCallback(tvInputCallback, mainHandler)
            // This is set only after registration succeeds. If registerCallback throws, monitoring
            // stays off and the listener is dropped.
            isMonitoring = true
            // Loading after registration means inputs added during this call also trigger a
            // refresh.
            updateHdmiInputList() // Call here to get initial list after registration
        } catch (e: SecurityException) {
            Log.e(TAG, "SecurityException registering TvInputCallback", e)
            mainHandler.post { listener.onTvInputMonitoringError("Permission denied for TV Input listener.") }
            stateListener = null
        } catch (e: Exception) {
            Log.e(TAG, "Exception registering TvInputCallback", e)
            mainHandler.post { listener.onTvInputMonitoringError("Failed to add TV Input listener.") }
            stateListener = null
        }
    }

    /** Stops monitoring for input state changes. */
    fun stopMonitoring() {
        if (!isMonitoring) return

        tvInputManager?.let {
            Log.i(TAG, "Stopping TV Input state monitoring.")
            try {
                // A failed unregister is only logged; local state is reset regardless.
                it.unregisterCallback(tvInputCallback)
            } catch (e: Exception) {
                Log.e(TAG, "Exception unregistering TvInputCallback", e)
            }
        }
        isMonitoring = false
        stateListener = null
        knownHdmiInputs = emptySet() // Clear list on stop
    }

    /** Updates the internal set of known HDMI input IDs. */
    private fun updateHdmiInputList() {
        val manager = tvInputManager ?: return
        try {
            // Only TYPE_HDMI inputs are kept, and a null input list becomes an empty set.
            val currentList = manager.tvInputList?.filter { it.type == TvInputInfo.TYPE_HDMI }?.mapNotNull { it.id }?.toSet() ?: emptySet()
            // The set is replaced only when its membership changes, compared by set equality.
            if (currentList != knownHdmiInputs) {
                Log.d(TAG, "Updating known HDMI Inputs: $currentList")
                knownHdmiInputs = currentList
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error getting TV input list", e)
            // Unlike the other errors, this one is not posted; it runs on the calling thread.
            // During startMonitoring that is the starter's thread.
            stateListener?.onTvInputMonitoringError("Failed to retrieve TV input list.")
        }
    }

    /**
     * Used for logging only. Unlisted values print as UNKNOWN followed by the number.
     */
    private fun stateToString(state: Int): String = when (state) {
        TvInputManager.INPUT_STATE_CONNECTED -> "CONNECTED"
        TvInputManager.INPUT_STATE_CONNECTED_STANDBY -> "CONNECTED_STANDBY"
        TvInputManager.INPUT_STATE_DISCONNECTED -> "DISCONNECTED"
        else -> "UNKNOWN ($state)"
    }

    fun isCurrentlyMonitoring(): Boolean {
        return isMonitoring
    }
}
