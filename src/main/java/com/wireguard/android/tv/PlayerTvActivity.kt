package com.wireguard.android.tv

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

/**
 * Both TV UI mode and the leanback feature are required.
 */
fun Context.isTelevision(): Boolean {
    val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
    return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
}

/**
 * Requires TV mode, leanback-only, and no touchscreen, all three.
 */
fun Context.isSetTopBox(): Boolean {
    val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
    val isTelevision = uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    val isLeanback = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK_ONLY)
    val noTouchscreen = !packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)

    // If it meets the criteria of Set-Top Box and does not support touch input
    return isTelevision && isLeanback && noTouchscreen
}

/**
 * Either check alone suffices.
 */
fun Context.isLeanbackDevice(): Boolean {
    return isTelevision() || isSetTopBox()
}
