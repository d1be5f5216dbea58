package com.wireguard.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wireguard.android.AAAServer;
import com.wireguard.android.AppContext;
import com.wireguard.android.R;
import com.wireguard.android.activity.BaseWGActivity;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.android.model.ObservableTunnel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** Shared steps of the player tests: a paid account logged in through TVLoginActivity. */
final class Players {
    static final AAAServer SERVER = new AAAServer(AppContext.AAA_DOMAIN, AppContext.AAA_PORT, AppContext.AAA_CONTEXT);
    static String email;
    /** The tunnel the login created. */
    static ObservableTunnel tunnel;
    private static int accounts;
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    private Players() {
    }

    /** Signs up a paid account and logs it in; returns the intent TVLoginActivity starts. */
    static Intent login() throws Exception {
        StubServer.start();
        ShadowVpnService.setPrepareResult(null); // VPN permission granted earlier
        email = "viewer" + (++accounts) + "@example.com";
        SERVER.signUpNew("Viewer", email, "+1", "5550100", "Street 1", "ID1");
        String mail = StubServer.outbox.get(StubServer.outbox.size() - 1);
        SERVER.changePassword(email, mail.substring(mail.lastIndexOf(' ') + 1), "secret");
        StubServer.accounts.get(email).expiry = LocalDate.now().plusDays(30).toString();
        TVLoginActivity login = Robolectric.buildActivity(TVLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login).performClick();
        Intent player = nextStarted();
        tunnel = login.tunnels.get(0);
        return player;
    }

    /** The next activity started by name (other intents, like the permission screens, are skipped). */
    static Intent nextStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null;
        });
        return started[0];
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        launched.add(controller);
        return controller.setup().get();
    }

    /** Destroys the players launched, so no player or user check runs on into later tests. */
    static void closeAll() {
        for (ActivityController<?> controller : launched) controller.pause().stop().destroy();
        launched.clear();
    }

    /** Leaving for login: tunnels down and removed, TVLoginActivity started. */
    static void assertLeftToLogin(BaseWGActivity activity) throws InterruptedException {
        assertEquals(TVLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(Tunnel.State.DOWN, tunnel.getState());
        assertTrue(activity.tunnels.isEmpty());
        assertTrue(activity.isFinishing());
    }

    /** A second login of the same account: the player toasts and leaves to login. */
    static void assertAnotherDeviceLeaves(Class<? extends BaseWGActivity> type) throws Exception {
        Intent intent = login();
        SERVER.loginNew(email, "secret", 2); // the same account on another device
        BaseWGActivity activity = launch(type, intent);
        waitUntil(() -> "Another Device Has Logged In".equals(ShadowToast.getTextOfLatestToast()));
        assertLeftToLogin(activity);
    }

    /** An expired plan: the notification's dialog and the user check's own one, then out. */
    static void assertNoActivePlanLeaves(Class<? extends BaseWGActivity> type) throws Exception {
        Intent intent = login();
        String expired = LocalDate.now().minusDays(1).toString();
        StubServer.accounts.get(email).expiry = expired;
        BaseWGActivity activity = launch(type, intent);
        waitUntil(() -> dialog(R.id.tvName, "Your plan expired on " + expired + ".") != null
                && dialog(R.id.tvName, "You have no active plan.") != null);
        dialog(R.id.tvName, "You have no active plan.").findViewById(R.id.btnClose).performClick();
        assertLeftToLogin(activity);
    }

    /** Back before the tunnel list was ever loaded: the player still closes. */
    static void assertBackWithoutTunnelListCloses(Class<? extends BaseWGActivity> type) throws Exception {
        ActivityController<? extends BaseWGActivity> controller = Robolectric.buildActivity(type, login());
        launched.add(controller);
        BaseWGActivity activity = controller.create().get();
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitUntil(activity::isFinishing);
    }

    static void idle() {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper (and its clock) in 50 ms steps until the condition holds, up to 15 s. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** The showing dialog whose view `id` reads `text` (null if none). */
    static Dialog dialog(int id, String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView v = d.isShowing() ? d.findViewById(id) : null;
            if (v != null && v.getText().toString().equals(text)) return d;
        }
        return null;
    }

    /** Clicks row `position` of the latest popup list; returns the rows it listed. */
    static List<Object> pickFromPopup(int position) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) rows.add(list.getItemAtPosition(i));
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        return rows;
    }
}
