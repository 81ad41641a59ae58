// The start command, not a test of the project: it does the host's part for a user. Under Robolectric it
// launches the manifest's launcher activity with the Keydial stand-in (-Dkeydial=k20|k40|k70|none,
// -Dname=..., -Dfirmware=...) and the SMTP stand-in, on the screen -Dqualifiers=... describes (a phone
// unless told, e.g. xlarge-land for a tablet), and prints what the screen shows; with -Dconnect=true it
// presses "connect device" and prints again once the device's panel is read.
package com.lordalix.huionkeydial.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.lordalix.huionkeydial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeydialStart {
    private int toasts;

    @Test
    public void start() throws Exception {
        String qualifiers = System.getProperty("qualifiers", "");
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        Application app = RuntimeEnvironment.getApplication();
        String kind = System.getProperty("keydial", "k20");
        KeydialDevice dev = kind.equals("none") ? null : KeydialDevice.install(
                KeydialDevice.Kind.valueOf(kind.toUpperCase()), System.getProperty("name"), System.getProperty("firmware"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        GreenMail mail = SmtpStandIn.start();
        try {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity home = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class), launcher).setup().get();
            settle(dev, 3000);
            print("screen after launch", home);
            if (Boolean.getBoolean("connect")) {
                // a first start: the user allows Bluetooth when the app asks
                shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
                home.findViewById(R.id.tv_connectDevice).performClick();
                settle(dev, 20000);
                print("screen after \"connect device\"", home);
                if (dev != null) System.out.println("frames the app wrote to the device: " + dev.written());
            }
        } finally {
            mail.stop();
        }
    }

    /** Runs the main looper in step with the clock; with a device, until its table was read and it went quiet. */
    private static void settle(KeydialDevice dev, long maxMs) throws InterruptedException {
        long start = System.currentTimeMillis(), last = start, quiet = start;
        int frames = 0;
        while (System.currentTimeMillis() - start < maxMs) {
            Thread.sleep(10);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (dev == null) continue;
            int n = dev.written().size();
            if (n != frames) {
                frames = n;
                quiet = now;
            }
            if (now - quiet > 2500 && dev.written().stream().anyMatch(f -> f.startsWith("1602"))) return;
        }
    }

    private void print(String title, Activity activity) {
        System.out.println("==== " + title + ": " + activity.getClass().getSimpleName() + " ["
                + RuntimeEnvironment.getQualifiers() + "]");
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : windows.getViewRootNames()) roots.add(windows.getRootView(name));
        roots.sort(Comparator.comparing(r -> type(r) != WindowManager.LayoutParams.TYPE_BASE_APPLICATION));
        for (View root : roots) {
            System.out.println("-- " + (type(root) == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "activity"
                    : type(root) == WindowManager.LayoutParams.TYPE_APPLICATION ? "dialog" : "popup") + " window");
            walk(root, 1);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("-- toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("-- started " + i);
        }
    }

    private static int type(View root) {
        return ((WindowManager.LayoutParams) root.getLayoutParams()).type;
    }

    /** Visible texts, images with an id, and the app's own views, indented by nesting. */
    private static void walk(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        // ids made in code (no package byte) have no name
        String id = v.getId() == View.NO_ID || (v.getId() & 0xFF000000) == 0 ? "" : " " + v.getResources().getResourceEntryName(v.getId());
        String line = null;
        if (v instanceof EditText) {
            CharSequence hint = ((EditText) v).getHint();
            line = "EditText" + id + " \"" + ((EditText) v).getText() + "\"" + (hint != null ? " hint \"" + hint + "\"" : "");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line = v.getClass().getSimpleName() + id + " \"" + ((TextView) v).getText() + "\"";
        } else if (v instanceof ImageView && !id.isEmpty()) {
            Drawable d = ((ImageView) v).getDrawable();
            int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
            line = "ImageView" + id + (res > 0 ? " " + v.getResources().getResourceEntryName(res) : "")
                    + (v.isSelected() ? " (selected)" : "");
        } else if (v.getClass().getName().startsWith("com.lordalix")) {
            line = v.getClass().getSimpleName() + id;
        }
        if (line != null) {
            System.out.println("  ".repeat(depth) + line);
            depth++;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), depth);
        }
    }
}
