/*
 * Checks that clicking the quick-tile preference asks the status bar to add the app's tile, and
 * that the result callback decides what happens next. A dynamic proxy registered as the status bar
 * binder records every requestAddTile call. The test then answers each recorded request through
 * its callback. A refusal must show a toast and keep the row, and an add must remove the row from
 * its screen.
 */
package com.wireguard.android.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.quicksettings.TileService;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.android.internal.statusbar.IAddTileResultCallback;
import com.android.internal.statusbar.IStatusBarService;
import com.wireguard.android.QuickTileService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickTilePreferenceTest {
    @Test
    public void clickAsksTheStatusBarToAddTheTile() throws Exception {
        // The status bar service records each request to add a tile.
        List<Object[]> requests = new ArrayList<>();
        // Every method of this proxy returns null. Only requestAddTile arguments are kept, one
        // array per request, so requests.get(0) and get(1) are the first and second clicks.
        ShadowServiceManager.addBinderService(Context.STATUS_BAR_SERVICE, IStatusBarService.class,
                (IStatusBarService) Proxy.newProxyInstance(IStatusBarService.class.getClassLoader(),
                        new Class<?>[] {IStatusBarService.class}, (proxy, method, args) -> {
                            if (method.getName().equals("requestAddTile")) requests.add(args);
                            return null;
                        }));
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        PreferenceManager manager = new PreferenceManager(activity);
        // The row is attached to a real preference screen so that the test can later see it
        // removed from its parent.
        PreferenceScreen screen = manager.createPreferenceScreen(activity);
        manager.setPreferences(screen);
        QuickTilePreference row = new QuickTilePreference(activity, null);
        screen.addPreference(row);

        row.performClick();
        ComponentName tile = new ComponentName(activity, QuickTileService.class);
        // From the recorded arguments, index 0 is the tile's component, index 1 its label, and
        // index 4 the result callback used below.
        assertEquals(tile, requests.get(0)[0]);
        assertEquals("VPN", requests.get(0)[1].toString());
        // The tile's service is declared for the quick-settings panel.
        assertEquals(tile.getClassName(), activity.getPackageManager()
                .queryIntentServices(new Intent(TileService.ACTION_QS_TILE), 0).get(0).serviceInfo.name);

        // Refused: a message, and the row stays.
        ((IAddTileResultCallback) requests.get(0)[4]).onTileRequest(1001);
        // The callback's outcome is handled on the main looper, so the toast and the row's removal
        // are only visible after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unable to add the quick settings tile: error 1001", ShadowToast.getTextOfLatestToast());
        assertSame(screen, row.getParent());

        // Added: the row goes.
        row.performClick();
        ((IAddTileResultCallback) requests.get(1)[4]).onTileRequest(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The second request, answered with code 2, leaves the screen with no preferences, so the
        // row removed itself.
        assertEquals(0, screen.getPreferenceCount());
    }
}
