package com.lordalix.huionkeydial.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.RadioButton;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.standin.KeydialDevice;
import com.lordalix.huionkeydial.view.KDK70View;
import com.lordalix.huionkeydial.view.KDPanels;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KDSleepTimeActTest {
    @After
    public void end() {
        HomeRun.end();
    }

    @Test
    public void levelsShownTheDevicesOneMarkedAndTheChosenOneSent() {
        KeydialDevice dev = KDPanels.device(KeydialDevice.Kind.K70, null);
        KDK70View panel = KDPanels.connect(KDK70View.class);
        HomeActivity home = (HomeActivity) panel.getContext();
        HomeRun.until("keys read", 10000, () -> KDPanels.texts(panel).contains("Current key: A"));
        home.findViewById(R.id.img_setting).performClick();
        HomeRun.run(100);
        // The settings menu shows in its own window, so every root view is searched. The last
        // shown match wins, and if none is found the click below fails with a
        // NullPointerException.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        View item = null;
        for (String name : windows.getViewRootNames()) {
            View v = windows.getRootView(name).findViewById(R.id.tv_sleep_time);
            if (v != null && v.isShown()) item = v;
        }
        item.performClick();
        // Robolectric records a started activity without launching it, so the intent is taken here
        // and started by hand.
        Intent intent = HomeRun.nextStarted(home);
        assertEquals(KDSleepTimeAct.class.getName(), intent.getComponent().getClassName());

        KDSleepTimeAct sleep = HomeRun.start(KDSleepTimeAct.class, intent);
        View content = sleep.findViewById(android.R.id.content);
        assertEquals(List.of("Sleep time", "Never", "15 min", "30 min", "60 min", "90 min", "120 min"), KDPanels.texts(content));
        // The level comes from the device, so the mark appears only after its reply.
        HomeRun.until("the device's level marked", 10000, () -> level(content, "15 min").isChecked());
        level(content, "60 min").performClick();
        HomeRun.until("60 minutes sent", 10000, () -> dev.sleep == 60);
        // Checking 60 min clears 15 min, as one choice replaces the other.
        assertFalse(level(content, "15 min").isChecked());
    }

    private static RadioButton level(View content, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the string, ignoring case. The first
        // match is taken, and the cast fails if it is not a RadioButton.
        content.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (RadioButton) found.get(0);
    }
}
