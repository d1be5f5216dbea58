package com.wireguard.android.tv.Monitor

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The timer does not run until startTimer, onUserInteraction or onUserContinued is called.
 */
class InactivityViewModel : ViewModel() {

    companion object {
        private const val TAG = "InactivityViewModel"
        // 30 minutes in milliseconds
        private const val INACTIVITY_TIMEOUT_MS = 30 * 60 * 1000L
    }

    /**
     * The main looper runs the runnable, so setting LiveData.value there happens on the main
     * thread as required.
     */
    private val inactivityHandler = Handler(Looper.getMainLooper())
    private var inactivityRunnable: Runnable? = null
    private val _showInactivityDialog = MutableLiveData(false)
    val showInactivityDialog: LiveData<Boolean> = _showInactivityDialog

    init {
        Log.d(TAG, "ViewModel initialized")
        setupInactivityTimer()
    }

    private fun setupInactivityTimer() {
        inactivityRunnable = Runnable {
            Log.d(TAG, "Inactivity timeout reached. Signaling dialog.")
            // The timeout fires once and does not reschedule itself.
            _showInactivityDialog.value = true // Signal to show dialog
        }
    }

    fun startTimer() {
        // Removing any pending callback first keeps at most one timeout queued.
        stopTimer() // Ensure any previous timer is stopped
        inactivityRunnable?.let {
            inactivityHandler.postDelayed(it, INACTIVITY_TIMEOUT_MS)
            Log.d(TAG, "Timer started")
        }
    }

    fun stopTimer() {
        inactivityRunnable?.let { inactivityHandler.removeCallbacks(it) }
        Log.d(TAG, "Timer stopped")
    }

    fun resetTimer() {
        stopTimer()
        startTimer()
        Log.d(TAG, "Timer reset")
    }

    // Call this when any user interaction occurs
    fun onUserInteraction() {
        resetTimer()
    }

    // Call this when the dialog is dismissed (either by user or automatically)
    fun onDialogHandled() {
        Log.d(TAG, "Dialog handled signal received.")
        // The timer has already fired and stays stopped until the caller restarts it.
        _showInactivityDialog.value = false // Reset the trigger
        // Do NOT reset the timer here automatically, let the caller decide.
    }

    // Call this when the user explicitly chooses to continue
    fun onUserContinued() {
        Log.d(TAG, "User chose to continue.")
        resetTimer() // Reset timer when user continues
    }


    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "ViewModel cleared, stopping timer.")
        stopTimer()
        // With the runnable cleared, a later startTimer posts nothing.
        inactivityRunnable = null
    }
}
