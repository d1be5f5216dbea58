/*
 * Tests the phone player activity end to end through the shared Players helpers. It launches the
 * activity with a logged-in intent, waits for playback, and drives it with synthetic swipes. A
 * horizontal swipe switches channels with wrap-around and flashes a direction icon, and a vertical
 * swipe shows or hides the selection bar. The remaining tests reuse Players checks that are shared
 * with the TV player.
 */
package com.wireguard.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.wireguard.android.R;
import com.wireguard.android.tv.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubs.FakeDecoders;

@RunWith(RobolectricTestRunner.class)
public class PlayerMobileActivityTest {
    @Before
    public void setUp() {
        // Runs before every test so that the player can decode under Robolectric, and
        // Players.closeAll tears everything down afterwards.
        FakeDecoders.install();
    }

    @After
    public void tearDown() {
        Players.closeAll();
    }

    private static PlayerMobileActivity launch(Intent intent) {
        return Players.launch(PlayerMobileActivity.class, intent);
    }

    private static Player player(PlayerMobileActivity activity) {
        return ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    /**
     * A swipe is three touch events 20 ms apart starting at (300, 300): down, a move halfway, and
     * up at the full offset.
     */
    private static void swipe(PlayerMobileActivity activity, float dx, float dy) {
        View view = activity.bindingRoot.playerView;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    /**
     * The indicator must be visible right after the switch and gone after three idle rounds. The
     * new index must also be stored as the last watched channel.
     */
    private static void assertSwitched(PlayerMobileActivity activity, int index, View bling) {
        assertEquals(View.VISIBLE, bling.getVisibility());
        assertEquals(index, player(activity).getCurrentMediaItemIndex());
        assertEquals(index, new Preferences().getLastWatchedChannelId());
        Players.idle();
        Players.idle();
        Players.idle();
        assertEquals(View.GONE, bling.getVisibility());
    }

    @Test
    public void playsSwipesAndOffersNewVersion() throws Exception {
        PlayerMobileActivity activity = launch(Players.login());
        Players.waitUntil(() -> player(activity) != null && player(activity).isPlaying());
        assertEquals("https://video.example/hls/news1/index.m3u8",
                player(activity).getCurrentMediaItem().localConfiguration.uri.toString());
        // From channel 0 a right swipe goes back and wraps to 4, the last of five channels.
        swipe(activity, 250, 0); // right: previous, wrapping
        assertSwitched(activity, 4, activity.bindingRoot.imgVBackward);
        swipe(activity, -250, 0); // left: next, wrapping
        assertSwitched(activity, 0, activity.bindingRoot.imgVForward);
        Players.waitUntil(() -> player(activity).isPlaying());
        // An upward swipe of 250 pixels shows the selection bar, and a downward one hides it.
        swipe(activity, 0, -250);
        assertEquals(View.VISIBLE, activity.selectionFragment.getView().getVisibility());
        swipe(activity, 0, 250);
        assertEquals(View.GONE, activity.selectionFragment.getView().getVisibility());
        // The login response is expected to offer a newer app version in a dialog.
        assertNotNull(Players.dialog(R.id.tvName, "A new version is available."));
    }

    @Test
    public void anotherDeviceLoginLeavesToLogin() throws Exception {
        Players.assertAnotherDeviceLeaves(PlayerMobileActivity.class);
    }

    @Test
    public void noActivePlanShowsDialogsThenLeaves() throws Exception {
        Players.assertNoActivePlanLeaves(PlayerMobileActivity.class);
    }

    @Test
    public void backWithoutTunnelListCloses() throws Exception {
        Players.assertBackWithoutTunnelListCloses(PlayerMobileActivity.class);
    }
}
