/*
 * Drives HomeActivity through the first-run guidance. With preferences cleared and a K20
 * KeydialDevice installed, connecting shows GuidanceDialog. Its modify button opens the editor of
 * key 1, and the editor's first opening starts the GuidanceModifyDialog tour. The test steps
 * through the tour, then opens the editor again to check that neither dialog comes back. HomeRun
 * does the launching, the advancing of time and the polling.
 */
package com.lordalix.huionkeydial.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopup;
import com.lordalix.huionkeydial.standin.KeydialDevice;
import com.lordalix.huionkeydial.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuidanceTest {

    /**
     * The HomeRun teardown also runs when an assertion fails.
     */
    @After
    public void end() {
        HomeRun.end();
    }

    @Test
    public void firstKeyLoadShowsKeyGuidanceThenFirstEditorOpenShowsTheTourOnce() {
        HomeRun.freshProcess();
        PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).clear(); // first key load, first editor
        KeydialDevice.install(KeydialDevice.Kind.K20, null, null);
        HomeActivity home = HomeRun.launch(false);
        // One second of run time lets the launch settle before the check that no guidance has
        // appeared by itself.
        HomeRun.run(1000);
        assertNull(showing(GuidanceDialog.class)); // no device, no keys: no guidance yet
        home.findViewById(R.id.tv_connectDevice).performClick();
        // The guidance follows the connect flow and not the click itself, so it is polled for with
        // a 15 s bound.
        HomeRun.until("key guidance", 15000, () -> showing(GuidanceDialog.class) != null);
        Dialog guidance = showing(GuidanceDialog.class);
        guidance.findViewById(R.id.tv_next).performClick();
        // One "next" moves the guidance to the page holding layout_modify.
        assertTrue(guidance.findViewById(R.id.layout_modify).isShown());
        guidance.findViewById(R.id.tv_modify).performClick();
        assertFalse(guidance.isShowing());

        // closing it opens the editor of key 1, whose first opening starts the tour
        HomeRun.until("editor and tour", 5000, () -> HomeRun.popup(ModifyShortcutKeysPopup.class) != null
                && showing(GuidanceModifyDialog.class) != null);
        Dialog tour = showing(GuidanceModifyDialog.class);
        ModifyShortcutKeysPopup editor = HomeRun.popup(ModifyShortcutKeysPopup.class);
        TextView next = tour.findViewById(R.id.tv_next);
        // Each "next" reveals one tour step in this order. The 100 ms after each click lets that
        // step's views settle before isShown() is checked.
        int[] shown = {R.id.layout_key, R.id.tv_cus, R.id.iv_i, R.id.layout_complete};
        for (int id : shown) {
            next.performClick();
            HomeRun.run(100);
            assertTrue(tour.findViewById(id).isShown());
        }
        assertTrue(editor.findViewById(R.id.kb_input).isShown()); // the tour opened the "enter key" tab
        // On the last step "next" reads as the "got it" string, and clicking it must close both
        // the tour and the editor.
        assertEquals(home.getString(R.string.guidance_got_it), next.getText().toString());
        next.performClick();
        HomeRun.until("tour and editor closed", 3000, () -> !tour.isShowing()
                && HomeRun.popup(ModifyShortcutKeysPopup.class) == null);

        // neither comes again
        HomeRun.run(600); // past the debounce of "modify"
        // Both first-time states were used up above, so opening the editor again from the home
        // screen must bring up neither dialog.
        home.findViewById(R.id.tv_modify).performClick();
        HomeRun.until("editor", 3000, () -> HomeRun.popup(ModifyShortcutKeysPopup.class) != null);
        assertNull(showing(GuidanceModifyDialog.class));
        assertNull(showing(GuidanceDialog.class));
    }

    private static Dialog showing(Class<? extends Dialog> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return d;
        }
        return null;
    }
}
