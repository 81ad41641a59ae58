package com.lordalix.huionkeydial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.utils.KDBlet;
import com.lordalix.huionkeydial.utils.PreferencesUtil;
import com.lxj.xpopup.core.BasePopupView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support: starts the app from the manifest's launcher as a user would, and runs it until a condition holds. */
public final class HomeRun {
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private HomeRun() {
    }

    /** The launcher activity; firstRun false means the consent and the welcome guide were done before. */
    public static HomeActivity launch(boolean firstRun) {
        // Runs before the preferences are touched, so nothing left by an earlier test's
        // application is reused.
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        if (!firstRun) {
            // Only a returning user's flag is written; with firstRun true the preferences stay as
            // the caller left them.
            PreferencesUtil.getInstance(app).putBoolean(PreferencesUtil.IS_FIRST, false);
        }
        // Granted before setup() runs onCreate and onResume, which happens within start().
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Carries the manifest launcher's action and category, as a start from the home screen
        // does.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(HomeActivity.class, launcher);
    }

    /** Starts an activity with the intent (null for none) as Android does: create, start, resume; end() destroys it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() creates, starts, resumes and makes the activity visible in one call.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so that end() can close it; end() empties the list again.
        started.add(controller);
        return controller.get();
    }

    /**
     * Ends the activities a test started, last first, as Android ends them: pause, stop, destroy, then removes their
     * windows and the popups' windows left over them. Each test that starts one calls it when it ends.
     */
    public static void end() {
        // Newest first, so an activity started from another ends before it.
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = started.remove(i);
            controller.close();
            // Popups added over the activity stay registered in WindowManagerGlobal until removed.
            // Left there, popup() in the next test would find them.
            WindowManagerGlobal.getInstance().closeAll(controller.get().getActivityToken(), null, null);
        }
        shadowOf(Looper.getMainLooper()).idle(); // the popups' windows go as the looper runs
    }

    /**
     * Forgets the Bluetooth singletons an earlier test in this JVM left behind (to the app each test is a new
     * process): the shared RxBleClient, bound to that test's application, and KDBlet with its task queue.
     */
    public static void freshProcess() {
        try {
            // Cleared so the next test's application does not share a client bound to an earlier
            // application.
            Field client = SampleApplication.class.getDeclaredField("rxBleClient");
            client.setAccessible(true);
            client.set(null, null);
            Field blet = KDBlet.class.getDeclaredField("instance");
            blet.setAccessible(true);
            if (blet.get(null) != null) ((KDBlet) blet.get(null)).removeAllTask(); // its queue timer would drive on
            blet.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once rather than leaving state from an
            // earlier test.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper in step with the clock until the condition holds; fails after maxMs. */
    public static void until(String what, long maxMs, BooleanSupplier condition) {
        // last marks how far the main looper's clock has been advanced.
        long start = System.currentTimeMillis(), last = start;
        while (!condition.getAsBoolean()) {
            // Checked after the condition, so a condition that already holds passes even with
            // maxMs 0.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() - start < maxMs);
            try {
                // Real time passes so work on other threads can proceed.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = System.currentTimeMillis();
            // Advances the looper by exactly the time slept; for example, 12 ms of sleep runs the
            // main-thread tasks due in the next 12 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** Runs the app for ms milliseconds of clock time. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The 5000 ms slack lets the clock condition, not the timeout, end the run.
        until(ms + " ms", ms + 5000, () -> System.currentTimeMillis() >= end);
    }

    /** The topmost popup of the given class that is showing, or null. */
    public static <T extends BasePopupView> T popup(Class<T> type) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        T found = null;
        for (String name : windows.getViewRootNames()) {
            View v = find(windows.getRootView(name), type);
            // A match in a later window root replaces one found in an earlier root.
            if (v != null) found = type.cast(v);
        }
        return found;
    }

    private static View find(View v, Class<?> type) {
        // Only shown views count, so a popup that is dismissed but still attached is not returned.
        if (type.isInstance(v) && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            // Children are searched last first, the one drawn on top before those under it.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Each call takes the next intent the application started, or null when there is none left.
     */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }
}
