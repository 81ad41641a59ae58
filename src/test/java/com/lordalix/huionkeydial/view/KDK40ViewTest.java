/*
 * Drives the K40 remote panel against a KeydialDevice. One test remaps and renames a key, renames
 * and switches groups, and rotates the screen. The others keep the picture centred when the panel
 * narrows and leave the keypad's local groups untouched when the remote stops answering.
 * KDPanels.tapK40 finds each item's area from the picture's current size and position.
 */
package com.lordalix.huionkeydial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.popup.RemindChangeGroupPopup;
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
public class KDK40ViewTest {
    @After
    public void end() {
        HomeRun.end();
    }

    @Test
    public void keyRemappedAndRenamedGroupRenamedAndSwitchedScreenRotated() {
        KeydialDevice dev = KDPanels.device(KeydialDevice.Kind.K40, "keydial remote");
        KDK40View panel = KDPanels.connect(KDK40View.class);
        HomeRun.until("group 1 read", 10000, () -> KDPanels.texts(panel).containsAll(List.of("①", "Key 8", "Current key: A")));
        // These are the distinct frames in the order first sent, and the connect sequence must
        // match them exactly.
        assertEquals(List.of("CDDE000000000000", "1701050500000008", "160200", "1702050500000000"), KDPanels.sent(dev));

        KDPanels.tapK40(panel, 1);
        assertTrue(KDPanels.texts(panel).contains("Current key: B"));
        // A second tap on the key that is already selected opens the key editor.
        KDPanels.tapK40(panel, 1);
        KDPanels.editorPicksF5();
        HomeRun.until("F5 in group 1 of the device", 10000, () -> dev.table(0).substring(12, 24).equals("01003E000000"));
        assertTrue(KDPanels.texts(panel).contains("Current key: F5"));

        KDPanels.enterName(KDPanels.field(panel), "Brush");
        // Only the first nine texts count here, so "Brush" found only in the name field would not
        // pass.
        HomeRun.until("key 2 renamed on the device and its screen", 10000,
                () -> "Brush".equals(dev.keyName(1, 2)) && KDPanels.texts(panel).subList(0, 9).contains("Brush"));

        KDPanels.tapK40(panel, 12);
        assertTrue(KDPanels.texts(panel).containsAll(List.of("Current group: ①", "Group 1", "Rotate screen")));
        KDPanels.enterName(KDPanels.field(panel), "Paint");
        HomeRun.until("group 1 renamed", 10000, () -> "Paint".equals(dev.groupName(1)));

        // Item 9 is group up. The reminder popup must show before group 2 becomes current and is
        // read with "160201".
        KDPanels.tapK40(panel, 9);
        assertNotNull(HomeRun.popup(RemindChangeGroupPopup.class));
        HomeRun.until("group 2 current and read", 10000, () -> dev.group == 2 && dev.written().contains("160201")
                && KDPanels.texts(panel).containsAll(List.of("②", "Current group: ②", "Group 2")));

        // The picture is taken before the click, so the rotation check reads the view that was on
        // screen.
        View picture = panel.getChildAt(0);
        KDPanels.click(panel, "Rotate screen");
        HomeRun.until("screen turned on the device and in the picture", 10000,
                () -> dev.orientation == 2 && picture.getRotation() == -90f);
    }

    @Test
    public void aNarrowerPanelKeepsThePictureCentredAndItsKeysWhereDrawn() {
        KDPanels.device(KeydialDevice.Kind.K40, "keydial remote");
        KDK40View panel = KDPanels.connect(KDK40View.class);
        HomeRun.until("group 1 read", 10000, () -> KDPanels.texts(panel).contains("Current key: A"));
        View picture = panel.getChildAt(0);
        int height = picture.getHeight();
        // A panel 100 px narrower still leaves the picture limited by its height, so the picture's
        // size must not change.
        panel.getLayoutParams().width = panel.getWidth() - 100;  // the picture stays height-limited
        panel.requestLayout();
        HomeRun.run(100);
        assertEquals(height, picture.getHeight());
        // The picture must sit in the middle to within 1 px. For example, a 980 px panel with a
        // 600 px picture gives a left of 190.
        assertEquals((panel.getWidth() - picture.getWidth()) / 2, picture.getLeft(), 1);
        // tapK40 works out key areas from the picture's new left and top, so hitting key 1 shows
        // the keys moved with the picture.
        KDPanels.tapK40(panel, 1);
        assertTrue(KDPanels.texts(panel).contains("Current key: B"));
    }

    @Test
    public void unansweredReadsOfTheRemoteLeaveTheLocalK20GroupsAlone() {
        KeydialDevice dev = KDPanels.device(KeydialDevice.Kind.K40, "keydial remote");
        KDLocalHotkeyManager groups = KDPanels.k20GroupsFromBefore();
        KDPanels.connect(KDK40View.class);
        HomeRun.until("the group asked", 10000, () -> dev.written().contains("1701050500000008"));
        HomeRun.run(200);
        dev.setSilent(true);  // it answers no read
        HomeRun.until("three reads sent", 20000, () -> Collections.frequency(dev.written(), "160200") == 3);
        HomeRun.run(4000);    // the read is given up 2.5 s after the third
        // "Mine" stays the latest K20 group and both stored groups remain, although two unanswered
        // reads were already stored.
        assertTrue(groups.latestGroup(KDBlet.KDDeviceType.k20).containsKey("Mine"));
        assertEquals(2, groups.localGroupsInfoOfType(KDBlet.KDDeviceType.k20).size());
    }
}
