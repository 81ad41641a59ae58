/*
 * Builds the local group list directly on the home screen and checks its limits. With five groups,
 * the button neither adds nor opens a dialog, and Default cannot be deleted. Below five groups, it
 * asks for a name cut to 20 characters. Each callback from the list is recorded in operations as
 * "action position text".
 */
package com.lordalix.huionkeydial.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KDLocalHotkeyListViewTest {
    private final List<String> operations = new ArrayList<>();
    private HomeActivity activity;
    private TextView button;
    private RecyclerView rows;

    @After
    public void end() {
        HomeRun.end();
    }

    @Before
    public void setUp() {
        // Stored before HomeActivity starts, so the flag is in place when the activity is created.
        PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isFirst", false);
        activity = HomeRun.start(HomeActivity.class, null);
    }

    private void show(String... groups) {
        // placed as HomeActivity places it, under the device name
        KDLocalHotkeyListView list = new KDLocalHotkeyListView(activity, groups, activity.findViewById(R.id.tv_name),
                (action, pos, str) -> operations.add(action + " " + pos[0] + " " + str));
        ((ViewGroup) activity.findViewById(R.id.HomeMain)).addView(list);
        // Runs pending main-thread work so the list has built its popup before its children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup holds the rows at child 0 and the add/delete button at child 2.
        ViewGroup popup = (ViewGroup) list.getChildAt(0);
        rows = (RecyclerView) popup.getChildAt(0);
        button = (TextView) popup.getChildAt(2);
    }

    @Test
    public void atFiveGroupsNoAddAndOnlyNonDefaultGroupsCanBeDeleted() {
        show("Default", "b", "c", "d", "e");
        assertEquals("", button.getText().toString());
        button.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // Row 0 is Default, and its delete toggle is hidden.
        assertEquals(View.GONE, ((ViewGroup) rows.getChildAt(0)).getChildAt(1).getVisibility());
        ((ViewGroup) rows.getChildAt(4)).getChildAt(1).performClick();
        assertEquals("Delete", button.getText().toString());
        button.performClick();
        // Action 2 at position 4, the fifth group, with no text.
        assertEquals(List.of("2 4 null"), operations);
    }

    @Test
    public void belowFiveGroupsAddAsksForANameOfAtMost20() {
        show("Default", "b");
        assertEquals("Add", button.getText().toString());
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.getCurrentFocus();
        name.setText("A group name over twenty");
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Action 1 at position 0, with the 24-character name cut to its first 20.
        assertEquals(List.of("1 0 A group name over tw"), operations);
    }
}
