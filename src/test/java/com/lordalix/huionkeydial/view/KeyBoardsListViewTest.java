/*
 * Shows a KeyBoardsListView in an activity from HomeRun, with its cap and kb_expand given as
 * layout attributes, then taps its rows and checks two things: the keys the listener holds, and
 * which rows draw their iv_select mark as selected. The listener feeds each change back into the
 * list through setCurrentKeys, so what the view shows follows the shared keys list. HomeRun.end
 * runs after every test.
 */
package com.lordalix.huionkeydial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The key editor's list of named keys, with a listener that keeps the picked keys as the editor does. */
@RunWith(RobolectricTestRunner.class)
public class KeyBoardsListViewTest {
    /**
     * Only the listener and the tests change this list, and each change is handed back to the view
     * whole.
     */
    private final List<String> keys = new ArrayList<>();
    private KeyBoardsListView list;

    private void show(String cap) {
        Activity activity = HomeRun.start(Activity.class, null);
        // The attributes are built in code, as an inflater would pass them; the cap is given as
        // the string "2".
        list = new KeyBoardsListView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.kb_cap, cap).addAttribute(R.attr.kb_expand, "true").build());
        list.setOnKeyBoardListener(new BaseKeyboardView.OnKeyBoardListener() {
            @Override
            public boolean isAllowSelect(View view) {
                return true;
            }

            @Override
            public void onKeySelected(View view, String key) {
                keys.add(key);
                // Without this call the view would not learn the new selection and its checked
                // rows would fall out of step with keys.
                list.setCurrentKeys(keys);
            }

            @Override
            public void onKeyUnselected(View view, String key) {
                keys.remove(key);
                list.setCurrentKeys(keys);
            }
        });
        activity.setContentView(list);
        // Runs the work queued on the main looper, such as layout, so the rows exist before rows()
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup rows() {
        return list.findViewById(R.id.recyclerView);
    }

    private void tap(int row) {
        // getChildAt counts the laid-out row views, and the tests use that index as the row
        // position.
        rows().getChildAt(row).performClick();
        // Lets the click's listener calls and redraw finish before the next tap or check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The keys shown checked. */
    private List<Integer> checked() {
        List<Integer> on = new ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++) {
            if (rows().getChildAt(i).findViewById(R.id.iv_select).isSelected()) on.add(i);
        }
        return on;
    }

    @After
    public void end() {
        HomeRun.end();
    }

    @Test
    public void aTapAtTheCapUnselectsThePickedKeysForTheListenerToo() {
        show("2");
        tap(0);
        tap(1);
        tap(2);  // Ctrl, Shift, then Alt at the cap of 2
        // Ctrl and Shift left keys through onKeyUnselected, so only the newest pick remains.
        assertEquals(List.of("Alt"), keys);
        assertEquals(List.of(2), checked());
    }

    @Test
    public void restoredKeysCountAsPickedAndTowardsTheCap() {
        show("2");
        // Fills keys without a tap, so no listener call runs for Ctrl or Shift.
        keys.addAll(List.of("Ctrl", "Shift"));
        list.setCurrentKeys(keys);  // as the editor restores a key's combination
        // After the restore the list reports itself selected, even though no row was tapped.
        assertTrue(list.isSelected());
        tap(3);  // Win at the cap
        assertEquals(List.of("Win"), keys);
        assertEquals(List.of(3), checked());
    }
}
