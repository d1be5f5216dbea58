/*
 * Tests the Updater singleton and SnackbarUpdateShowerActivity against StubServer. Each test sets
 * the "stubs.version" system property to make the server offer either a newer version or the app's
 * own, and @After clears it. Results are read from the Updater state and from the snackbar texts,
 * which are gathered by walking the window's view tree. waitUntil advances the main looper while
 * background work finishes. One test also checks the rule isNewer uses to compare version strings.
 */
package com.wireguard.android.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wireguard.android.R;
import com.wireguard.android.tv.TVLoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
    // The app's own version is AKUtils.getAppVersionName(): "1.0.16".
    private static final String NEWER = "1.0.17";
    /**
     * Equal to the app's own version, so the server offers nothing newer.
     */
    private static final String SAME = "1.0.16";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void resetServerVersion() {
        // Clears the property so later tests see the server's default version.
        System.clearProperty("stubs.version");
    }

    @Test
    @Config(qualifiers = "television")
    public void checkUpdateFromTvLogin() {
        // The leanback feature makes the app treat the device as a television on the TV login
        // screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        Activity login = Robolectric.setupActivity(TVLoginActivity.class);
        View checkUpdate = login.findViewById(R.id.tv_check_update);

        // Newer version: D-pad centre on "check update" -> snackbar; its action downloads and installs.
        System.setProperty("stubs.version", NEWER);
        // A D-pad centre press on the view starts a check, just as a remote would.
        checkUpdate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        waitUntil(() -> snackbarTexts(login).contains("Version " + NEWER + " is available"));
        // The session callback records when an install session is created and when it finishes,
        // proving the download reached the installer.
        PackageInstaller installer = login.getPackageManager().getPackageInstaller();
        List<String> sessions = new ArrayList<>();
        installer.registerSessionCallback(new PackageInstaller.SessionCallback() {
            @Override public void onCreated(int id) { sessions.add("created"); }
            @Override public void onBadgingChanged(int id) { }
            @Override public void onActiveChanged(int id, boolean active) { }
            @Override public void onProgressChanged(int id, float progress) { }
            @Override public void onFinished(int id, boolean success) { sessions.add("committed"); }
        });
        // The snackbar's action starts the download and install.
        login.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The stand-in installer finishes a session as soon as it is committed.
        waitUntil(() -> sessions.equals(List.of("created", "committed")));

        // Same version: a click says "up to date".
        System.setProperty("stubs.version", SAME);
        // A plain click also counts as the user asking, so an up-to-date result is announced.
        checkUpdate.performClick();
        // Waits for the UpToDate state and for that single message; the earlier "available"
        // snackbar must be gone.
        waitUntil(() -> Updater.INSTANCE.getState().getValue() instanceof Updater.Progress.UpToDate
                && snackbarTexts(login).equals(List.of("The app is up to date")));
    }

    @Test
    public void playerSnackbarShowsOnlyANewerVersion() {
        AppCompatActivity player = Robolectric.setupActivity(AppCompatActivity.class);
        View root = player.findViewById(android.R.id.content);
        // As PlayerTvActivity does: no anchor, the user did not ask.
        new SnackbarUpdateShowerActivity(player).attach(root, null, null);

        System.setProperty("stubs.version", NEWER);
        // Starts a check without any user request.
        Updater.INSTANCE.monitorForUpdates();
        waitUntil(() -> snackbarTexts(player).contains("Version " + NEWER + " is available"));

        // Up to date: nothing to say when the user did not ask; the old snackbar goes away.
        System.setProperty("stubs.version", SAME);
        Updater.INSTANCE.monitorForUpdates();
        // An up-to-date result with no user request shows nothing and removes the earlier
        // snackbar, so the list ends empty.
        waitUntil(() -> Updater.INSTANCE.getState().getValue() instanceof Updater.Progress.UpToDate
                && snackbarTexts(player).isEmpty());
    }

    @Test
    public void installPermissionIsAskedOnlyWhenMissing() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        SnackbarUpdateShowerActivity shower = new SnackbarUpdateShowerActivity(activity);
        // An array, so the lambdas can count their calls.
        int[] calls = {0};
        // Without permission, the settings screen for this package is opened for a result, and the
        // callback waits for that result.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        shower.requestInstallUnknownAppsPermission(() -> {
            calls[0]++;
            return Unit.INSTANCE;
        });
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), asked.intent.getDataString());
        assertEquals(0, calls[0]);
        // Once the result comes back, the callback runs exactly once.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(1, calls[0]);

        // With the permission already granted, nothing is started and the callback runs at once,
        // taking the count to 2.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shower.requestInstallUnknownAppsPermission(() -> {
            calls[0]++;
            return Unit.INSTANCE;
        });
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, calls[0]);
    }

    @Test
    public void versionComparison() {
        assertTrue(Updater.INSTANCE.isNewer("1.0.17", "1.0.16"));
        assertTrue(Updater.INSTANCE.isNewer("1.1", "1.0.16"));
        assertTrue(Updater.INSTANCE.isNewer("1.0.16.1", "1.0.16"));
        assertTrue(Updater.INSTANCE.isNewer("2-beta", "1.9"));
        assertFalse(Updater.INSTANCE.isNewer("1.0.16", "1.0.16"));
        assertFalse(Updater.INSTANCE.isNewer("1.0.9", "1.0.16"));
        assertFalse(Updater.INSTANCE.isNewer("1.0", "1.0.0"));
        assertFalse(Updater.INSTANCE.isNewer("1.0", "1.0.16"));
    }

    /**
     * Collects every snackbar text view under the decor view; an empty list means no snackbar is
     * showing.
     */
    private static List<String> snackbarTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Polls up to 200 times. Each miss sleeps 50 ms of real time and then advances the looper
        // by 50 ms, for about 10 s in all.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The method declares no checked exception, so an interrupt becomes an assertion
                // failure.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checks once more after the loop, so a timeout fails the test here.
        assertTrue(condition.getAsBoolean());
    }
}
