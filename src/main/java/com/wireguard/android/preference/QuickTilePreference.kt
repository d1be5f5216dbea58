/*
 * A settings row that, when clicked, asks the system status bar to add the app's quick settings
 * tile. If the tile is added or is already present, the row removes itself and lowers the screen's
 * initially expanded child count by one. For each listed error code it shows a toast that includes
 * the result code. Any other result is ignored.
 */
package com.wireguard.android.preference

import android.app.StatusBarManager
import android.content.ComponentName
import android.content.Context
import android.graphics.drawable.Icon
import android.util.AttributeSet
import android.widget.Toast

import androidx.preference.Preference

import com.wireguard.android.QuickTileService
import com.wireguard.android.R

class QuickTilePreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    override fun getSummary(): String {
        return (context.getString(R.string.quick_settings_tile_add_summary))
    }

    override fun getTitle(): String {
        return context.getString(R.string.quick_settings_tile_add_title)
    }

    /**
     * requestAddTileService needs API 33. Its callback runs on the main executor, so the
     * preference tree and the toast are only touched on the UI thread.
     */
    override fun onClick() {
        context.getSystemService(StatusBarManager::class.java).requestAddTileService(
            ComponentName(context, QuickTileService::class.java),
            context.getString(R.string.quick_settings_tile_action),
            Icon.createWithResource(context, R.drawable.ic_tile),
            context.mainExecutor
        ) { result ->
            when (result) {
                // Both success outcomes are handled the same way, since either way the tile exists
                // and the row has nothing left to offer.
                StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ALREADY_ADDED,
                StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ADDED -> {
                    // Tile was added. Remove this preference.
                    // Parent is null if the row was already detached.
                    parent?.removePreference(this)
                    // Lowering the count by one keeps the same number of other rows visible before
                    // the screen collapses, for example 4 becomes 3 once this row is gone.
                    val screen = preferenceManager.preferenceScreen
                    screen.initialExpandedChildrenCount -= 1
                }

                // Error codes reported by the status bar service
                StatusBarManager.TILE_ADD_REQUEST_ERROR_MISMATCHED_PACKAGE,
                StatusBarManager.TILE_ADD_REQUEST_ERROR_REQUEST_IN_PROGRESS,
                StatusBarManager.TILE_ADD_REQUEST_ERROR_BAD_COMPONENT,
                StatusBarManager.TILE_ADD_REQUEST_ERROR_NOT_CURRENT_USER,
                StatusBarManager.TILE_ADD_REQUEST_ERROR_APP_NOT_IN_FOREGROUND,
                StatusBarManager.TILE_ADD_REQUEST_ERROR_NO_STATUS_BAR_SERVICE -> Toast.makeText(
                    this.context, this.context.getString(R.string.quick_settings_tile_add_failure, result), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
