/*
 * Tests how KDBlet sends commands to a K20 connected through KDPanels. It covers retries when the
 * device never answers, and a resend after a refused write with no error reaching RxJava's global
 * handler. It also covers a failed connection when switching on notifications is refused. Results
 * are read from the frames the device records in written(), from preferences, and from the panel
 * shown.
 */
package com.lordalix.huionkeydial.utils;

import static org.junit.Assert.assertEquals;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.standin.KeydialDevice;
import com.lordalix.huionkeydial.view.KDK20View;
import com.lordalix.huionkeydial.view.KDNotConnectedView;
import com.lordalix.huionkeydial.view.KDPanels;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class KDBletTest {
    @After
    public void end() {
        HomeRun.end();
    }

    @Test
    public void eachUnansweredCommandIsSentThreeTimesThenTheNextOneGoesOut() {
        KeydialDevice dev = KDPanels.device(KeydialDevice.Kind.K20, "keydial mini");
        dev.setSilent(true);
        KDPanels.connect(KDK20View.class);
        PreferencesUtil prefs = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // an unanswered version counts as current, so the keys are read; an unanswered read is reported
        HomeRun.until("the read given up", 40000, () -> prefs.getInt("kLocalK20HotkeyError", 0) == 1);
        String v = "CDC90000000000ED", w = "CDFE0000000000ED", r = "160200";
        // Three commands, each sent three times in order before the next goes out: two queries,
        // then the key read.
        assertEquals(List.of(v, v, v, w, w, w, r, r, r), dev.written());
        // Three more seconds with no new frames show that nothing is retried after the read is
        // given up.
        HomeRun.run(3000);
        assertEquals(9, dev.written().size());
    }

    @Test
    public void aRefusedWriteIsSentAgainAndReachesNoUndeliveredErrorHandler() {
        KeydialDevice dev = KDPanels.device(KeydialDevice.Kind.K20, "keydial mini");
        List<Throwable> undelivered = new ArrayList<>();
        // Any error RxJava cannot deliver is collected here. reset() in finally restores the
        // default handler for later tests.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            KDK20View panel = KDPanels.connect(KDK20View.class);
            HomeRun.until("keys read", 10000, () -> KDPanels.texts(panel).contains("Current key: A"));
            dev.setRefusing(true);
            KDBlet.singleton().sendCheckFWVersion();
            // written() reaching four and then five frames shows the refused query followed by
            // exactly one resend, which must be the same version frame.
            HomeRun.until("the version refused", 5000, () -> dev.written().size() == 4);
            dev.setRefusing(false);
            HomeRun.until("the version asked again", 5000, () -> dev.written().size() == 5);
            assertEquals("CDC90000000000ED", dev.written().get(4));
            assertEquals(List.of(), undelivered);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aRefusedNotificationSwitchFailsTheConnection() {
        KeydialDevice dev = KDPanels.device(KeydialDevice.Kind.K20, "keydial mini");
        dev.setRefusing(true);
        HomeActivity home = HomeRun.launch(false);
        home.findViewById(R.id.tv_connectDevice).performClick();
        HomeRun.until("not connected", 10000, () -> KDPanels.shown(home, KDNotConnectedView.class) != null);
        // With notifications refused, the connection fails before any command frame is written.
        assertEquals(List.of(), dev.written());
    }
}
