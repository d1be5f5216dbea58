/*
 * Drives the phone screens under Robolectric against the server that StubServer starts: the splash
 * permission flow, login, the video screen and HISMainActivity's tunnel buttons. waitFor polls a
 * condition while advancing the main looper, because tunnel and network work finish elsewhere and
 * post back. signUp and login go through the server's mailed password and the real login form.
 * tunnels and backend from TunnelManagerTest expose the tunnel list and the running tunnels.
 */
package com.wireguard.android.activity;

import static com.wireguard.android.model.TunnelManagerTest.backend;
import static com.wireguard.android.model.TunnelManagerTest.create;
import static com.wireguard.android.model.TunnelManagerTest.tunnels;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.wireguard.android.AAAServer;
import com.wireguard.android.AppContext;
import com.wireguard.android.R;
import com.wireguard.android.model.ObservableTunnel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }


    /**
     * It runs up to 200 rounds of 50 ms looper time plus 50 ms sleep, about ten seconds, then
     * asserts so that a timeout fails.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Names keep the list's order, because tests compare them with ordered lists.
     */
    private static List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        for (ObservableTunnel tunnel : tunnels()) {
            names.add(tunnel.getName());
        }
        return names;
    }

    /** Signs an account up on the server and returns its temporary password. */
    private static String signUp(String email) {
        new AAAServer(AppContext.AAA_DOMAIN, AppContext.AAA_PORT, AppContext.AAA_CONTEXT)
                .signUpNew("Phone User", email, "+1", "5550100", "Main Street 1", "ID-1");
        String prefix = "temporary password for " + email + ": ";
        // Matching by prefix skips mails for other addresses that are in the outbox.
        for (String mail : new ArrayList<>(StubServer.outbox)) {
            if (mail.startsWith(prefix)) {
                return mail.substring(prefix.length());
            }
        }
        throw new AssertionError("no password mailed to " + email);
    }

    /**
     * setup runs create, start and resume. The click's request completes later, so callers wait
     * for its effects.
     */
    private static LoginActivity login(String name, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    /** Answers the CAMERA request the way the system's permission dialog does. */
    private static void answerCamera(ShadowActivity shadow, int grant) {
        // The permission request appears as an activity started for result. Replying with the
        // permission extras delivers the given grant to the activity.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {grant}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashAsksCameraThenVpnThenOpensLogin() throws Exception {
        // A non-null prepare result means VPN consent is still needed, so the splash has to start
        // this intent.
        ShadowVpnService.setPrepareResult(new Intent("vpn.consent"));
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);

        // A first denial is asked again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answerCamera(shadow, PackageManager.PERMISSION_DENIED);
        // assertNotSame shows that a new request was made and the old one is not still the latest.
        assertNotSame(asked, shadow.getLastRequestedPermission());
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadow.getLastRequestedPermission().requestedPermissions);

        answerCamera(shadow, PackageManager.PERMISSION_GRANTED);
        // The VPN consent intent starts only after CAMERA is granted, and the splash stays open
        // while it is pending.
        Intent consent = shadow.getNextStartedActivityForResult().intent;
        assertEquals("vpn.consent", consent.getAction());
        assertFalse(activity.isFinishing());

        // Clearing started activities leaves only what the consent result triggers.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(consent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // An interrupted request (empty answer) is a cancellation, not a grant; denied for good,
        // the system would refuse at once, so the screen stops asking and closes.
        while (shadow.getNextStartedActivityForResult() != null);
        SplashActivity denied = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Rationale false after a denial is how a permanent refusal looks.
        shadowOf(denied.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        asked = shadowOf(denied).getLastRequestedPermission();
        // An empty result, as when the request is interrupted, must not count as a grant. The real
        // denial follows.
        denied.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        answerCamera(shadowOf(denied), PackageManager.PERMISSION_DENIED);
        // The request stays the same, so no new one was made after the permanent denial, and no
        // VPN consent was started.
        assertSame(asked, shadowOf(denied).getLastRequestedPermission());
        assertNull(shadowOf(denied).peekNextStartedActivityForResult());
        assertTrue(denied.isFinishing());
    }

    @Test
    public void loginReplacesTunnelsAndOpensVideo() throws Exception {
        String email = "phone@example.com";
        String password = signUp(email);

        // An empty field sends nothing: the server would answer with an error toast.
        login(email, "");
        // Waiting for the progress dialog to close keeps the zero-toast check from running too
        // early.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());

        login(email, "wrong");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // Each of the server's two error messages is followed by CRLF in the toast.
        assertEquals("Login failed.\r\nWrong login or password.\r\n", ShadowToast.getTextOfLatestToast());

        // No active plan: the reply carries no tunnel.
        create("old");
        LoginActivity unpaid = login(email, password);
        waitFor(() -> "There is no any VPN tunnels".equals(ShadowToast.getTextOfLatestToast()));
        // Even the unpaid login removes the existing tunnel "old", and the screen starts no other
        // activity.
        assertTrue(names().isEmpty());
        assertNull(shadowOf(unpaid).peekNextStartedActivity());

        create("old");
        // Moving the expiry forward makes the reply carry tunnel wg.
        StubServer.accounts.get(email).expiry = LocalDate.now().plusDays(30).toString();
        LoginActivity paid = login(email, password);
        waitFor(() -> shadowOf(paid).peekNextStartedActivity() != null);
        assertEquals(VideoActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        // The re-created "old" is replaced, leaving only the server's wg with one peer.
        assertEquals(List.of("wg"), names());
        assertEquals(1, tunnels().get(0).getConfig().getPeers().size());
    }

    @Test
    public void videoBringsTunnelsUpLoadsPageAndQuits() throws Exception {
        ShadowVpnService.setPrepareResult(null); // VPN permission granted on the splash screen
        create("wg");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.web_page);
        // The page URL arrives asynchronously, so the test waits before checking it.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page the server's demo config names.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://video.example/hls/"));
        assertEquals(Set.of("wg"), backend().getRunningTunnelNames());

        // Back opens a confirm dialog instead of finishing.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quit?", ((TextView) quit.findViewById(android.R.id.message)).getText().toString());
        // Confirming removes every tunnel and stops them before the activity finishes, as the
        // checks after it show.
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertTrue(tunnels().isEmpty());
        assertTrue(backend().getRunningTunnelNames().isEmpty());

        // Quit before the tunnel list was ever loaded.
        VideoActivity early = Robolectric.buildActivity(VideoActivity.class).create().get();
        early.getOnBackPressedDispatcher().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(early::isFinishing);
    }

    @Test
    public void hisCopiesStartsStopsDeletesAndLoads() throws Exception {
        ObservableTunnel wg = create("wg");
        HISMainActivity activity = Robolectric.buildActivity(HISMainActivity.class).setup().get();
        TextView msg = activity.findViewById(R.id.msg);
        // The one existing tunnel is reported in the message view after loading.
        assertTrue(msg.getText().toString().contains("Tunnels loaded, total: 1"));

        // Copying makes a tunnel named dup with wg's private key, addresses and peers.
        activity.findViewById(R.id.cpy_tunnel).performClick();
        waitFor(() -> msg.getText().toString().contains("dup is added"));
        assertTrue(msg.getText().toString().contains("Config is duplicated"));
        // dup comes first in the list, so tunnels().get(0) below is the copy.
        assertEquals(List.of("dup", "wg"), names());
        ObservableTunnel dup = tunnels().get(0);
        assertEquals(wg.getConfig().getInterface().getKeyPair().getPrivateKey().toBase64(),
                dup.getConfig().getInterface().getKeyPair().getPrivateKey().toBase64());
        assertEquals(wg.getConfig().getInterface().getAddresses(), dup.getConfig().getInterface().getAddresses());
        assertEquals(wg.getConfig().getPeers(), dup.getConfig().getPeers());

        // A second copy and a start without VPN consent fail, and say so.
        activity.findViewById(R.id.cpy_tunnel).performClick();
        // The second copy fails because dup already exists.
        waitFor(() -> msg.getText().toString().contains("Failed to create tunnel: dup"));
        ShadowVpnService.setPrepareResult(new Intent("vpn.consent"));
        // The start button acts on dup, as the running names below show.
        activity.findViewById(R.id.start_tunnel).performClick();
        waitFor(() -> msg.getText().toString().contains("Failed to change tunnel state"));
        ShadowVpnService.setPrepareResult(null);

        activity.findViewById(R.id.start_tunnel).performClick();
        waitFor(() -> msg.getText().toString().contains("Tunnel is UP"));
        assertEquals(Set.of("dup"), backend().getRunningTunnelNames());
        activity.findViewById(R.id.stop_tunnel).performClick();
        waitFor(() -> msg.getText().toString().contains("Tunnel is DOWN"));
        assertTrue(backend().getRunningTunnelNames().isEmpty());

        // Deleting removes dup and leaves wg.
        activity.findViewById(R.id.del_tunnel).performClick();
        waitFor(() -> msg.getText().toString().contains("dup is deleted"));
        assertEquals(List.of("wg"), names());

        WebView web = activity.findViewById(R.id.web_page);
        activity.findViewById(R.id.load_page).performClick();
        // After four seconds of looper time, a page is loading and the stop message has not
        // appeared yet. One more second brings it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(msg.getText().toString().contains("Loading "));
        assertNotNull(shadowOf(web).getLastLoadedUrl());
        assertFalse(msg.getText().toString().contains("Stop load page"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(msg.getText().toString().contains("Stop load page"));
    }
}
