package com.wireguard.android

import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.util.Log

import com.wireguard.android.backend.Tunnel

import kotlinx.coroutines.launch

/**
 * The quick-settings tile that QuickTilePreference asks the status bar to add. It shows active
 * while one of the app's tunnels is up; a tap takes them all down, or brings them all up.
 */
class QuickTileService : TileService() {
    override fun onStartListening() {
        super.onStartListening()
        Application.coroutineScope.launch { updateTile() }
    }

    override fun onClick() {
        Application.coroutineScope.launch {
            val tunnels = Application.tunnelManager.getTunnels()
            val state = if (tunnels.any { it.state == Tunnel.State.UP }) Tunnel.State.DOWN else Tunnel.State.UP
            try {
                tunnels.forEach { it.setStateAsync(state) }
            } catch (e: Throwable) {
                Log.e(TAG, "Cannot set the tunnels $state", e)
            }
            updateTile()
        }
    }

    private suspend fun updateTile() {
        val up = Application.tunnelManager.getTunnels().any { it.state == Tunnel.State.UP }
        val tile = qsTile ?: return
        tile.label = getString(R.string.quick_settings_tile_action)
        tile.state = if (up) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        tile.updateTile()
    }

    companion object {
        private const val TAG = "WireGuard/QuickTileService"
    }
}
