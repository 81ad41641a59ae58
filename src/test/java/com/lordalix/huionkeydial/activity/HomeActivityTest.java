/*
 * Tests the home screen beyond one keypad model: launch counting, first-run consent and guide, a
 * lost link, the device list popup, connecting past a nameless device, and a group change when a
 * name reply is lost. It also holds launch, connect, text and find, which the other home tests
 * call. launch resets the app's static state before starting it, and connect waits until the
 * connected panel shows.
 */
package com.lordalix.huionkeydial.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.popup.ApplicationPermissionPopup;
import com.lordalix.huionkeydial.standin.KeydialDevice;
import com.lordalix.huionkeydial.utils.ClickUtils;
import com.lordalix.huionkeydial.utils.PreferencesUtil;
import com.lordalix.huionkeydial.view.KDWelcomeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /** A returning user's start (preferences kept in a static survive between tests, so they are cleared). */
    static HomeActivity launch() {
        // launch calls this again through HomeRun.launch. The preferences are cleared and then
        // marked as past their first steps; HomeRun.launch(false) also sets IS_FIRST to false.
        HomeRun.freshProcess();
        PreferencesUtil prefs = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.clear();
        prefs.putBoolean(PreferencesUtil.IS_FIRST_KEY_LOAD, false);
        prefs.putBoolean(PreferencesUtil.IS_FIRST_KEY_MODIFY, false);
        return HomeRun.launch(false);
    }

    /** The user taps "connect device" and waits for the device's panel. */
    static void connect(HomeActivity home) {
        ClickUtils.isFastDoubleClick();  // its last click is a static too: a tap elsewhere first
        home.findViewById(R.id.tv_connectDevice).performClick();
        HomeRun.until("the device panel", 15000, () -> home.findViewById(R.id.layout_have_device).isShown());
    }

    /**
     * Throws ClassCastException if the id is not a TextView. An EditText is a TextView, so names
     * can be read this way too.
     */
    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @After
    public void end() {
        HomeRun.end();
    }

    @Test
    public void launchShowsNoDeviceAndCountsTheLaunch() {
        HomeActivity home = launch();  // the preferences start empty
        PreferencesUtil prefs = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // The first launch after clear counts 1. The second launch below keeps the preferences, as
        // HomeRun.launch(false) only sets IS_FIRST, so the count becomes 2.
        assertEquals(1, prefs.getInt(PreferencesUtil.APP_USE_TIMES, 0));
        assertTrue(home.findViewById(R.id.layout_no_device).isShown());
        assertFalse(home.findViewById(R.id.layout_have_device).isShown());
        assertEquals("Not connected", text(home, R.id.tv_name));
        assertTrue(home.findViewById(R.id.tv_connectDevice).isShown());
        assertEquals("Connect device", text(home, R.id.tv_connectDevice));
        HomeRun.launch(false);
        assertEquals(2, prefs.getInt(PreferencesUtil.APP_USE_TIMES, 0));
    }

    @Test
    public void firstRunAsksConsentThenShowsTheGuide() {
        PreferencesUtil prefs = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // With IS_FIRST absent after clear and launch(true) leaving it unset, the app starts as a
        // first run.
        prefs.clear();
        HomeActivity home = HomeRun.launch(true);
        consent().findViewById(R.id.tv_confirm).performClick();
        HomeRun.until("consent popup gone", 3000, () -> HomeRun.popup(ApplicationPermissionPopup.class) == null);
        assertFalse(home.isFinishing());
        ViewGroup main = home.findViewById(R.id.HomeMain);
        // The guide is expected to be the last child added to the main layout.
        KDWelcomeView guide = (KDWelcomeView) main.getChildAt(main.getChildCount() - 1);
        assertTrue(guide.isShown());
        ViewPager pages = find(guide, ViewPager.class);
        assertEquals(3, pages.getAdapter().getCount());
        // Index 2 is the last of the 3 pages. The 300 ms run lets the page change take effect
        // before "Get started" is looked for.
        pages.setCurrentItem(2);  // the user swipes to the last page
        HomeRun.run(300);
        View start = find(guide, TextView.class, "Get started");
        assertTrue(start.isShown());
        start.performClick();
        // Tapping "Get started" removes the guide from its parent and saves IS_FIRST as false.
        assertNull(guide.getParent());
        assertFalse(prefs.getBoolean(PreferencesUtil.IS_FIRST, true));
        assertTrue(home.findViewById(R.id.tv_connectDevice).isShown());

        prefs.clear();  // installed afresh, and this time the user refuses
        HomeActivity refused = HomeRun.launch(true);
        consent().findViewById(R.id.tv_exit).performClick();
        // Both activities of this test stay in HomeRun's list, so end closes them.
        assertTrue(refused.isFinishing());
    }

    private static ApplicationPermissionPopup consent() {
        HomeRun.until("consent popup", 3000, () -> HomeRun.popup(ApplicationPermissionPopup.class) != null);
        return HomeRun.popup(ApplicationPermissionPopup.class);
    }

    @Test
    public void lostLinkBringsBackNoDevice() {
        HomeActivity home = launch();
        KeydialDevice dev = KeydialDevice.install(KeydialDevice.Kind.K20, null, null);
        connect(home);
        dev.dropLink();
        HomeRun.until("no-device view", 5000, () -> home.findViewById(R.id.layout_no_device).isShown());
        assertFalse(home.findViewById(R.id.layout_have_device).isShown());
        assertEquals("Not connected", text(home, R.id.tv_name));
        assertFalse(home.findViewById(R.id.img_switch_device).isShown());
    }

    @Test
    public void switchListShowsTheDeviceAndAddOpensBluetoothSettings() {
        HomeActivity home = launch();
        KeydialDevice dev = KeydialDevice.install(KeydialDevice.Kind.K20, null, null);
        connect(home);
        home.findViewById(R.id.img_switch_device).performClick();
        // The list opens as a PopupWindow, and Robolectric records the latest one on the
        // application's shadow.
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(list.isShowing());
        RecyclerView rows = list.getContentView().findViewById(R.id.rv_device_list);
        HomeRun.until("device row", 3000, () -> rows.getChildCount() > 0);
        assertEquals(1, rows.getChildCount());
        assertEquals("Keydial mini", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_device_name)).getText());
        rows.getChildAt(0).performClick();
        assertEquals("Keydial mini", text(home, R.id.tv_name));
        assertTrue(home.findViewById(R.id.mini_layout).isShown());

        // a paired device whose name is unknown is passed over
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        // The added device has an address but no cached name.
        bonded.add(adapter.getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(adapter).setBondedDevices(bonded);
        list.getContentView().findViewById(R.id.iv_add_device).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, HomeRun.nextStarted(home).getAction());
        assertEquals(BluetoothDevice.BOND_NONE, dev.device.getBondState());
        assertFalse(list.isShowing());
    }

    @Test
    public void connectPassesOverANamelessConnectedDevice() {
        HomeActivity home = launch();
        KeydialDevice.install(KeydialDevice.Kind.K20, null, null);
        // A connected GATT device with no name is reported ahead of the keypad; connect must still
        // end on "Keydial mini".
        BluetoothDevice nameless = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(nameless).setConnected(true);  // no cached name
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class))
                .addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, nameless);
        connect(home);
        assertEquals("Keydial mini", text(home, R.id.tv_name));
    }

    /** The reply to the first group-name request is lost, so no group name is known; a group key brings the panel. */
    @Test
    public void groupChangeToAGroupWhoseNameWasNotRead() {
        HomeActivity home = launch();
        KeydialDevice dev = KeydialDevice.install(KeydialDevice.Kind.K40, null, null);
        dev.setSilent(true);
        ClickUtils.isFastDoubleClick();
        home.findViewById(R.id.tv_connectDevice).performClick();
        HomeRun.until("group-name request", 15000, () -> dev.written().contains("1701050401000008"));
        dev.setSilent(false);
        // Replies resume before the group key is pressed, so the reading that the key brings can
        // complete.
        dev.switchGroup(2);  // the user presses the device's group key
        HomeRun.until("the device panel", 15000, () -> home.findViewById(R.id.layout_have_device).isShown());
        assertEquals("Not set", text(home, R.id.tv_group_name));
        // Unlike in the K40 switch test, no reminder is confirmed here, and the group must still
        // reach 3.
        home.findViewById(R.id.down_group).performClick();
        HomeRun.until("group 3", 3000, () -> dev.group == 3);
        assertTrue(dev.written().contains("170105030300"));
    }

    static <T extends View> T find(View v, Class<T> type) {
        return find(v, type, null);
    }

    /** The first view of the type (with the text, if given) under v. */
    static <T extends View> T find(View v, Class<T> type, String text) {
        // With text given, type must be a TextView or one of its subclasses, or the cast throws.
        // The search is depth-first and takes children first to last.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
