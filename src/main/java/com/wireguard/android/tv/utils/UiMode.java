/*
 * Reports whether the device is in television UI mode by asking the UiModeManager reached through
 * the application context.
 */
package com.wireguard.android.tv.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.wireguard.android.Application;

public class UiMode {
    public boolean isTelevision() {
        UiModeManager uiModeManager = (UiModeManager) Application.Companion.getContext()
                .getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
