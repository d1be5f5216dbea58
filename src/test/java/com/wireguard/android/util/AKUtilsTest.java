/*
 * Robolectric tests that run AKUtils' user check and notification fetch against the in-memory
 * StubServer. Each test signs up a new account, logs in through AAAServer and stores the token in
 * Preferences. It then changes the account's expiry in StubServer.accounts, or logs in a second
 * time, and runs the call again, so each reply follows the plan state and token the server holds.
 * The server is started once for the class and its accounts persist across tests, so each test
 * needs its own e-mail address.
 */
package com.wireguard.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wireguard.android.AAAServer;
import com.wireguard.android.AppContext;
import com.wireguard.android.model.appversion.NotificationItem;
import com.wireguard.android.network.RetrofitClient;
import com.wireguard.android.tv.utils.Preferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AKUtilsTest {
    private final AAAServer server = new AAAServer(AppContext.AAA_DOMAIN, AppContext.AAA_PORT, AppContext.AAA_CONTEXT);
    private final Preferences preferences = new Preferences();

    @BeforeClass
    public static void startServer() throws Exception {
        // start returns at once when the server is already running, so another test class may call
        // it too.
        StubServer.start();
    }

    /** Signs up, logs in and hands the token to RetrofitClient as TVLoginActivity does; returns the password. */
    private String signUpAndLogin(String email) {
        // The stub joins country code and number into the phone "855987654" and keys the account
        // by the e-mail, because one is given.
        server.signUpNew("Bob", email, "855", "987654", "", "");
        // The stub mails the temporary password as the last word of an outbox line, so the newest
        // line belongs to this account only if the sign-up succeeded; a repeated address sends no
        // mail and would leave an older line here.
        String mail = StubServer.outbox.get(StubServer.outbox.size() - 1);
        // The password alphabet has no space, so the text after the last space is the whole
        // password.
        String password = mail.substring(mail.lastIndexOf(' ') + 1);
        login(email, password);
        return password;
    }

    private void login(String email, String password) {
        // Each stub login issues a new token and replaces the account's old one, so only this
        // token is accepted afterwards.
        preferences.setAccessToken(server.loginNew(email, password, 2).getAccessToken());
        RetrofitClient.INSTANCE.clearApiService();
        RetrofitClient.INSTANCE.initializeApiService();
    }

    /** Runs the user check; returns "another device: <bool>" or "no plan: <bool>". */
    private String checkUser() throws InterruptedException {
        List<String> seen = new ArrayList<>();
        // runBlocking lets Java call the suspend function by passing it the continuation; the
        // callbacks record what they receive in seen.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                AKUtils.INSTANCE.isUserLoggedInInAnotherDevice(
                        b -> { seen.add("another device: " + b); return Unit.INSTANCE; },
                        b -> { seen.add("no plan: " + b); return Unit.INSTANCE; }, cont));
        // Exactly one of the two callbacks must fire, and only once.
        assertEquals(1, seen.size());
        return seen.get(0);
    }

    private List<ArrayList<NotificationItem>> notifications() throws InterruptedException {
        List<ArrayList<NotificationItem>> seen = new ArrayList<>();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                AKUtils.INSTANCE.getNotifications(list -> { seen.add(list); return Unit.INSTANCE; }, cont));
        return seen;
    }

    @Test
    public void profileAndAnotherDevice() throws Exception {
        String email = "profile@example.com";
        String password = signUpAndLogin(email);
        // A new account has no expiry, which the stub treats as no active plan.
        assertEquals("no plan: true", checkUser());

        // A day 30 days ahead is not before today, so the stub's active() check passes.
        String expiry = LocalDate.now().plusDays(30).toString();
        StubServer.accounts.get(email).expiry = expiry;
        assertEquals("another device: false", checkUser());
        assertEquals("Bob", preferences.getProfileName());
        assertEquals(email, preferences.getProfileEmail());
        assertEquals("855987654", preferences.getProfileContact());
        assertEquals(expiry, preferences.getProfileExpDate());

        // Yesterday is before today, so the plan counts as expired again.
        StubServer.accounts.get(email).expiry = LocalDate.now().minusDays(1).toString();
        assertEquals("no plan: true", checkUser());

        // A login elsewhere makes the token this client holds stale.
        server.loginNew(email, password, 2);
        // The old token matches no account now, so the stub answers 401 "Unauthenticated.", and
        // the check reports that as another device.
        assertEquals("another device: true", checkUser());
    }

    @Test
    public void notificationsFollowTheAccount() throws Exception {
        String email = "notify@example.com";
        String password = signUpAndLogin(email);
        List<ArrayList<NotificationItem>> seen = notifications();
        // With a null expiry the stub sends one service_expiry item with this message.
        assertEquals("service_expiry", seen.get(0).get(0).getType());
        assertEquals("You have no active plan.", seen.get(0).get(0).getMessage());

        StubServer.accounts.get(email).expiry = LocalDate.now().plusDays(30).toString();
        // While the plan is active the stub sends an empty data list.
        assertTrue(notifications().get(0).isEmpty());

        server.loginNew(email, password, 2);
        seen = notifications();
        assertEquals(1, seen.size());
        // The stale token gets a 401, and the callback still fires once but with null rather than
        // a list.
        assertNull(seen.get(0));
    }
}
