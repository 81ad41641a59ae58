package com.lordalix.huionkeydial.utils;

import static org.junit.Assert.assertEquals;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.standin.KeydialDevice;
import com.lordalix.huionkeydial.view.KDK20View;
import com.lordalix.huionkeydial.view.KDPanels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KDBletTest {
    @Test
    public void eachUnansweredCommandIsSentThreeTimesThenTheNextOneGoesOut() {
        KeydialDevice dev = KDPanels.device(KeydialDevice.Kind.K20, "keydial mini");
        dev.setSilent(true);
        KDPanels.connect(KDK20View.class);
        PreferencesUtil prefs = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // an unanswered version counts as current, so the keys are read; an unanswered read is reported
        HomeRun.until("the read given up", 40000, () -> prefs.getInt("kLocalK20HotkeyError", 0) == 1);
        String v = "CDC90000000000ED", w = "CDFE0000000000ED", r = "160200";
        assertEquals(List.of(v, v, v, w, w, w, r, r, r), dev.written());
        HomeRun.run(3000);
        assertEquals(9, dev.written().size());
    }
}
