/*
 * Tests the TV player activity in a simulated television environment. Each test logs in through
 * Players, launches the activity and waits for playback before driving it with key events, popup
 * picks and the category sheet. The checks cover channel switching with wrap-around, the top bar's
 * menus, bandwidth tests, stored channel lists, inactivity and display-off pauses, exit via back,
 * and the retry dialog after playback errors. Players.closeAll after each test releases what a
 * test launched.
 */
package com.wireguard.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.wireguard.android.R;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.android.tv.channel.ChannelViewModel;
import com.wireguard.android.tv.dialog.CategoryDialogFragment;
import com.wireguard.android.tv.model.CategoryModel;
import com.wireguard.android.tv.model.Channels;
import com.wireguard.android.tv.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.FakeDecoders;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class PlayerTvActivityTest {
    @Before
    public void setUp() {
        // Together with the "television" qualifier, the leanback feature and TV UI mode make the
        // app take its TV path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        FakeDecoders.install();
    }

    @After
    public void tearDown() {
        Players.closeAll();
    }

    private static PlayerTvActivity launch(Intent intent) {
        return Players.launch(PlayerTvActivity.class, intent);
    }

    private static PlayerTvActivity start() throws Exception {
        PlayerTvActivity activity = launch(Players.login());
        Players.waitUntil(() -> player(activity) != null && player(activity).isPlaying());
        return activity;
    }

    private static Player player(PlayerTvActivity activity) {
        return ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    /**
     * Sends both key down and key up, then idles, so handlers that act on either edge have run
     * before the next assertion.
     */
    private static void press(PlayerTvActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Players.idle();
    }

    /**
     * A switch counts only if the player moved to that item and the index was stored as the last
     * watched channel.
     */
    private static void assertChannel(PlayerTvActivity activity, int index) {
        assertEquals(index, player(activity).getCurrentMediaItemIndex());
        assertEquals(index, new Preferences().getLastWatchedChannelId());
    }

    @Test
    public void playsAndSwitchesChannelsWrapping() throws Exception {
        PlayerTvActivity activity = start();
        assertEquals("https://video.example/hls/news1/index.m3u8",
                player(activity).getCurrentMediaItem().localConfiguration.uri.toString());
        // Trace over five channels: right 0→1, left 1→0, left wraps 0→4, next wraps 4→0, previous
        // wraps 0→4.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertChannel(activity, 1);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertChannel(activity, 0);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertChannel(activity, 4);
        press(activity, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertChannel(activity, 0);
        press(activity, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertChannel(activity, 4);
        // Waits for playback to resume after the switches, so the centre presses below act on a
        // playing player.
        Players.waitUntil(() -> player(activity).isPlaying());

        // Centre shows the controller, then toggles play/pause.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(((PlayerView) activity.findViewById(R.id.player_view)).isControllerFullyVisible());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player(activity).getPlayWhenReady());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player(activity).getPlayWhenReady());

        // Once the controller has hidden again, the keys switch and wrap channels as before.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(((PlayerView) activity.findViewById(R.id.player_view)).isControllerFullyVisible());
        // Next from channel 4 wraps to 0, as it did before the controller was shown.
        press(activity, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertChannel(activity, 0);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertChannel(activity, 1);
    }

    @Test
    public void topBar() throws Exception {
        PlayerTvActivity activity = start();
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, activity.selectionFragment.getView().getVisibility());

        // Category popup: News, Sports; Sports lists its three channels; the first plays.
        activity.selectionFragment.listPopupWindowButton.performClick();
        Players.idle();
        // pickFromPopup returns the popup's entries and picks one: index 1 is Sports. Its first
        // channel becomes item 2, so News holds items 0 and 1.
        assertEquals(List.of("News", "Sports"), Players.pickFromPopup(1));
        assertEquals(List.of("SportsOne", "SportsTwo", "SportsThree"), Players.pickFromPopup(0));
        assertChannel(activity, 2);
        Players.waitUntil(() -> player(activity).isPlaying());

        // The menu popup is picked by position: 0 shows the profile dialog, 1 runs the bandwidth
        // test, and 2 logs out.
        activity.selectionFragment.menuContainer.performClick();
        Players.pickFromPopup(0);
        assertNotNull(Players.dialog(R.id.tvName, "Name : Viewer"));

        activity.selectionFragment.menuContainer.performClick();
        Players.pickFromPopup(1);
        Players.waitUntil(() -> {
            TextView result = ShadowDialog.getLatestDialog().findViewById(R.id.tvSpeedTestingResult);
            // The test waits until the dialog shows a measured bandwidth, not a placeholder.
            return result.getText().toString().matches("Bandwidth: [0-9.]+ Mbps");
        });

        activity.selectionFragment.menuContainer.performClick();
        Players.pickFromPopup(2);
        Players.assertLeftToLogin(activity);
        assertEquals("Logout Successfully.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Bandwidth tests from the top bar and from the category sheet in a German locale: the result
     * keeps its decimal point, and playback resumes after each test, a failed one too.
     */
    @Test
    @Config(qualifiers = "+de")
    public void bandwidthTestsShowDecimalsAndResumePlaybackOnFailure() throws Exception {
        PlayerTvActivity activity = start();
        // The stored video server should succeed. Port 1 on localhost is expected to fail, which
        // checks the error path.
        List<String> servers = List.of(new Preferences().getVideoServer(), "127.0.0.1:1");
        // The outer loop starts the test from the top-bar menu (from == 0) and then from the
        // category sheet (from == 1), each against both servers.
        for (int from = 0; from < 2; from++) {
            for (String server : servers) {
                new Preferences().setVideoServer(server);
                if (from == 0) {
                    activity.selectionFragment.menuContainer.performClick();
                    Players.pickFromPopup(1);
                } else {
                    activity.openCategorySheet();
                    Players.idle();
                    activity.getSupportFragmentManager().findFragmentByTag("categorySheetFragment")
                            .getView().findViewById(R.id.llSpeedTest).performClick();
                }
                Players.waitUntil(() -> {
                    String result = ((TextView) ShadowDialog.getLatestDialog()
                            .findViewById(R.id.tvSpeedTestingResult)).getText().toString();
                    // Exactly two decimals after a dot are required even in the German locale,
                    // where default formatting would use a comma.
                    return result.matches("Bandwidth: [0-9]+\\.[0-9]{2} Mbps")
                            || result.endsWith("Please close and Try Again");
                });
                // Only the port-1 server may end in the failure message.
                assertEquals(server.endsWith(":1"), ((TextView) ShadowDialog.getLatestDialog()
                        .findViewById(R.id.tvSpeedTestingResult)).getText().toString().endsWith("Try Again"));
                // Playback must resume after each test, the failed ones included, before the next
                // round starts.
                Players.waitUntil(() -> player(activity).isPlaying());
            }
        }
    }

    @Test
    public void categorySheetPlaysPickedChannel() throws Exception {
        PlayerTvActivity activity = start();
        activity.openCategorySheet();
        Players.idle();
        CategoryDialogFragment sheet = (CategoryDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("categorySheetFragment");
        RecyclerView rows = sheet.getView().findViewById(R.id.rvCategoryParent);
        // Row 1 is Sports, and its child 1 is SportsTwo, which is item 3 (2 + 1).
        RecyclerView sports = rows.getChildAt(1).findViewById(R.id.rvCategoryChild);
        assertEquals("SportsTwo", ((TextView) sports.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        sports.getChildAt(1).performClick();
        Players.idle();
        assertChannel(activity, 3);
        // Picking a channel also dismisses the sheet.
        assertFalse(sheet.isAdded());
        Players.waitUntil(() -> player(activity).isPlaying());
    }

    /** The top bar and the category sheet read the stored channel list: names keep their spaces; none stored gives no rows. */
    @Test
    public void storedChannelListKeepsSpacesAndMayBeMissing() throws Exception {
        Intent intent = Players.login();
        Preferences preferences = new Preferences();
        // The stored channels response is edited before launch, so both the popup and the sheet
        // must read the stored list and keep the space.
        preferences.setChannelsResponse(preferences.getChannelsResponse().replace("SportsTwo", "Sports Two"));
        PlayerTvActivity activity = launch(intent);
        Players.waitUntil(() -> player(activity) != null && player(activity).isPlaying());
        activity.selectionFragment.listPopupWindowButton.performClick();
        Players.idle();
        Players.pickFromPopup(1);
        assertEquals(List.of("SportsOne", "Sports Two", "SportsThree"), Players.pickFromPopup(0));
        activity.openCategorySheet();
        Players.idle();
        RecyclerView rows = activity.getSupportFragmentManager().findFragmentByTag("categorySheetFragment")
                .getView().findViewById(R.id.rvCategoryParent);
        RecyclerView sports = rows.getChildAt(1).findViewById(R.id.rvCategoryChild);
        assertEquals("Sports Two", ((TextView) sports.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());

        activity.closeCategorySheet();
        // With the stored response cleared, the channel switch below leads the view model to
        // reload, and the wait expects an empty category list.
        preferences.setChannelsResponse(null);
        ChannelViewModel model = new ViewModelProvider(activity.selectionFragment).get(ChannelViewModel.class);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Players.waitUntil(() -> model.getCategories().getValue().isEmpty());
        activity.openCategorySheet();
        Players.idle();
        rows = activity.getSupportFragmentManager().findFragmentByTag("categorySheetFragment")
                .getView().findViewById(R.id.rvCategoryParent);
        // No stored list gives a sheet with no category rows.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void lastWatchedChannelIsReadAgainWhenObserved() {
        // The LiveData is made before the id is stored and is still expected to report 3, so it
        // reads the preference when it is observed rather than when it is made.
        LiveData<Integer> lastWatched = new ChannelViewModel().getLastWatchedChannelLiveData();
        new Preferences().setLastWatchedChannelId(3);
        lastWatched.observeForever(id -> { });
        assertEquals(3, (int) lastWatched.getValue());
    }

    @Test
    public void anotherDeviceLoginLeavesToLogin() throws Exception {
        Players.assertAnotherDeviceLeaves(PlayerTvActivity.class);
    }

    @Test
    public void noActivePlanShowsDialogsThenLeaves() throws Exception {
        Players.assertNoActivePlanLeaves(PlayerTvActivity.class);
    }

    @Test
    public void backWithoutTunnelListCloses() throws Exception {
        Players.assertBackWithoutTunnelListCloses(PlayerTvActivity.class);
    }

    @Test
    public void inactivityAndTvOffPause() throws Exception {
        PlayerTvActivity activity = start();
        // Thirty quiet minutes bring the inactivity dialog and pause playback, and its positive
        // button resumes playback.
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you still there?", shadowOf(dialog).getTitle().toString());
        assertFalse(player(activity).getPlayWhenReady());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Players.waitUntil(() -> player(activity).isPlaying());

        Display display = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                .getDisplay(Display.DEFAULT_DISPLAY);
        // Turning the display off shows a toast and pauses playback.
        shadowOf(display).setState(Display.STATE_OFF);
        Players.idle();
        assertEquals("TV Off", ShadowToast.getTextOfLatestToast());
        assertFalse(player(activity).getPlayWhenReady());
    }

    @Test
    public void backTwiceTakesTunnelsDownAndCloses() throws Exception {
        PlayerTvActivity activity = start();
        // The first back only warns. The second finishes the activity, takes the shared tunnel
        // down and empties the activity's tunnel list.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("Press back again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        press(activity, KeyEvent.KEYCODE_BACK);
        Players.waitUntil(activity::isFinishing);
        assertEquals(Tunnel.State.DOWN, Players.tunnel.getState());
        assertTrue(activity.tunnels.isEmpty());
    }

    @Test
    public void playbackErrorsRetryFiveTimesThenOfferNext() throws Exception {
        Intent intent = Players.login();
        CategoryModel list = intent.getParcelableExtra("CHANNEL_LIST");
        // Replacing channel 0 with a missing stream makes every playback attempt fail.
        list.getChannels().set(0, new Channels(0, "/hls/missing/index.m3u8", "Missing", 0));
        PlayerTvActivity activity = launch(intent);
        Players.waitUntil(() -> player(activity) != null);
        AtomicInteger errors = new AtomicInteger();
        player(activity).addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                errors.incrementAndGet();
            }
        });
        Players.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Six errors are expected, the first attempt plus five retries, before the dialog appears.
        assertEquals(6, errors.get());
        assertEquals("Playback error", shadowOf(dialog).getTitle().toString());
        // The retry button's label carries 30, which the test expects on first showing.
        assertEquals("Retry (30)", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Next
        Players.waitUntil(() -> player(activity).isPlaying());
        // Next moves on to channel 1, which must then play.
        assertChannel(activity, 1);
    }
}
