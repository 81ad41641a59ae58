package com.lordalix.huionkeydial.activity;

import static com.lordalix.huionkeydial.activity.HomeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.popup.LowPowerPopup;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopup;
import com.lordalix.huionkeydial.standin.KeydialDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")  // a phone tall enough for the key editor's preset list
public class HomeActivityK20Test {
    private HomeActivity home;
    private KeydialDevice dev;

    /**
     * HomeRun keeps the started controllers in a static list, so skipping this would leave this
     * test's activities and popups in place for the next test in the JVM.
     */
    @After
    public void end() {
        HomeRun.end();
    }

    @Before
    public void connect() {
        home = HomeActivityTest.launch();
        dev = KeydialDevice.install(KeydialDevice.Kind.K20, null, null);
        HomeActivityTest.connect(home);
    }

    /**
     * Gives the resource id the image's drawable was created from, as Robolectric's shadow records
     * it. With no drawable it gives 0, so a comparison with an R.mipmap id just fails instead of
     * throwing.
     */
    static int icon(HomeActivity home, int id) {
        Drawable d = ((ImageView) home.findViewById(id)).getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /** The key editor once it shows; in it the user taps the preset row of that key and "Complete". */
    static void edit(String preset) {
        // The popup shows only as the main looper runs, so the test must wait for it.
        HomeRun.until("key editor", 3000, () -> HomeRun.popup(ModifyShortcutKeysPopup.class) != null);
        ModifyShortcutKeysPopup editor = HomeRun.popup(ModifyShortcutKeysPopup.class);
        RecyclerView rows = editor.findViewById(R.id.rv_short_key);
        // Waits until the list has laid out more than two rows. Only rows laid out are children of
        // a RecyclerView, so a preset below the visible area would not be found.
        HomeRun.until("preset rows", 3000, () -> rows.getChildCount() > 2);
        View row = null;
        // Stops at the first row that holds a TextView whose whole text equals the preset.
        for (int i = 0; i < rows.getChildCount() && row == null; i++) {
            if (HomeActivityTest.find(rows.getChildAt(i), TextView.class, preset) != null) row = rows.getChildAt(i);
        }
        // fail throws, so performClick is never reached with a null row.
        if (row == null) fail("no preset " + preset);
        row.performClick();
        editor.findViewById(R.id.tv_complete).performClick();
    }

    @Test
    public void readsTheKeypadAndWarnsOfLowBattery() {
        // The exact frames, in order, that the app wrote while connecting; an added, dropped or
        // reordered request fails here.
        assertEquals(Arrays.asList("CDC90000000000ED", "CDFE0000000000ED", "160200", "CDD1000000000000"), dev.written());
        assertTrue(home.findViewById(R.id.mini_layout).isShown());
        assertFalse(home.findViewById(R.id.remote_layout).isShown());
        assertEquals("Keydial mini", text(home, R.id.tv_name));
        assertEquals("Current key: A", text(home, R.id.tv_current_key));
        // The battery icon is set only after the device's reply is handled, hence the wait.
        HomeRun.until("battery icon", 2000, () -> icon(home, R.id.img_show_electric) == R.mipmap.ic_electric_90);
        assertTrue(home.findViewById(R.id.img_show_electric).isShown());

        // A reported level of 15 is expected to bring up the popup and the 20 icon checked below.
        dev.battery(15, false);
        HomeRun.until("low-battery popup", 3000, () -> HomeRun.popup(LowPowerPopup.class) != null);
        assertEquals("“Keydial mini” battery is low, please charge it.",
                ((TextView) HomeRun.popup(LowPowerPopup.class).findViewById(R.id.tv_ble_name)).getText().toString());
        assertEquals(R.mipmap.ic_electric_20, icon(home, R.id.img_show_electric));
    }

    @Test
    public void remapsAKeyAndTheDial() {
        String factory = dev.table(0);
        // The first tap selects the third key and shows its current value; the second tap on the
        // selected key opens the editor.
        home.findViewById(R.id.img_three).performClick();
        assertEquals("Current key: C", text(home, R.id.tv_current_key));
        home.findViewById(R.id.img_three).performClick();
        edit("Ctrl+S");
        HomeRun.until("new table", 3000, () -> !dev.table(0).equals(factory));
        // Each key slot takes 12 hex chars, so the third key, slot 2, is chars 24 to 36 (2 × 12 =
        // 24). Only that slot may change.
        assertEquals(factory.substring(0, 24) + "010116000000" + factory.substring(36), dev.table(0));
        assertEquals("Current key: Ctrl+S", text(home, R.id.tv_current_key));

        String keyed = dev.table(0);
        home.findViewById(R.id.img_dial_button).performClick();
        assertEquals("U", text(home, R.id.tv_ccw_key_value));
        assertEquals("T", text(home, R.id.tv_cw_key_value));
        home.findViewById(R.id.img_dial_button).performClick();
        edit("[ / ]");
        // The table is written asynchronously, so the test waits until it differs from the one
        // after the key change.
        HomeRun.until("new dial", 3000, () -> !dev.table(0).equals(keyed));
        // ring CW is slot 19, CCW slot 20
        assertEquals(keyed.substring(0, 228) + "010030000000" + "01002F000000", dev.table(0));
        assertEquals("[", text(home, R.id.tv_ccw_key_value));
        assertEquals("]", text(home, R.id.tv_cw_key_value));
    }
}
