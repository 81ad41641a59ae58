/*
 * Connects a K20 with chosen wireless and wired firmware strings and checks which update popup
 * HomeActivity opens. connectK20 prepares and launches everything and clicks connect, and await
 * polls for the popup. update() runs the OTA and compares every byte the device received with the
 * bundled firmware asset. The bond state afterwards tells the outcomes apart: after an OTA the
 * device is unpaired, and after instructions alone it stays bonded.
 */
package com.lordalix.huionkeydial.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.widget.TextView;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.standin.KeydialDevice;
import com.lordalix.huionkeydial.utils.PreferencesUtil;
import com.lxj.xpopup.core.BasePopupView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The K20's firmware paths, decided by the 17-byte versions the device reports on connecting. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    /**
     * Set by connectK20, then used by update() and assertWiredPrompt for strings, assets and
     * started intents.
     */
    private HomeActivity home;

    private KeydialDevice connectK20(String firmware, String wired) {
        // Marking the first key load as done keeps the guidance dialog from competing with the
        // update popups.
        PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean(PreferencesUtil.IS_FIRST_KEY_LOAD, false);
        HomeRun.freshProcess();
        KeydialDevice dev = KeydialDevice.install(KeydialDevice.Kind.K20, null, firmware);
        // wired is a public field set after install(). It must be in place before launch and
        // connect, when the device reports its versions.
        dev.wired = wired;
        home = HomeRun.launch(false);
        home.findViewById(R.id.tv_connectDevice).performClick();
        return dev;
    }

    private <T extends BasePopupView> T await(Class<T> type) {
        // The popup's simple class name is passed as the description of the wait.
        HomeRun.until(type.getSimpleName(), 15000, () -> HomeRun.popup(type) != null);
        return HomeRun.popup(type);
    }

    /** "Update": the whole firmware asset goes to the OTA characteristic; "Complete" shows at 100 %. */
    private void update(BasePopupView popup, KeydialDevice dev) throws Exception {
        popup.findViewById(R.id.tv_update).performClick();
        TextView status = popup.findViewById(R.id.tv_status);
        // The 30 s bound covers sending the whole asset. The update counts as done when tv_status
        // reads the str_complete string.
        HomeRun.until("OTA complete", 30000, () -> status.getText().toString().equals(home.getString(R.string.str_complete)));
        try (InputStream in = home.getAssets().open("K20_Blue_T21h_TX_20230628.bin")) {
            // The joined ota() chunks must equal the asset's hex exactly, so a missing, repeated
            // or reordered chunk fails. hex() gives upper case, two digits a byte, to match.
            assertEquals(hex(in.readAllBytes()), String.join("", dev.ota()));
        }
        // The status text is clicked after completion, and each caller then checks what the popup
        // does next.
        status.performClick();
    }

    @After
    public void end() {
        HomeRun.end();
    }

    @Test
    public void bleFirmwareUpTo220509MustBeUpdatedAndTheBondIsRemovedAfter() throws Exception {
        KeydialDevice dev = connectK20("LORDALIX_T21h_220", KeydialDevice.GOOD_FIRMWARE);
        FirmwareUpdatePopup popup = await(FirmwareUpdatePopup.class);
        assertTrue(popup.findViewById(R.id.update_firmware_layout).isShown());
        update(popup, dev);
        HomeRun.until("popup closed", 3000, () -> HomeRun.popup(FirmwareUpdatePopup.class) == null);
        assertEquals(BluetoothDevice.BOND_NONE, dev.device.getBondState());
        // Once the device has been told to update, no key read (a frame starting "1602") may be
        // written.
        assertFalse(dev.written().stream().anyMatch(f -> f.startsWith("1602"))); // its keys are not read
    }

    @Test
    public void dialFirmwareBefore230628IsOfferedTheDialUpdate() throws Exception {
        KeydialDevice dev = connectK20("LORDALIX_T21h_230", KeydialDevice.GOOD_FIRMWARE);
        DialUpdatePopup popup = await(DialUpdatePopup.class);
        assertTrue(popup.findViewById(R.id.update_dial_layout).isShown());
        update(popup, dev);
        // After the OTA the dial popup stays open and switches to its success layout, which
        // tv_later_2 then closes.
        assertTrue(popup.findViewById(R.id.update_dial_success_layout).isShown());
        popup.findViewById(R.id.tv_later_2).performClick();
        HomeRun.until("popup closed", 3000, () -> HomeRun.popup(DialUpdatePopup.class) == null);
        assertEquals(BluetoothDevice.BOND_NONE, dev.device.getBondState());
    }

    @Test
    public void oldWiredFirmwareGetsTheUpgradeInstructions() {
        KeydialDevice dev = connectK20(KeydialDevice.GOOD_FIRMWARE, "LORDALIX_T21h_230");
        assertWiredPrompt(dev);
    }

    @Test
    public void unansweredWiredVersionGetsTheUpgradeInstructions() {
        KeydialDevice dev = connectK20(KeydialDevice.GOOD_FIRMWARE, KeydialDevice.GOOD_FIRMWARE);
        // With the device silent, the query it would answer goes unanswered. The version reply is
        // then sent by hand through notifyFrame as "13C9" followed by the firmware string in hex.
        dev.setSilent(true);
        HomeRun.until("BLE version asked", 5000, () -> dev.written().contains("CDC90000000000ED"));
        dev.notifyFrame("13C9" + hex(KeydialDevice.GOOD_FIRMWARE.getBytes(StandardCharsets.US_ASCII)));
        assertWiredPrompt(dev);
        // The second query frame is still written although the device stays silent.
        assertTrue(dev.written().contains("CDFE0000000000ED"));
    }

    /** Instructions only (no OTA): tutorial to the browser, "later" closes it, the device stays paired. */
    private void assertWiredPrompt(KeydialDevice dev) {
        DialUpdatePopup popup = await(DialUpdatePopup.class);
        assertTrue(popup.findViewById(R.id.update_dial_success_layout).isShown());
        assertFalse(popup.findViewById(R.id.update_dial_layout).isShown());
        popup.findViewById(R.id.tv_tutorial_2).performClick();
        // nextStarted gives the intent the activity started, and its data must be the
        // view_tutorial_path string.
        assertEquals(home.getString(R.string.view_tutorial_path), HomeRun.nextStarted(home).getDataString());
        popup.findViewById(R.id.tv_later_2).performClick();
        HomeRun.until("popup closed", 3000, () -> HomeRun.popup(DialUpdatePopup.class) == null);
        // Unlike the OTA paths, the device stays bonded.
        assertEquals(BluetoothDevice.BOND_BONDED, dev.device.getBondState());
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // Masking with 0xFF stops sign extension, so (byte) 0xFF becomes 255 and prints as "FF"
        // rather than a negative value.
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }
}
