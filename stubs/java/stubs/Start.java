// The start command's host: stands in for the device that launches the app. Under Robolectric it
// starts the stand-in server, launches the launcher (TVSplashActivity on a television, or the
// activity named by -Dstart), follows the app's own activity starts until it settles, then prints
// the activity reached, its visible texts, toasts and dialogs, and saves a screenshot in target/.
package stubs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("start", "TVSplashActivity");
        boolean tv = name.startsWith("TV");
        Application app = RuntimeEnvironment.getApplication();
        if (tv) {
            RuntimeEnvironment.setQualifiers("+w960dp-h540dp-land-television");
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
            shadowOf(app.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        StubServer.start();
        FakeDecoders.install();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = launch(new Intent().setClassName(app,
                "com.wireguard.android." + (tv ? "tv." : "activity.") + name));
        // Settles when no activity of the app has been started for 5 s.
        for (long quiet = 0; quiet < 5000; quiet += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            if (asked != null && asked.intent.getComponent() == null) {
                // A screen of the system: the user grants the permissions asked for (granted to
                // the app above), or accepts the VPN consent, which the system keeps.
                String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                Intent answer = null;
                if (names != null) {
                    // The results array is all zeros, which is PackageManager.PERMISSION_GRANTED,
                    // so every permission named in the request is reported as granted. On a device
                    // the user could deny some of them instead.
                    answer = new Intent()
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
                } else {
                    // After this, VpnService.prepare returns null, so later starts no longer ask
                    // for VPN consent. The app then gets RESULT_OK through receiveResult without
                    // any system screen being shown.
                    ShadowVpnService.setPrepareResult(null);
                }
                shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
                // The for-update still adds 100 ms here, so an answered system request counts
                // towards the 5 s quiet period. Only a launch of one of the app's own activities
                // resets it to 0.
                continue;
            }
            Intent next = asked != null ? asked.intent : shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                activity = launch(next);
                quiet = 0;
            }
        }
        System.out.println("== Activity: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        String file = "target/start-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: app/" + file);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
