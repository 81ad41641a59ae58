/*
 * Covers two ways into the not-connected view. After a dropped link, its button opens the system
 * Bluetooth settings. When the device stops answering while commands pile up, the device ends up
 * unpaired and the button connects it again. Both tests start from a connected panel whose keys
 * have been read.
 */
package com.lordalix.huionkeydial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.standin.KeydialDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KDNotConnectedViewTest {
    @After
    public void end() {
        HomeRun.end();
    }

    @Test
    public void aDroppedLinkShowsItAndItsButtonOpensTheBluetoothSettings() {
        KeydialDevice dev = KDPanels.device(KeydialDevice.Kind.K70, null);
        KDK70View panel = KDPanels.connect(KDK70View.class);
        HomeActivity home = (HomeActivity) panel.getContext();
        HomeRun.until("keys read", 10000, () -> KDPanels.texts(panel).contains("Current key: A"));

        dev.dropLink();
        // Waits until the not-connected view is shown in the home screen's content area.
        HomeRun.until("not connected", 10000, () -> KDPanels.shown(home, KDNotConnectedView.class) != null);
        // The K70 panel must no longer be shown.
        assertNull(KDPanels.shown(home, KDK70View.class));
        assertEquals("Not connected", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        KDNotConnectedView view = KDPanels.shown(home, KDNotConnectedView.class);
        assertEquals(List.of("No device connected", "Connect device"), KDPanels.texts(view));
        HomeRun.run(2000);  // the connect action takes no second tap within 2 s
        KDPanels.click(view, "Connect device");
        // The settings screen must be started as an activity from home.
        Intent started = HomeRun.nextStarted(home);
        assertEquals("android.settings.BLUETOOTH_SETTINGS", started.getAction());
    }

    @Test
    public void afterAnUnresponsiveDeviceIsUnpairedItsButtonConnectsAgain() {
        KeydialDevice dev = KDPanels.device(KeydialDevice.Kind.K40, "keydial remote");
        KDK40View panel = KDPanels.connect(KDK40View.class);
        HomeActivity home = (HomeActivity) panel.getContext();
        HomeRun.until("keys read", 10000, () -> KDPanels.texts(panel).contains("Current key: A"));
        // Item 12 shows the screen options, which include "Rotate screen".
        KDPanels.tapK40(panel, 12);
        dev.setSilent(true);
        for (int i = 0; i < 21; i++) KDPanels.click(panel, "Rotate screen");  // more than 20 commands wait
        HomeRun.until("not connected", 10000, () -> KDPanels.shown(home, KDNotConnectedView.class) != null);
        // The device's Bluetooth device is no longer bonded.
        assertEquals(BluetoothDevice.BOND_NONE, dev.device.getBondState());

        dev.setSilent(false);
        // The device answers again, so connecting must read its keys afresh.
        KDPanels.click(KDPanels.shown(home, KDNotConnectedView.class), "Connect device");
        HomeRun.until("connected and read again", 10000, () -> KDPanels.shown(home, KDK40View.class) != null
                && KDPanels.texts(KDPanels.shown(home, KDK40View.class)).contains("Current key: A"));
    }
}
