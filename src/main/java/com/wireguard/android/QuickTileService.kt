package com.wireguard.android

import android.service.quicksettings.Tile
import android.service.quicksettings.TileService

/**
 * The quick-settings tile that QuickTilePreference asks the status bar to add.
 */
class QuickTileService : TileService() {
    override fun onStartListening() {
        super.onStartListening()
        val tile = qsTile ?: return
        tile.label = getString(R.string.quick_settings_tile_action)
        tile.state = Tile.STATE_INACTIVE
        tile.updateTile()
    }
}
