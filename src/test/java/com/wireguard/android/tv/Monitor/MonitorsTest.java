/*
 * Exercises the display, TV-input and inactivity monitors under Robolectric. Display changes are
 * made through the default display's shadow, and input changes come through a proxy standing in
 * for the TV input service. Each check idles the main looper so that posted callbacks and LiveData
 * updates run before the assertions. The inactivity test advances the looper's clock to check a
 * thirty-minute timeout that user interaction restarts.
 */
package com.wireguard.android.tv.Monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.display.DisplayManager;
import android.content.Context;
import android.media.tv.ITvInputManager;
import android.media.tv.ITvInputManagerCallback;
import android.media.tv.TvInputManager;
import android.os.Looper;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test reads and changes the same default display, whose shadow state the monitors
     * observe.
     */
    private Display display() {
        return app.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tvPowerMonitorReportsTvOffAndOn() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        AppCompatActivity activity = controller.get();
        List<String> events = new ArrayList<>();
        // The monitor is tied to the activity's lifecycle and is built before start/resume, so it
        // begins listening when the activity resumes.
        new TvPowerMonitor(activity, activity.getLifecycle(), new TvPowerMonitor.TvPowerListener() {
            @Override public void onTvOffDetected() { events.add("off"); }
            @Override public void onTvOnDetected() { events.add("on"); }
        });
        controller.start().resume();
        idle();
        shadowOf(display()).setState(Display.STATE_OFF);
        idle();
        shadowOf(display()).setState(Display.STATE_ON);
        idle();
        // The leading "on" comes from the display being on when the activity resumes; "off" and
        // "on" follow the two state changes.
        assertEquals(List.of("on", "off", "on"), events);
    }

    @Test
    public void displayPowerViewModelFollowsTheDisplay() {
        DisplayPowerViewModel model = new DisplayPowerViewModel(app);
        idle();
        assertTrue(model.isDisplayOn().getValue());
        // DOZE is expected to count as not on, not only STATE_OFF.
        shadowOf(display()).setState(Display.STATE_DOZE);
        idle();
        assertFalse(model.isDisplayOn().getValue());
    }

    @Test
    public void tvInputStateMonitorReportsInputChanges() throws Exception {
        // The TV's input service (absent here): it keeps the callback the input manager registers.
        List<ITvInputManagerCallback> callbacks = new ArrayList<>();
        // The proxy keeps each callback that the input manager registers so the test can fire
        // input events itself. Other methods get harmless defaults (false, 0, an empty list, or
        // null) so the manager's calls do not fail on null unboxing.
        ShadowServiceManager.addBinderService(Context.TV_INPUT_SERVICE, ITvInputManager.class,
                (ITvInputManager) Proxy.newProxyInstance(ITvInputManager.class.getClassLoader(),
                        new Class<?>[] {ITvInputManager.class}, (proxy, method, args) -> {
                            if (method.getName().equals("registerCallback")) {
                                callbacks.add((ITvInputManagerCallback) args[0]);
                            }
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? false : type == int.class ? 0 : type == List.class ? List.of() : null;
                        }));
        TvInputStateMonitor monitor = new TvInputStateMonitor(app);
        List<String> events = new ArrayList<>();
        monitor.startMonitoring((inputId, state, isHdmi) -> events.add(inputId + " " + state + " " + isHdmi));
        assertTrue(monitor.isCurrentlyMonitoring());
        // Fired as the system would fire it; the listener runs only after the main looper is
        // idled.
        callbacks.get(0).onInputStateChanged("hdmi1", TvInputManager.INPUT_STATE_DISCONNECTED);
        idle();
        // The expected isHdmi is false for an input that the service never listed, even though its
        // id starts with "hdmi".
        assertEquals(List.of("hdmi1 " + TvInputManager.INPUT_STATE_DISCONNECTED + " false"), events);
    }

    @Test
    public void inactivityAfterThirtyQuietMinutes() {
        InactivityViewModel model = new InactivityViewModel();
        model.startTimer();
        // Trace: 29 minutes pass, interaction restarts the timer, another 29 minutes (58 in all)
        // give no dialog, and one more minute makes 30 quiet minutes, which shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        model.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertFalse(model.getShowInactivityDialog().getValue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(model.getShowInactivityDialog().getValue());
    }
}
