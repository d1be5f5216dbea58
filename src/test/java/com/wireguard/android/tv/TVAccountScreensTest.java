/*
 * Drives the television account screens (splash, login, change password, registration and forgot
 * password) under Robolectric against StubServer, and checks the toasts, dialogs, started intents
 * and saved preferences each one leaves. Accounts are made straight through the AAAServer client
 * by signUp and paidAccount, and the temporary password or reset code is read from the last
 * StubServer.outbox mail. The screens answer on the main looper, so waitUntil keeps idling it
 * until the expected toast, dialog or intent appears. waitForIntent and waitForStart pass over
 * intents with no component, such as the VPN consent and system settings screens, to reach the
 * next screen of the app. The @Before hook makes the device report as a television for every test,
 * and loginOpensPlayer switches it back mid-test.
 */
package com.wireguard.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wireguard.android.AAAServer;
import com.wireguard.android.AppContext;
import com.wireguard.android.R;
import com.wireguard.android.tv.model.CategoryModel;
import com.wireguard.android.tv.utils.Preferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.StubServer;

/**
 * The television qualifier picks the TV resources; the leanback feature and the UI mode are set
 * separately in television().
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class TVAccountScreensTest {
    /**
     * Talks to the AAA service at the app's configured domain, port and context, which StubServer
     * answers once it has started.
     */
    private final AAAServer server = new AAAServer(AppContext.AAA_DOMAIN, AppContext.AAA_PORT, AppContext.AAA_CONTEXT);
    /**
     * Read after each flow to check what the screens saved: token, username, video server and
     * tunnel key.
     */
    private final Preferences preferences = new Preferences();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, so all tests share its accounts and outbox; that is
        // why each test uses its own email address.
        StubServer.start();
    }

    @Before
    public void television() {
        Context app = RuntimeEnvironment.getApplication();
        // Both the leanback feature and the UI mode type are set, because the app may check either
        // when it decides between the TV and the touch player.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        // Robolectric's UiModeManager does not follow the qualifier.
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /**
     * Polls up to 400 times. Each miss advances the looper clock by 50 ms and sleeps 25 ms of real
     * time, so work on other threads can finish; that gives about 20 s of looper time before fail.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        fail("timed out");
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Compares only the latest toast, so if the same text was already the latest one, this
        // returns at once without waiting for a new toast.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next intent the activity started that matches; others are passed over. */
    private static Intent waitForIntent(Activity activity, Predicate<Intent> wanted) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Drains the started-activity queue until one intent matches. Intents that don't match
            // are consumed, so later waits never see them.
            for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (wanted.test(i)) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next screen of this app the activity started (system settings intents are passed over). */
    private static Intent waitForStart(Activity activity, Class<?> target) throws InterruptedException {
        // An intent with no component is implicit, such as the VPN consent or a settings screen;
        // only explicit app screens count here.
        Intent intent = waitForIntent(activity, i -> i.getComponent() != null);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent nextScreen(Activity activity) {
        // Does not wait: it returns null when no app screen is queued. Tests use it to prove that
        // a failed step stayed on its screen, and it consumes what it reads.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) return i;
        }
        return null;
    }

    /** The user allows the VPN connection in the system dialog. */
    private static void allowVpn(Activity activity) throws InterruptedException {
        // The VPN consent request is taken to be the intent with neither component nor action;
        // answering it with RESULT_OK plays the user accepting, so the activity's result handler
        // can go on.
        Intent request = waitForIntent(activity, i -> i.getComponent() == null && i.getAction() == null);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only when a click listener is attached, so this also asserts
        // the view is wired.
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Signs up through the client; returns the temporary password from the outbox. */
    private String signUp(String email) {
        server.signUpNew("Tv User", email, "855", "1234567", "", "");
        // The temporary password is the text after the last space of the newest outbox mail.
        String mail = StubServer.outbox.get(StubServer.outbox.size() - 1);
        return mail.substring(mail.lastIndexOf(' ') + 1);
    }

    private String paidAccount(String email) {
        String temporary = signUp(email);
        server.changePassword(email, temporary, "secret1");
        // An expiry 30 days ahead gives the account an active plan; without it, login ends in the
        // "no active plan" dialog.
        StubServer.accounts.get(email).expiry = LocalDate.now().plusDays(30).toString();
        return "secret1";
    }

    private TVLoginActivity login(String email, String password) {
        // setupActivity runs create, start and resume; the click only sends the login, so callers
        // wait for its result.
        TVLoginActivity activity = Robolectric.setupActivity(TVLoginActivity.class);
        type(activity, R.id.name, email);
        type(activity, R.id.password, password);
        click(activity, R.id.login);
        return activity;
    }

    /**
     * Checks the player intent's extras: STREAM_URL must equal the URL of entry `channel` in the
     * "All" list of 5 channels. For example, channel 1 must give "/hls/news2/index.m3u8".
     */
    private static void assertPlayer(Intent intent, int channel, String url) {
        assertEquals(url, intent.getStringExtra("STREAM_URL"));
        assertEquals(channel, intent.getIntExtra("STREAM_URL_ID", -1));
        CategoryModel list = intent.getParcelableExtra("CHANNEL_LIST");
        assertEquals("All", list.getName());
        assertEquals(5, list.getChannels().size());
        assertEquals(url, list.getChannels().get(channel).getPlayer_url());
    }

    @Test
    public void splashWithoutTokenOpensLogin() throws Exception {
        // A stale username with no saved token must be cleared to "" by the splash screen, and the
        // first-time flag turned off.
        preferences.setUsername("old");
        Activity splash = Robolectric.setupActivity(TVSplashActivity.class);
        // The splash screen asks for VPN consent before it opens any screen.
        allowVpn(splash);
        waitForStart(splash, TVLoginActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("", preferences.getUsername());
        assertFalse(preferences.isFirstTime());
    }

    @Test
    public void splashRebuildsSavedTunnelAndOpensPlayer() throws Exception {
        String email = "splash@example.com";
        // A past login left its token and tunnel in the preferences.
        preferences.setAccessToken(server.loginNew(email, paidAccount(email), 2).getAccessToken());
        // The saved last-watched channel 1 decides which stream the rebuilt player opens, as
        // assertPlayer checks below.
        preferences.setLastWatchedChannelId(1);

        TVSplashActivity splash = Robolectric.setupActivity(TVSplashActivity.class);
        allowVpn(splash);
        Intent intent = waitForStart(splash, PlayerTvActivity.class);
        assertPlayer(intent, 1, "/hls/news2/index.m3u8");
        // The splash screen rebuilds exactly one tunnel, named "wg", from the private key saved in
        // the preferences.
        assertEquals(1, splash.tunnels.size());
        assertEquals("wg", splash.tunnels.get(0).getName());
        assertEquals(preferences.getTunnelInterfacePrivateKey(),
                splash.tunnels.get(0).getConfig().getInterface().getKeyPair().getPrivateKey().toBase64());
    }

    @Test
    public void loginOpensPlayer() throws Exception {
        String email = "paid@example.com";
        String password = paidAccount(email);
        TVLoginActivity activity = login(email, password);
        assertPlayer(waitForStart(activity, PlayerTvActivity.class), 0, "/hls/news1/index.m3u8");
        // A successful login stores the server's token, the username and the video server host.
        assertEquals(StubServer.accounts.get(email).token, preferences.getAccessToken());
        assertEquals(email, preferences.getUsername());
        assertEquals(1, activity.tunnels.size());
        assertEquals("video.example", preferences.getVideoServer());

        // Elsewhere than on a television the touch player opens; the old tunnel is replaced.
        shadowOf((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_NORMAL);
        // The same account logs in again; the tunnel count stays 1 and its key matches the newly
        // saved one, so the old tunnel was replaced, not added to.
        activity = login(email, password);
        waitForStart(activity, PlayerMobileActivity.class);
        assertEquals(1, activity.tunnels.size());
        assertEquals(preferences.getTunnelInterfacePrivateKey(),
                activity.tunnels.get(0).getConfig().getInterface().getKeyPair().getPrivateKey().toBase64());
    }

    @Test
    public void loginErrorsAndLinks() throws Exception {
        // Empty fields are refused before any request is sent.
        TVLoginActivity activity = login("", "");
        waitForToast("Input required!");

        activity = login("nobody@example.com", "wrong");
        // The server's refusal text, with its CRLF line ends, is shown as is; no screen starts and
        // no token is saved.
        waitForToast("Login failed.\r\nWrong login or password.\r\n");
        assertNull(nextScreen(activity));
        assertEquals("", preferences.getAccessToken());

        // The registration and forgot-password links each open their screen. A fresh login
        // activity is built for the second link because the first one has moved on.
        click(activity, R.id.tvRegistration);
        waitForStart(activity, TVRegistationActivity.class);
        activity = Robolectric.setupActivity(TVLoginActivity.class);
        click(activity, R.id.tvForgotPass);
        waitForStart(activity, TVForgotPassActivity.class);
    }

    @Test
    public void temporaryPasswordIsChangedThenUnpaidLoginShowsNoPlan() throws Exception {
        String email = "temp@example.com";
        String temporary = signUp(email);
        TVLoginActivity login = login(email, temporary);
        // Logging in with the temporary password leads to the change-password screen, with the
        // email passed as an extra.
        Intent intent = waitForStart(login, TVChangePassActivity.class);
        assertEquals(email, intent.getStringExtra("email"));

        Activity change = Robolectric.buildActivity(TVChangePassActivity.class, intent).setup().get();
        type(change, R.id.etCurrentPass, "wrong");
        type(change, R.id.etNewPassword, "newpass1");
        type(change, R.id.etConfirmPassword, "newpass2");
        // A confirmation that doesn't match the new password is refused locally with "Valid Input
        // required!", before any request.
        click(change, R.id.llChangePass);
        waitForToast("Valid Input required!");
        assertNull(nextScreen(change));
        type(change, R.id.etConfirmPassword, "newpass1");
        click(change, R.id.llChangePass);
        // With matching new passwords, the wrong current password reaches the server, which
        // refuses it.
        waitForToast("The current password is not correct.\r\n");
        assertNull(nextScreen(change));

        type(change, R.id.etCurrentPass, temporary);
        click(change, R.id.llChangePass);
        // The right current password changes it: login opens again and a confirmation toast shows.
        waitForStart(change, TVLoginActivity.class);
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());

        // No plan: the login reply has no tunnel, so the dialog shows and the token is dropped.
        login = login(email, "newpass1");
        // The account has no paid plan, so the login reply carries no tunnel and a dialog shows
        // instead of the player.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You have no active plan.", ((TextView) dialog.findViewById(R.id.tvName)).getText().toString());
        assertEquals("", preferences.getAccessToken());
        assertTrue(dialog.findViewById(R.id.btnClose).performClick());
        // Closing the dialog finishes the login screen without starting any other screen.
        assertTrue(login.isFinishing());
        assertNull(nextScreen(login));
    }

    @Test
    public void registrationChecksThenSignsUp() throws Exception {
        TVRegistationActivity activity = Robolectric.setupActivity(TVRegistationActivity.class);
        // Records the account count so the test can prove the refused attempts below created
        // nothing.
        int accounts = StubServer.accounts.size();
        // The checks run in a fixed order, one message per click: name, then email or phone, then
        // email format.
        click(activity, R.id.buttonSignUp);
        assertEquals("Name is required", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.editTextName, "New User");
        click(activity, R.id.buttonSignUp);
        assertEquals("Email or Phone number is required", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.editTextEmail, "not-an-email");
        click(activity, R.id.buttonSignUp);
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());
        // Gives any stray request a second to land before the account count is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(accounts, StubServer.accounts.size());

        type(activity, R.id.editTextEmail, "new@example.com");
        type(activity, R.id.editTextPhone, "99887766");
        click(activity, R.id.buttonSignUp);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The typed phone "99887766" is stored as "85599887766", so the screen prepends 855.
        assertEquals("85599887766", StubServer.accounts.get("new@example.com").phone);
        assertTrue(StubServer.outbox.get(StubServer.outbox.size() - 1).startsWith("temporary password for new@example.com"));
        // Closing the success dialog leads to the login screen.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick());
        waitForStart(activity, TVLoginActivity.class);

        // The same address again is refused.
        activity = Robolectric.setupActivity(TVRegistationActivity.class);
        type(activity, R.id.editTextName, "Other");
        type(activity, R.id.editTextEmail, "new@example.com");
        click(activity, R.id.buttonSignUp);
        // A second sign-up with an address already used is refused by the server.
        waitForToast("Account Create Fail");

        // A phone number alone makes an account under that number.
        type(activity, R.id.editTextEmail, "");
        type(activity, R.id.editTextPhone, "11223344");
        click(activity, R.id.buttonSignUp);
        // With no email, the account is keyed by the full phone number, 855 plus "11223344".
        waitUntil(() -> StubServer.accounts.containsKey("85511223344") && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forgotPasswordResetsWithTheMailedCode() throws Exception {
        String email = "forgot@example.com";
        signUp(email);
        Activity activity = Robolectric.setupActivity(TVForgotPassActivity.class);
        type(activity, R.id.etEmail, email);
        click(activity, R.id.llBtnSend);
        // Once the code is sent, the code form shows and the email form is hidden.
        waitUntil(() -> activity.findViewById(R.id.llInputOtpCode).getVisibility() == View.VISIBLE);
        assertEquals("A reset code has been sent.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.llInputEmail).getVisibility());
        String mail = StubServer.outbox.get(StubServer.outbox.size() - 1);
        assertTrue(mail.startsWith("password reset code for " + email));
        // The reset code is the text after the last space of the mail; the loops below treat it as
        // 4 characters, one per pin box.
        String code = mail.substring(mail.lastIndexOf(' ') + 1);

        // The pin view holds one EditText per digit, filled through its first four children.
        ViewGroup pinview = activity.findViewById(R.id.pinview);
        type(activity, R.id.et_forget_new_password, "reset123");
        type(activity, R.id.et_forget_confirm_password, "reset123");
        click(activity, R.id.llSubmitOtp);
        // With the pin boxes empty, the submit is refused locally.
        waitForToast("Pin not valid!");
        // Picks a 4-digit pin sure to differ from the real code, so the server refuses it.
        String wrong = code.equals("0000") ? "1111" : "0000";
        for (int i = 0; i < 4; i++) {
            ((EditText) pinview.getChildAt(i)).setText(wrong.substring(i, i + 1));
        }
        click(activity, R.id.llSubmitOtp);
        waitForToast("The code is not valid.\r\n");

        for (int i = 0; i < 4; i++) {
            ((EditText) pinview.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        click(activity, R.id.llSubmitOtp);
        waitForStart(activity, TVLoginActivity.class);
        // The reset is confirmed by logging in with the new password straight through the client.
        assertEquals(1, server.loginNew(email, "reset123", 2).getResult());
    }
}
