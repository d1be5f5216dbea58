package com.wireguard.android.tv.Monitor

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel responsible for managing the display power state using DisplayPowerMonitor.
 * Exposes the current state via a StateFlow.
 */
class DisplayPowerViewModel(application: Application) : AndroidViewModel(application), DisplayPowerMonitor.DisplayPowerListener {

    companion object {
        private const val TAG = "DisplayPowerViewModel"
    }

    // Internal mutable state
    private val _isDisplayOn = MutableStateFlow(false)
    // Publicly exposed immutable state flow for UI observation
    val isDisplayOn: StateFlow<Boolean> = _isDisplayOn.asStateFlow()

    private val displayPowerMonitor: DisplayPowerMonitor

    init {
        Log.d(TAG, "ViewModel Initializing...")
        // The application is passed, and the monitor keeps only its application context.
        displayPowerMonitor = DisplayPowerMonitor(application)

        // Get initial state
        val initialState = displayPowerMonitor.isDisplayCurrentlyOn()
        if (initialState != null) {
            _isDisplayOn.value = initialState
            Log.i(TAG, "Initial display state set to: $initialState")
        } else {
            Log.w(TAG, "Could not determine initial display state, defaulting to ${_isDisplayOn.value}")
            // Keep default value if null
        }
        // Start monitoring for changes
        displayPowerMonitor.startMonitoring(this)
    }

    override fun onDisplayStateChanged(isDisplayOn: Boolean) {
        // Only update the flow if the value actually changes
        if (_isDisplayOn.value != isDisplayOn) {
            Log.i(TAG, "Listener received state change: Display ON = $isDisplayOn. Updating Flow.")
            _isDisplayOn.value = isDisplayOn
        } else {
            Log.v(TAG, "Listener received state update, but value is unchanged (ON = $isDisplayOn). Flow not updated.")
        }
    }

    override fun onDisplayMonitoringError(message: String) {
        Log.e(TAG, "Listener received monitoring error: $message")
    }

    override fun onCleared() {
        super.onCleared()
        Log.i(TAG, "ViewModel onCleared - Stopping display monitoring.")
        // This also drops the monitor's reference to this ViewModel as its listener.
        displayPowerMonitor.stopMonitoring()
    }
}
