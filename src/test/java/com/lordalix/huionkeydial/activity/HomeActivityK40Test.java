package com.lordalix.huionkeydial.activity;

import static com.lordalix.huionkeydial.activity.HomeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.popup.RemindChangeGroupPopup;
import com.lordalix.huionkeydial.standin.KeydialDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")  // a phone tall enough for the key editor's preset list
public class HomeActivityK40Test {
    private HomeActivity home;
    private KeydialDevice dev;

    /**
     * Closes this test's activities and popups, which HomeRun tracks in a static list, so none
     * carry into the next test.
     */
    @After
    public void end() {
        HomeRun.end();
    }

    @Before
    public void connect() {
        home = HomeActivityTest.launch();
        dev = KeydialDevice.install(KeydialDevice.Kind.K40, null, null);
        HomeActivityTest.connect(home);
    }

    /** Runs the app until, past frame n, it has read a key table and then cleared the device's light, as it does last. */
    private void settled(int n) {
        // The last frame must be the closing one and come after index n. With n set to the count
        // taken before an action, the closing frame of the earlier reading cannot satisfy the
        // wait; only a new one can.
        HomeRun.until("the app's reading", 5000, () -> {
            List<String> w = dev.written();
            return w.size() > n && w.get(w.size() - 1).equals("CDD1000000000000");
        });
    }

    @Test
    public void readsGroupsNamesAndKeys() {
        // The exact order of the first reading: six frames that differ only in one byte counting
        // 01 to 06, two further requests, then the three frames that close the reading.
        settled(0);
        assertEquals(Arrays.asList("1701050401000008", "1701050402000008", "1701050403000008", "1701050404000008",
                "1701050405000008", "1701050406000008", "1701050500000000", "1702050500000000", "CDDE000000000000",
                "160200", "CDD1000000000000"), dev.written());
        assertTrue(home.findViewById(R.id.remote_layout).isShown());
        assertFalse(home.findViewById(R.id.mini_layout).isShown());
        assertEquals("Keydial Remote", text(home, R.id.tv_name));
        assertEquals("①", text(home, R.id.img_screen_group));
        assertEquals("Current group: ①", text(home, R.id.tv_current_group));
        assertEquals("Group 1", text(home, R.id.tv_group_name));
        assertEquals("Key 1", text(home, R.id.tv_screen_key_one));
        assertEquals("Key 8", text(home, R.id.tv_screen_key_eight));
    }

    @Test
    public void remapsAKeyWithItsNameAndAKnob() {
        settled(0);
        String factory = dev.table(0);
        // The first tap selects the third key and shows its value and name; the second tap on it
        // opens the editor.
        home.findViewById(R.id.img_three_remote).performClick();
        assertEquals("Current key: C", text(home, R.id.tv_current_key));
        assertEquals("Key 3", text(home, R.id.tv_shortcut_key_name));
        home.findViewById(R.id.img_three_remote).performClick();
        HomeActivityK20Test.edit("Ctrl+A");  // preset "Select all"
        // Waits on the key name in group 1, key 3; by then the key slot itself is expected to have
        // changed.
        HomeRun.until("key name", 3000, () -> dev.keyName(1, 3).equals("Select all"));
        // Slot 2 again spans chars 24 to 36 of the table, 12 hex chars per slot.
        assertEquals(factory.substring(0, 24) + "010104000000" + factory.substring(36), dev.table(0));
        assertEquals("Select all", text(home, R.id.tv_screen_key_three));

        // the small knob: a touch on it selects it, a second one opens its editor
        String keyed = dev.table(0);
        View knob = home.findViewById(R.id.img_dial_big);
        int[] at = new int[2];
        knob.getLocationOnScreen(at);
        // The tap goes through the activity's dispatchTouchEvent at a screen point rather than as
        // a click on one view, so the app's own touch handling decides which knob is hit.
        int x = at[0] + knob.getWidth() / 2, y = at[1] + knob.getHeight() / 2;  // both knobs' centre
        touch(x, y);
        assertTrue(home.findViewById(R.id.layout_dial_key_value).isShown());
        assertEquals("J", text(home, R.id.tv_ccw_key_value));
        assertEquals("I", text(home, R.id.tv_cw_key_value));
        touch(x, y);
        HomeActivityK20Test.edit("Ctrl+Z / Ctrl+Y");
        HomeRun.until("new knob", 3000, () -> !dev.table(0).equals(keyed));
        // small knob CW is slot 8, CCW slot 9
        assertEquals(keyed.substring(0, 96) + "01011C000000" + "01011D000000" + keyed.substring(120), dev.table(0));
        assertEquals("Ctrl+Z", text(home, R.id.tv_ccw_key_value));
        assertEquals("Ctrl+Y", text(home, R.id.tv_cw_key_value));
    }

    /**
     * A down and an up at the same point, 50 ms apart, form one tap. The 100 ms run lets the app
     * handle it before the next check.
     */
    private void touch(int x, int y) {
        long now = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        HomeRun.run(100);
    }

    @Test
    public void switchesAndRenamesGroupAndKey() {
        settled(0);
        // The frame count before switching, so that settled waits for the reading the switch
        // starts.
        int n = dev.written().size();
        home.findViewById(R.id.down_group).performClick();
        HomeRun.until("reminder", 2000, () -> HomeRun.popup(RemindChangeGroupPopup.class) != null);
        // Changing group needs the reminder popup to be confirmed first.
        HomeRun.popup(RemindChangeGroupPopup.class).findViewById(R.id.tv_sure).performClick();
        settled(n);
        assertEquals(2, dev.group);
        // In these tests the frame ending 00 goes with group 1, 01 with group 2 and 03 with group
        // 4.
        assertTrue(dev.written().contains("160201"));
        assertEquals("②", text(home, R.id.img_screen_group));
        assertEquals("Current group: ②", text(home, R.id.tv_current_group));
        assertEquals("Group 2", text(home, R.id.tv_group_name));
        assertNull(HomeRun.popup(RemindChangeGroupPopup.class));

        EditText group = home.findViewById(R.id.tv_group_name);
        n = dev.written().size();
        group.setText("Inks");
        // The name is committed only on the editor's done action; setText alone sends nothing.
        group.onEditorAction(EditorInfo.IME_ACTION_DONE);
        HomeRun.until("group name", 3000, () -> dev.groupName(2).equals("Inks"));
        // Lets the reading that follows the rename finish, so it cannot overlap the key rename
        // below.
        settled(n);

        // The current group is now 2, so the key renamed here is key 2 of group 2.
        home.findViewById(R.id.img_two_remote).performClick();
        EditText key = home.findViewById(R.id.tv_shortcut_key_name);
        key.setText("Pen");
        key.onEditorAction(EditorInfo.IME_ACTION_DONE);
        HomeRun.until("key name", 3000, () -> dev.keyName(2, 2).equals("Pen"));
        assertEquals("Pen", text(home, R.id.tv_screen_key_two));
    }

    /** A key name goes out UTF-16LE, 2 bytes a char, in a name field padded to 56 bytes. */
    @Test
    public void keyNameFramesHaveTheFixedLength() {
        // Worked lengths: "Pen" is 3 chars, 6 bytes (500065006E00), and 50 bytes of padding make
        // 56. The two-char name is 4 bytes (3B75 147B), and 50 plus 2 more bytes of padding make
        // 56. In each frame the byte before the name, 06 or 04, equals the name's byte count.
        settled(0);
        home.findViewById(R.id.img_two_remote).performClick();
        EditText key = home.findViewById(R.id.tv_shortcut_key_name);
        key.setText("Pen");
        key.onEditorAction(EditorInfo.IME_ACTION_DONE);
        HomeRun.until("key name", 3000, () -> dev.keyName(1, 2).equals("Pen"));
        home.findViewById(R.id.img_three_remote).performClick();
        key.setText("\u753B\u7B14");
        key.onEditorAction(EditorInfo.IME_ACTION_DONE);
        HomeRun.until("key name", 3000, () -> dev.keyName(1, 3).equals("\u753B\u7B14"));
        List<String> names = new ArrayList<>();
        // Only frames starting with this prefix are key-name writes; the two renames give exactly
        // two, in order.
        for (String f : dev.written()) if (f.startsWith("17020503")) names.add(f);
        String pad = String.join("", Collections.nCopies(50, "00"));
        assertEquals(Arrays.asList("1702050301000206500065006E00" + pad,
                "17020503010003043B75147B" + pad + "0000"), names);
    }

    @Test
    public void rotatesTheScreenAndFollowsTheDevicesGroupKey() {
        settled(0);
        home.findViewById(R.id.tv_rotate_screen).performClick();
        HomeRun.until("rotated", 2000, () -> dev.orientation == 2);
        assertTrue(dev.written().contains("CDDD000000000000"));
        assertTrue(home.findViewById(R.id.remote_layout_rotate_land).isShown());
        assertFalse(home.findViewById(R.id.remote_layout_rotate).isShown());
        assertEquals("Key 1", text(home, R.id.tv_screen_key_one_land));

        // Pressing the device's own group key, with no tap in the app. The landscape screen is
        // expected to follow to group 4.
        dev.switchGroup(4);
        HomeRun.until("group 4 shown", 5000, () -> text(home, R.id.img_screen_group_land).equals("④"));
        assertTrue(dev.written().contains("160203"));
        assertEquals("Current group: ④", text(home, R.id.tv_current_group));
        assertEquals("Group 4", text(home, R.id.tv_group_name));
        assertTrue(home.findViewById(R.id.layout_show_group).isShown());
    }
}
