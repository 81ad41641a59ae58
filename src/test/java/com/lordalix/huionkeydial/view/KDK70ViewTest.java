/*
 * Drives the K70 panel against a KeydialDevice. One test swaps the knob's two turns inside a new
 * local group in remote mode, then switches back to Default. The others connect with a table made
 * only of F characters, and with a table whose knob turn records are missing. Table 0 is read as
 * records of twelve characters each.
 */
package com.lordalix.huionkeydial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopup;
import com.lordalix.huionkeydial.standin.KeydialDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KDK70ViewTest {
    /**
     * This is one record's width of F; 21 copies fill 252 characters, which is 21 records.
     */
    private static final String FF = "FFFFFFFFFFFF";

    @After
    public void end() {
        HomeRun.end();
    }

    @Test
    public void remoteModeShownKnobTurnsSwappedInANewLocalGroupThenDefaultPickedBack() {
        KeydialDevice dev = KDPanels.device(KeydialDevice.Kind.K70, null);
        dev.remote = true;
        KDK70View panel = KDPanels.connect(KDK70View.class);
        HomeActivity home = (HomeActivity) panel.getContext();
        // This is the front face of the picture, where the remote image is drawn and where the
        // taps land.
        ViewGroup front = (ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        HomeRun.until("keys and mode read", 10000, () -> KDPanels.texts(panel).containsAll(List.of("Current key: A", "Remote mode")));
        assertEquals(List.of("160200", "CDF1000000000000"), KDPanels.sent(dev));
        HomeRun.run(100);
        // After a further 100 ms, the face must show the remote image, identified by the resource
        // it was created from.
        assertEquals(R.drawable.k70_remote_front_image,
                shadowOf(((ImageView) front.getChildAt(0)).getDrawable()).getCreatedFromResId());

        KDPanels.addGroup(KDPanels.groups(home, List.of("Default")), "Mine");
        float scale = front.getWidth() / 753f;  // the remote picture's width in its own pixels
        // The first tap selects the knob and lists its turns; the second tap below opens the
        // editor.
        KDPanels.tap(front, 376 * scale, 884 * scale);  // the knob: its key, and its turns first
        assertTrue(KDPanels.texts(panel).containsAll(List.of("Counter-clockwise:Q", "Clockwise:P", "Current key: M")));
        KDPanels.tap(front, 376 * scale, 884 * scale);
        ModifyShortcutKeysPopup editor = HomeRun.popup(ModifyShortcutKeysPopup.class);
        editor.findViewById(R.id.iv_swap).performClick();
        editor.findViewById(R.id.tv_complete).performClick();
        // Records 15 and 16 trade contents. Record 15 held "010013000000" and must now hold
        // "010014000000", and record 16 takes 15's old value.
        HomeRun.until("turns swapped on the device and read back", 10000, () -> record(dev, 15).equals("010014000000")
                && record(dev, 16).equals("010013000000") && KDPanels.texts(panel).contains("Counter-clockwise:P"));

        KDPanels.row(KDPanels.groups(home, List.of("Default", "Mine")), 0).getChildAt(0).performClick();
        HomeRun.until("Default's turns back on the device", 10000, () -> record(dev, 15).equals("010013000000")
                && KDPanels.texts(panel).contains("Counter-clockwise:Q"));
    }

    @Test
    public void aTableOfAllFFResetsTheDeviceAndIsReadAgain() {
        KeydialDevice dev = KDPanels.device(KeydialDevice.Kind.K70, null);
        dev.setTable(0, FF.repeat(21));
        KDK70View panel = KDPanels.connect(KDK70View.class);
        HomeRun.until("factory keys read", 10000, () -> KDPanels.texts(panel).contains("Current key: A"));
        // The first read sees only F records. Then "CDFF000000000000" goes out before the table is
        // read a second time.
        assertEquals(List.of("160200", "CDFF000000000000", "160200"), dev.written().subList(0, 3));
    }

    @Test
    public void aKnobWhosePairTheDeviceDoesNotListShowsItsOwnKeyOnly() {
        KeydialDevice dev = KDPanels.device(KeydialDevice.Kind.K70, null);
        dev.setTable(0, dev.table(0).substring(0, 12 * 13));  // keys 0-12: the knob's turns (15, 16) missing
        KDK70View panel = KDPanels.connect(KDK70View.class);
        ViewGroup front = (ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        HomeRun.until("keys read", 10000, () -> KDPanels.texts(panel).contains("Current key: A"));
        HomeRun.run(100);
        // For example, a face 541.5 px wide gives a scale of 0.5, so the knob is tapped at (145,
        // 373).
        float scale = front.getWidth() / 1083f;  // the machine picture's width in its own pixels
        KDPanels.tap(front, 290 * scale, 746 * scale);  // the knob
        assertTrue(KDPanels.texts(panel).contains("Current key: M"));
    }

    /**
     * Returns record i of table 0; for example, i = 15 covers characters 180 to 191.
     */
    private static String record(KeydialDevice dev, int i) {
        return dev.table(0).substring(12 * i, 12 * i + 12);
    }
}
