/*
 * Drives the K20 keypad panel against a KeydialDevice. The tests remap a key inside a new local
 * group and switch back to Default, drop a stored group after reads go unanswered, and keep an
 * unnamed key unnamed. Each test installs the device through KDPanels and connects from the home
 * screen. It then waits on HomeRun until the panel's texts and the device's table agree.
 */
package com.lordalix.huionkeydial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.standin.KeydialDevice;
import com.lordalix.huionkeydial.utils.KDBlet;
import com.lordalix.huionkeydial.utils.KDLocalHotkeyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KDK20ViewTest {
    private KDK20View panel;

    @After
    public void end() {
        HomeRun.end();
    }

    @Test
    public void keyRemappedInANewLocalGroupThenDefaultPickedBackAndTheNewGroupDeleted() {
        KeydialDevice dev = KDPanels.device(KeydialDevice.Kind.K20, "keydial mini");
        panel = KDPanels.connect(KDK20View.class);
        HomeActivity home = (HomeActivity) panel.getContext();
        HomeRun.until("keys read", 10000, () -> KDPanels.texts(panel).contains("Current key: A"));
        // These are the distinct frames in the order first sent, so a resend of one does not add
        // to the list.
        assertEquals(List.of("CDC90000000000ED", "CDFE0000000000ED", "160200"), KDPanels.sent(dev));

        KDPanels.addGroup(KDPanels.groups(home, List.of("Default")), "Mine");
        tapKey(427, 586);  // key 2: selected
        assertTrue(KDPanels.texts(panel).contains("Current key: B"));
        tapKey(427, 586);  // again: the editor
        KDPanels.editorPicksF5();
        // Characters 12 to 24 of table 0 are record 1, the second key's slot, so this checks the
        // tapped key 2 on the device as well as on screen.
        HomeRun.until("F5 on the device and read back", 10000,
                () -> dev.table(0).substring(12, 24).equals("01003E000000") && KDPanels.texts(panel).contains("Current key: F5"));

        KDPanels.row(KDPanels.groups(home, List.of("Default", "Mine")), 0).getChildAt(0).performClick();
        HomeRun.until("Default's B back on the device", 10000,
                () -> dev.table(0).substring(12, 24).equals("010005000000") && KDPanels.texts(panel).contains("Current key: B"));

        TextView button = KDPanels.groups(home, List.of("Default", "Mine"));
        // Row 1 is "Mine". Its second child is the delete toggle, and clicking it makes the list's
        // button read "Delete".
        KDPanels.row(button, 1).getChildAt(1).performClick();
        assertEquals("Delete", button.getText().toString());
        button.performClick();
        KDPanels.groups(home, List.of("Default"));
    }

    @Test
    public void thirdUnansweredReadAfterAGroupWasSentDropsThatGroup() {
        KeydialDevice dev = KDPanels.device(KeydialDevice.Kind.K20, "keydial mini");
        KDLocalHotkeyManager groups = KDPanels.k20GroupsFromBefore();

        panel = KDPanels.connect(KDK20View.class);
        HomeRun.until("the group sent", 10000, () -> dev.written().stream().anyMatch(f -> f.startsWith("1601")));
        // Lets 200 ms pass after the group frame, so the silence starts only after the device has
        // taken that frame.
        HomeRun.run(200);
        dev.setSilent(true);  // it took the group and answers no more
        HomeRun.until("three reads unanswered", 20000, () -> !groups.latestGroup(KDBlet.KDDeviceType.k20).containsKey("Mine"));
        // Exactly three "160200" reads must go out before "Mine" leaves the latest group; a fourth
        // would fail this.
        assertEquals(3, Collections.frequency(dev.written(), "160200"));
        assertTrue(KDPanels.texts(panel).stream().noneMatch(t -> t.startsWith("Current key")));
        KDPanels.groups((HomeActivity) panel.getContext(), List.of("Default"));
    }

    @Test
    public void anUnnamedKeysFieldFocusedAndLeftUnchangedKeepsTheKeyUnnamed() {
        KDPanels.device(KeydialDevice.Kind.K20, "keydial mini");
        panel = KDPanels.connect(KDK20View.class);
        HomeRun.until("keys read", 10000, () -> KDPanels.texts(panel).contains("Current key: A"));
        KDPanels.enterName(KDPanels.field(panel), KDPanels.field(panel).getText().toString());  // "Not set" as shown
        // Group 0 is Default. Its first key's name must stay null even though the field showed
        // text and was confirmed.
        assertNull(KDLocalHotkeyManager.shared().keysOfGroup(0, KDBlet.KDDeviceType.k20).get(0).name);
    }

    /** Taps a key of the keypad picture, at a point given in the picture's own pixels (1041 x 1557). */
    private void tapKey(int x, int y) {
        View picture = panel.getChildAt(0);
        // Picture pixels map to panel pixels by the drawn height over 1557. For example, a picture
        // 778.5 px tall gives 0.5, so (427, 586) is tapped at (left + 213.5, top + 293).
        float scale = picture.getHeight() / 1557f;
        KDPanels.tap(panel, picture.getLeft() + x * scale, picture.getTop() + y * scale);
    }
}
