/*
 * Tests the Bluetooth scan popup end to end. With no bonded devices, HomeActivity's private
 * showBluetooth() is invoked by reflection, and the popup must list the advertising K20 by its
 * name. Clicking that row must connect it, which shows as the K20 panel appearing, the popup
 * closing and the key-read frame being written to the device.
 */
package com.lordalix.huionkeydial.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.standin.KeydialDevice;
import com.lordalix.huionkeydial.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BleSearchPopupTest {

    @After
    public void end() {
        HomeRun.end();
    }

    /**
     * The scan popup HomeActivity opens where its connect flow starts when IS_ONLY_CONNECT_SYS_CONNECTED_OK_DEVICES is
     * false (it is a constant true, so showBluetooth() is called here as that flow would).
     */
    @Test
    public void listsTheAdvertisingKeydialAndConnectsThePickedOne() throws Exception {
        HomeRun.freshProcess();
        // Marking the first key load as done keeps the key guidance out of this connect flow.
        PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean(PreferencesUtil.IS_FIRST_KEY_LOAD, false);
        KeydialDevice dev = KeydialDevice.install(KeydialDevice.Kind.K20, null, null);
        // not yet paired, so the start does not take it up by itself
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        HomeActivity home = HomeRun.launch(false);
        // showBluetooth is private, so it is reached with getDeclaredMethod and
        // setAccessible(true). Renaming it breaks this test at run time, not at compile time.
        Method showBluetooth = HomeActivity.class.getDeclaredMethod("showBluetooth");
        showBluetooth.setAccessible(true);
        showBluetooth.invoke(home);

        HomeRun.until("scan popup", 3000, () -> HomeRun.popup(BleSearchPopup.class) != null);
        RecyclerView list = HomeRun.popup(BleSearchPopup.class).findViewById(R.id.recycler_bluetooth);
        // advertise() is called on every poll, so the device keeps announcing itself until the
        // list has bound a row.
        HomeRun.until("the device listed", 3000, () -> {
            dev.advertise();
            return list.getChildCount() > 0;
        });
        // Exactly one row is expected, so repeated advertising of the same device must not add
        // duplicates.
        assertEquals(1, list.getChildCount());
        assertEquals("Keydial mini", ((TextView) list.getChildAt(0).findViewById(R.id.tv_bluetooth_name)).getText().toString());

        list.getChildAt(0).performClick();
        HomeRun.until("the K20 panel", 15000, () -> home.findViewById(R.id.mini_layout).isShown());
        HomeRun.until("scan popup closed", 3000, () -> HomeRun.popup(BleSearchPopup.class) == null);
        // "160200" is the frame the tests treat as the key read. Finding it in written() shows the
        // connection got past setup.
        HomeRun.until("its keys read", 5000, () -> dev.written().contains("160200"));
    }
}
