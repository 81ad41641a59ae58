/*
 * Shows a scaled picture of a keypad with a wheel dial and lets the user pick, rename and reassign
 * each key's shortcut. Taps are mapped into the picture's own pixels and tested against a fixed
 * table of key rectangles. A stroked mask outlines the chosen key, an info view below shows it,
 * and a second tap on the same key opens an edit popup. Through the shared KDBlet object the
 * constructor asks for the firmware version; that reply either offers an update or loads a stored
 * key group. Each hotkey reply replaces the hotkeys list that taps, edits and group operations
 * read.
 */
package com.lordalix.huionkeydial.view;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.callback.OnComplete;
import com.lordalix.huionkeydial.dialog.GuidanceDialog;
import com.lordalix.huionkeydial.popup.DialUpdatePopup;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopup;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopupTablet;
import com.lordalix.huionkeydial.utils.HexUtils;
import com.lordalix.huionkeydial.utils.KDBlet;
import com.lordalix.huionkeydial.utils.KDHotkey;
import com.lordalix.huionkeydial.utils.KDLocalHotkeyManager;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.lordalix.huionkeydial.utils.PreferencesUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.sun.mail.iap.ByteArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KDK20View extends RelativeLayout implements KDBlet.KDBletProtocol {
    /**
     * Pixel height of the picture that every hotkeyFrames rectangle is measured in; kdImageScale
     * is the shown height divided by this. The width/height ratio, 1041 / 1557 ≈ 0.6686, is the
     * subW factor used in layout.
     */
    private static final int k20ImgHeightPx = 1557;
    private static final int k20ImgWidthPx = 1041;

    /**
     * Screen pixels per picture pixel. It stays 1.0 until the view has a non-zero size.
     */
    private float kdImageScale = 1.0f;
    private ImageView kd20IV;
    private KDCornerInfoView infoView;
    /**
     * Key rectangles in picture pixels; the position in this list is the key index used for
     * selection and for hotkeys. The constructor adds 20: rows of 4, 4, 4, 4 and 2 keys (indices 0
     * to 17), then the inner dial (18) and the outer ring (19).
     */
    private ArrayList<Rect> hotkeyFrames;
    /**
     * Null until the device sends key data, and again while a group switch is pending. Entry i
     * belongs to frame i, except that frame 19 shows entries 20 and 19 together, so the ring needs
     * at least 21 entries.
     */
    private ArrayList<KDHotkey> hotkeys;
    /**
     * Created on first selection and removed when hotkeys becomes null.
     */
    private View hotkeyMaskView;
    /**
     * Non-null while an edit popup is open; taps and further popups are ignored until its callback
     * clears it.
     */
    private BasePopupView modifyKeyPopup;
    private GuidanceDialog dialog;

    /**
     * Index into hotkeyFrames of the outlined key; a tap on this same index opens the editor
     * instead of changing the selection.
     */
    private int selectedHotkeyItem = 0;
    /**group index in groups */
    private int localGroupidx = 0;

    /**
     * Builds the key table first, because touch handling and the mask read it by index. It then
     * creates the picture and info views, registers for KDBlet callbacks and only then asks for
     * the firmware version, so the reply finds this view registered.
     */
    public KDK20View(Context context) {
        super(context);

        hotkeyFrames = new ArrayList<>();
        Rect hotkF = null;
        // row 1
        int startX_1 = 24 * 7;
        int startY_1 = 507;
        for (int i=0; i<4; i++) {
            hotkF = new Rect(startX_1, startY_1, startX_1 + 159, startY_1 + 159);
            if (i == 2) {
                startX_1 += 159 + (8 * 3);
            } else {
                startX_1 += 159 + (7 * 3);
            }
            hotkeyFrames.add(hotkF);
        }
        // row 2
        int startX_2 = 24 * 7;
        // Rows sit 180 px apart (159 px key plus 21 px gap): tops 507, 687, 867 and 1047.
        int startY_2 = 687;
        for (int i=0; i<4; i++) {
            hotkF = new Rect(startX_2, startY_2, startX_2 + 159, startY_2 + 159);
            if (i == 2) {
                startX_2 += 159 + (8 * 3);
            } else {
                startX_2 += 159 + (7 * 3);
            }
            hotkeyFrames.add(hotkF);
        }
        // row 3
        int startX_3 = 24 * 7;
        int startY_3 = 867;
        for (int i=0; i<4; i++) {
            hotkF = new Rect(startX_3, startY_3, startX_3 + 159, startY_3 + 159);
            if (i == 2) {
                startX_3 += 159 + (8 * 3);
            } else {
                startX_3 += 159 + (7 * 3);
            }
            hotkeyFrames.add(hotkF);
        }
        // row 4
        int startX_4 = 24 * 7;
        int startY_4 = 1047;
        // Row 4 uses an even 180 px stride, giving x 168, 348 and 528 and leaving startX_4 at 708
        // for the tall key that follows.
        for (int i=0; i<3; i++) {
            hotkF = new Rect(startX_4, startY_4, startX_4 + 159, startY_4 + 159);
            startX_4 += 180;
            hotkeyFrames.add(hotkF);
        }
        // A tall key at x 708, 339 px high, reaching down over row 5 (159 + 180).
        hotkF = new Rect(startX_4, startY_4, startX_4 + 159, startY_4 + 339);
        hotkeyFrames.add(hotkF);
        // row 5
        Rect baseF = new Rect(24 * 7, 1227, 507, 1386 );
        hotkeyFrames.add(baseF);
        // Next key 21 px right of the wide one: x 528 to 687.
        Rect addF = new Rect(baseF.right + 3 * 7, baseF.top, baseF.right + 3 * 7 + 159, baseF.top + 159 );
        hotkeyFrames.add(addF);
        // wheel dial
        Rect wdF = new Rect(201, 189, 333, 321 );
        // Both dial rectangles are centred on (267, 255): a 132 px inner square and a 300 px outer
        // one. Touch tests run in list order, so a tap in the middle matches index 18 before it
        // can reach the ring at 19.
        hotkeyFrames.add(wdF);
        hotkF = new Rect(117, 105, 417, 405);
        hotkeyFrames.add(hotkF);

        KDBlet.singleton().addNotifyObj(this);
        // The picture is added at zero size; it gets its real size once onSizeChanged supplies the
        // view's dimensions.
        createConnectedView();
        KDBlet.singleton().sendCheckFWVersion();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateK20ImageLayoutParams();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored. Every path returns true, so this view keeps the gesture
        // and receives the ACTION_UP it acts on.
        super.onTouchEvent(event);

        if (event.getAction() == android.view.MotionEvent.ACTION_UP &&
                event.getPointerCount() == 1) {
            // Taps do nothing before key data arrives or while the edit popup is open.
            if (hotkeys != null && modifyKeyPopup == null) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) kd20IV.getLayoutParams();

                // Converts view coordinates to picture pixels by removing the picture's margins
                // and dividing by the scale. Example: scale 0.5, leftMargin 100, tap x 200 → rx
                // 200, which lies in the first column (168 to 327).
                float rx = (event.getX() - rlp.leftMargin) / kdImageScale;
                float ry = (event.getY() - rlp.topMargin) / kdImageScale;
                for (int i=0; i<hotkeyFrames.size(); i++) {
                    Rect rn = hotkeyFrames.get(i);

                    // The first containing rectangle wins and the loop stops there, so list order
                    // decides overlaps such as the dial.
                    if (rn.contains((int)rx, (int)ry)) {
                        // The first tap on a key only selects it (outline and info); a second tap
                        // on the same key opens the editor.
                        if (selectedHotkeyItem != i) {
                            selectedHotkeyItem = i;
                            addMaskLayerOnKeydialAfterUpdateSelectedItem(selectedHotkeyItem);
                            changeHotkeyInfoAfterUpdateSelectedItem(selectedHotkeyItem);
                        } else {
                            showModifyPopup();
                        }
                        infoView.hideKeyboardAndClearFocus();
                        break;
                    }
                }
            }
            return  true;
        }

        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();
    }

    private void createConnectedView() {
        kd20IV = new ImageView(getContext());
        kd20IV.setBackgroundColor(Color.TRANSPARENT);
        int iconId = generateViewId();
        kd20IV.setId(iconId);
        kd20IV.setImageResource(R.drawable.keydialk20image);
        // Zero size here; updateK20ImageLayoutParams sets the real size and margins.
        addView(kd20IV, new RelativeLayout.LayoutParams(0, 0));

        updateK20ImageLayoutParams();

        // set up info view
        infoView = new KDCornerInfoView(getContext(), null, null, null, KDBlet.KDDeviceType.k20, new KDCornerInfoView.KDInfoAction() {
            @Override
            public void performAction(int modifying) {
                showModifyPopup();
            }

            @Override
            public void focusDidEnd(KDHotkey hotkey, String name) {
                if (hotkey != null && name != null && !name.equals(hotkey.name) && hotkeys != null) {
                    hotkey.name = name;
                    KDLocalHotkeyManager.shared().updateGroupKeyName(localGroupidx, hotkey.getNumber(), name, KDBlet.KDDeviceType.k20);
                }
            }
        });
        infoView.setBackgroundResource(R.drawable.bg_r16_ffffff);
        infoView.setVisibility(View.INVISIBLE);
        // Width 0 together with ALIGN_START and ALIGN_END makes the info view exactly as wide as
        // the picture. It sits 5 dp below it.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(0, KDCornerInfoView.vHeight);
        rlp.addRule(RelativeLayout.BELOW, iconId);
        rlp.addRule(RelativeLayout.ALIGN_START, iconId);
        rlp.addRule(RelativeLayout.ALIGN_END, iconId);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        rlp.topMargin = (int) (dm.density * 5);
        addView(infoView, rlp);
    }

    /**
     * Sizes the picture at 63% of the view height with its fixed aspect ratio and centres it
     * vertically on 45.195% of the height, but never higher than minTop. If it is too wide for the
     * width less 40 dp, it is shrunk to fit the width. If its bottom plus leftV (info view height
     * plus gaps) overflows the height, it is shrunk to fit the height. Example: 1080×2000 portrait
     * at density 3 gives imgH 1260, imgW 842.4, which is under 960; uV is 903.9 − 630 = 273.9,
     * above minTop 270. Scale is 1260 / 1557 ≈ 0.809.
     */
    private void updateK20ImageLayoutParams() {
        float vW = getWidth();
        float vH = getHeight();
        // Before the first layout the size is zero; returning here keeps the previous scale and
        // params.
        if (vW <= 0 || vH <= 0) return;
        float density = getResources().getDisplayMetrics().density;

        final float subH = 0.63f;
        final float subW = 0.6686f;
        float imgH = vH * subH;
        float imgW = imgH * subW;

        float marginLeft = 20f * 2f * density;
        float leftV = KDCornerInfoView.vHeight + 5 * density;
        // Portrait leaves an extra 20 dp under the picture.
        leftV += vW < vH ? 20 * density : 0 * density;
        float minTop = (vW < vH ? 90 : 60) * density;
        float uV = vH * (0.5f * 0.9039f) - imgH / 2f;
        uV = Math.max(uV, minTop);

        // Width-limited case: fit the width first, recentre, then shrink again if the bottom still
        // overflows.
        if (imgW > vW - marginLeft) {
            imgW = vW - marginLeft;
            imgH = imgW / subW;
            uV = vH * (0.5f * 0.9039f) - imgH / 2f;
            uV = Math.max(uV, minTop);

            if (uV + imgH + leftV > vH) {
                imgH = vH - leftV - uV;
                imgW = imgH * subW;
            }
        } else {
            // Height-limited case: fit the space above leftV, then cap by width if that is still
            // too wide.
            if (uV + imgH + leftV > vH) {
                imgH = vH - leftV - uV;
                imgW = imgH * subW;

                if (imgW > vW - marginLeft) {
                    imgW = vW - marginLeft;
                    imgH = imgW / subW;
                }
            }
        }
        // Caps the picture height at 1868.4 px whatever the view size.
        if (imgH > 1200 * 1.557f) {
            imgH = 1200 * 1.557f;
            imgW = imgH * subW;
        }
        // Only the height ratio is taken; width follows from the same aspect ratio, so both axes
        // share one scale.
        kdImageScale = imgH / k20ImgHeightPx;

        RelativeLayout.LayoutParams rlm = (android.widget.RelativeLayout.LayoutParams) kd20IV.getLayoutParams();
        // Changes of one pixel or less are skipped while the left margin stays. Without this,
        // re-posting the same params could keep triggering layout.
        if (Math.abs(imgW - rlm.width) <= 1 && Math.abs(imgH - rlm.height) <= 1 && rlm.leftMargin == (int) ((vW - imgW) / 2f)) return;
        rlm.alignWithParent = true;
        // Horizontally centred; the same expression as the early-return test above, so an
        // unchanged centre is detected.
        rlm.leftMargin = (int) ((vW - imgW) / 2f);
        rlm.topMargin = (int) uV;
        rlm.width = (int) imgW;
        rlm.height = (int) imgH;
        // The params are applied in a later UI-thread message rather than inside the size
        // callback. The mask is repositioned in the same task so it follows the new margins and
        // scale.
        post(new Runnable() {
            @Override
            public void run() {
                kd20IV.setLayoutParams(rlm);

                if (hotkeyMaskView != null) {
                    addMaskLayerOnKeydialAfterUpdateSelectedItem(selectedHotkeyItem);
                }
            }
        });
    }

    /**
     * Outlines the key at idx. With no key data the mask is removed; an index beyond either list
     * leaves the mask as it is.
     */
    private void addMaskLayerOnKeydialAfterUpdateSelectedItem(int idx) {
        if (hotkeys == null) {
            if (hotkeyMaskView != null) {
                ((ViewGroup)kd20IV.getParent()).removeView(hotkeyMaskView);
                hotkeyMaskView = null;
            }
            return;
        }
        if (idx >= hotkeyFrames.size() || idx >= hotkeys.size()) return;
        if (hotkeyMaskView == null) {
            hotkeyMaskView = new View(getContext());
            hotkeyMaskView.setEnabled(false);
            hotkeyMaskView.setBackgroundColor(Color.TRANSPARENT);
            addView(hotkeyMaskView, new RelativeLayout.LayoutParams(0, 0));
        }

        float scale = kdImageScale;
        Rect rn = hotkeyFrames.get(idx);
        // The corner radius is 27 picture pixels. For the dial frames (18, 19) it equals the frame
        // width, which rounds the square outline into a circle.
        float radiusUnscaled = 27f;
        if (idx == 18 || idx == 19) {
            radiusUnscaled = rn.width();
        }
        GradientDrawable rd = new GradientDrawable();
        rd.setShape(GradientDrawable.RECTANGLE);
        rd.setCornerRadius(radiusUnscaled * scale);
        // The stroke is 9 picture pixels after scaling, so the outline thickens and thins with the
        // picture.
        rd.setStroke((int) (9 * scale), 0xFF0A84FF);
        hotkeyMaskView.setBackground(rd);

        RelativeLayout.LayoutParams maskRlp  = (RelativeLayout.LayoutParams) hotkeyMaskView.getLayoutParams();
        RelativeLayout.LayoutParams rlp = (android.widget.RelativeLayout.LayoutParams) kd20IV.getLayoutParams();
        // Frame origin in screen terms is the scaled picture offset plus the picture's margins.
        // Example: left 168, scale 0.5, leftMargin 100 → 184.
        maskRlp.leftMargin = (int) (rn.left * scale) + rlp.leftMargin;
        maskRlp.topMargin = (int) (rn.top * scale) + rlp.topMargin;
        maskRlp.width = (int) (rn.width() * scale);
        maskRlp.height = (int) (rn.height() * scale);
        hotkeyMaskView.setLayoutParams(maskRlp);
    }

    /**
     * Shows the selected key in the info view, or hides the view when there is no key data. The
     * outer ring (19) shows two entries, hotkeys[20] first and then hotkeys[19], and hides the
     * view if entry 20 is missing.
     */
    private void changeHotkeyInfoAfterUpdateSelectedItem(int idx) {
        if (hotkeys == null) {
            infoView.setVisibility(View.INVISIBLE);
            return;
        }
        if (infoView == null || idx >= hotkeys.size()) return;

        infoView.setVisibility(View.VISIBLE);
        if (idx != 19) {
            infoView.setInfo(new KDHotkey[]{hotkeys.get(idx)}, null, null, true);
        } else {
            int tidx = idx + 1;
            if (tidx >= hotkeys.size()) {
                infoView.setVisibility(View.INVISIBLE);
                return;
            }
            infoView.setInfo(new KDHotkey[]{hotkeys.get(idx + 1), hotkeys.get(idx)},
                    null, null, true);
        }
    }

    /**
     * Opens a one-time guide pointing from the first key's on-screen rectangle to the info view's
     * action text. frameRect.top gives the top of the visible window area. Dismissing it opens the
     * editor for the current selection.
     */
    private void showKeyGuidanceDialog() {
        if (dialog != null) return;
        final int[] popLoc = new int[2];
        final int[] layoutLoc = new int[2];
        Rect anchorRect = infoView.getActionTextViewRectOnScreen();
        layoutLoc[0] = anchorRect.left;
        layoutLoc[1] = anchorRect.top;
        Rect frameRect = new Rect();
        ((AppCompatActivity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frameRect);
        Rect rn = hotkeyFrames.get(0);
        kd20IV.getLocationOnScreen(popLoc);
        // Key 0's screen position is the picture's screen location plus its scaled frame offset.
        popLoc[0] += (int) (rn.left * kdImageScale);
        popLoc[1] += (int) (rn.top * kdImageScale);

        View anchor = new View(getContext());
        dialog = new GuidanceDialog(getContext(), popLoc, layoutLoc, frameRect.top, (int)(rn.width() * kdImageScale), (int)(rn.height() * kdImageScale));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is cleared before showModifyPopup runs, so the guard in
                // showKeyGuidanceDialog no longer blocks a later guide.
                KDK20View.this.dialog.setOnDismissListener(null);
                KDK20View.this.dialog = null;
                showModifyPopup();
            }
        });
        dialog.show();
    }

    /**
     * Applies the edit popup's result to the selected key. The ring's list holds two keys:
     * newKeys[1] pairs with hotkeys[19] and newKeys[0] with hotkeys[20], the same order
     * showModifyPopup used. A non-empty, different name is copied onto the old key. When
     * KDHotkey.equals reports a difference, the entry is replaced by a key built from the new data
     * but keeping the old number and name.
     */
    private void sendNewHotkeys(List<KDHotkey> newKeys) {
        if (newKeys == null || newKeys.isEmpty() || hotkeys == null || selectedHotkeyItem >= hotkeys.size()) return;
        if (selectedHotkeyItem == 19 && newKeys.size() < 2) return;

        boolean isOneShotChanged = false;
        KDHotkey newHotkey = newKeys.get(selectedHotkeyItem == 19 ? 1 : 0);
        KDHotkey oldHotkey = hotkeys.get(selectedHotkeyItem);
        boolean isNameChanged = false;

        if (newHotkey.name != null && !newHotkey.name.isEmpty() && !newHotkey.name.equals(oldHotkey.name)) {
            isNameChanged = true;
            oldHotkey.name = newHotkey.name;
        }

        if (!newHotkey.equals(oldHotkey)) {
            // remove the old, and add the new
            hotkeys.remove(selectedHotkeyItem);
            KDHotkey newKey = new KDHotkey(newHotkey.getData(), oldHotkey.getNumber());
            newKey.name = oldHotkey.name;
            hotkeys.add(selectedHotkeyItem, newKey);

            isOneShotChanged = true;
        }
        if (selectedHotkeyItem == 19) {
            KDHotkey oldHotkey2 = hotkeys.get(selectedHotkeyItem + 1);
            KDHotkey newHotkey2 = newKeys.get(0);

            if (newHotkey2.name != null && !newHotkey2.name.isEmpty() && !newHotkey2.name.equals(oldHotkey2.name)) {
                isNameChanged = true;
                oldHotkey2.name = newHotkey2.name;
            }
            if (!newHotkey2.equals(oldHotkey2)) {
                hotkeys.remove(selectedHotkeyItem + 1);
                KDHotkey newKey = new KDHotkey(newHotkey2.getData(), oldHotkey2.getNumber());
                newKey.name = oldHotkey2.name;
                hotkeys.add(selectedHotkeyItem + 1, newKey);

                isOneShotChanged = true;
            }
        }

        // The full key list is sent to the device only when some key's data changed. Its
        // set-hotkey reply triggers a fresh read, which refreshes the display.
        if (isOneShotChanged) {
            KDBlet.singleton().sendHotkeysData(KDHotkey.dataFromHotkeys(hotkeys, 0));
        }
        // Any change, rename or data, is saved to the current local group.
        if (isNameChanged || isOneShotChanged) {
            KDLocalHotkeyManager.shared().updateGroup(localGroupidx, null, hotkeys, KDBlet.KDDeviceType.k20);
            // set up local
        }
        // A pure rename produces no device read, so the info view is refreshed here instead.
        if (isNameChanged && !isOneShotChanged) {
            changeHotkeyInfoAfterUpdateSelectedItem(selectedHotkeyItem);
        }
    }

    /**
     * Makes idx the current group; a negative idx means the last group index stored locally.
     * Stored keys are pushed to the device. If the group has no key data, the method falls back to
     * group 0 and asks the device for its keys.
     */
    private void exchangeGroup(int idx) {
        if (idx < 0) {
            localGroupidx = KDLocalHotkeyManager.shared().latestGroupIndex(KDBlet.KDDeviceType.k20);
        } else {
            localGroupidx = idx;
        }
        // Clearing hotkeys disables taps, editing and group operations until the device's next
        // hotkey reply restores the list.
        hotkeys = null;

        ByteArray hData = null;
        ArrayList<KDHotkey> keys = KDLocalHotkeyManager.shared().
                keysOfGroup(localGroupidx, KDBlet.KDDeviceType.k20);
        if (keys != null) {
            hData = KDHotkey.dataFromHotkeys(keys, 0);
        }
        if (hData != null) {
            KDBlet.singleton().sendHotkeysData(hData);
        } else {
            localGroupidx = 0;
            KDBlet.singleton().readHotkeys(0);
        }
    }

    /**
     * Operation 0 switches to groupIdxs[0], 1 appends the current keys as a new group named name,
     * and 2 deletes the listed groups. It returns false when no key data is loaded, for an unknown
     * operation, or when 0 names the group already in use.
     */
    public boolean groupOperation(int operate, final int[] groupIdxs, String name) {
        if (hotkeys == null) return false;

        if (operate == 0 && groupIdxs[0] != localGroupidx) {
            exchangeGroup(groupIdxs[0]);
            // Storing it as the latest group lets exchangeGroup(-1) restore this choice next time.
            KDLocalHotkeyManager.shared().updateLatestGroupIndex(groupIdxs[0], KDBlet.KDDeviceType.k20);
            return true;
        } else if (operate == 1) { // append
            if (name == null) name = getResources().getString(R.string.str_unset);
            int finaleIdx = KDLocalHotkeyManager.shared().appendGroup(name, hotkeys, KDBlet.KDDeviceType.k20);
            // A negative result means the append failed; the current group is then left unchanged.
            if (finaleIdx >= 0) {
                localGroupidx = finaleIdx;
            }
            return finaleIdx >= 0;
        } else if (operate == 2) { // remove
            KDLocalHotkeyManager.shared().removeGroups(groupIdxs, KDBlet.KDDeviceType.k20);
            // If the group in use was deleted, the view falls back to group 0.
            for (int idx : groupIdxs) {
                if (idx == localGroupidx) {
                    exchangeGroup(0);
                    break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A stored group is a map whose key is the group name; the first key is taken. Without a
     * stored group the default label is returned.
     */
    public String getCurrentGroupName() {
        HashMap<String, ArrayList<KDHotkey>> cGs = KDLocalHotkeyManager.shared().
                localGroupAtIndex(localGroupidx, KDBlet.KDDeviceType.k20);
        if (cGs != null) {
            return (String) cGs.keySet().toArray()[0];
        }
        return getResources().getString(R.string.str_default);
    }

    public boolean changeGroupName(String newName) {
        // Group 0 cannot be renamed, and no group can be renamed before key data is loaded;
        // canChangeGroupName applies the same rule.
        if (hotkeys == null || localGroupidx == 0) {
            return false;
        }
        return KDLocalHotkeyManager.shared().updateGroup(localGroupidx, newName, null, KDBlet.KDDeviceType.k20);
    }

    public boolean canChangeGroupName() {
        return hotkeys != null && localGroupidx != 0;
    }

    /**
     * Releases the info view and detaches it if this view still holds it. Called from
     * onDetachedFromWindow.
     */
    public void clear() {
        if (infoView != null) {
            infoView.clear();
            if (infoView.getParent() == this) removeView(infoView);
        }
    }
    // MARK: KDBletProtocol
    @Override
    public void bletDidReceiveVersionData(ByteArray data, int major) {
        // Null data yields an empty hex string, so no version is read and no update is offered.
        String hexStr = data != null ? HexUtils.ByteArrToHex(data.getBytes()) : "";
        String version = "";

        // 38 hex characters are 19 bytes. Characters 4 to 37 skip the first 2 bytes and turn the
        // next 17 into text.
        if (hexStr.length() >= 38) {
            version = HexUtils.convertHexToString(hexStr.substring(4, 38));
        }
        // Text versions are compared case-insensitively and character by character against a fixed
        // threshold, and a lower value offers an update. For major 1 without an update, the line
        // version is requested next. For any other major without an update, the stored key group
        // is loaded.
        if (major == 1) {
            if (!version.isEmpty() && version.compareToIgnoreCase("LORDALIX_T21h_230628") < 0) {
                showUpdateDialPopup();
            } else {
                KDBlet.singleton().sendCheckFW_lineVersion();
            }
        } else {
            if (!version.isEmpty() && version.compareToIgnoreCase("LORDALIX_T21h_230406") < 0) {
                showWireVersionUpdateDialPopup();
            } else {
                exchangeGroup(-1);
            }
        }
    }

    @Override
    public void bletDidReceiveHotkeyValuesData(ByteArray data) {
        // Sums the ten bytes before the last one; for length 20 that is indices 9 to 18. Each byte
        // is at most 255, so 2550 is reached only when all ten are 0xFF.
        int len = data.getBytes().length;
        byte [] dbts = data.getBytes();
        if (len > 11) {
            int chksum = 0;
            for (int i = 2; i < 12; i++) {
                chksum += (dbts[dbts.length-i] & 0xff);
            }
            if (chksum == 10 * 255) { // ten trailing bytes all 0xFF: reset the device
                KDBlet.singleton().resetDevice();
                return;
            }
        }

        ArrayList<KDHotkey> newKeys = KDHotkey.parseData(data);

        // Unparsable data clears the key list, which removes the mask and hides the info view.
        if (newKeys == null) {
            hotkeys = null;
            addMaskLayerOnKeydialAfterUpdateSelectedItem(0);
            changeHotkeyInfoAfterUpdateSelectedItem(0);
        } else {
            // When the key count is unchanged, names are carried over from the current list by key
            // number. Otherwise they come from the current local group, and the mask is redrawn
            // because the list is new.
            if (hotkeys != null && hotkeys.size() == newKeys.size()) {
                for (KDHotkey newHK: newKeys) {
                    for (KDHotkey oHK: hotkeys) {
                        if (newHK.getNumber() == oHK.getNumber()) {
                            newHK.name = oHK.name;
                            break;
                        }
                    }
                }
                hotkeys = newKeys;
            } else {
                ArrayList<KDHotkey> oldKeys = KDLocalHotkeyManager.shared().
                        keysOfGroup(localGroupidx, KDBlet.KDDeviceType.k20);
                if (oldKeys != null) {
                    for (KDHotkey newHK: newKeys) {
                        for (KDHotkey oldKey: oldKeys) {
                            if (newHK.getNumber() == oldKey.getNumber()) {
                                newHK.name = oldKey.name;
                                break;
                            }
                        }
                    }
                }
                hotkeys = newKeys;
                addMaskLayerOnKeydialAfterUpdateSelectedItem(selectedHotkeyItem);
            }
            changeHotkeyInfoAfterUpdateSelectedItem(selectedHotkeyItem);

            // set up local
            boolean empt = KDLocalHotkeyManager.shared().isLocalGroupsEmptyOfType(KDBlet.KDDeviceType.k20);
            if (empt) {
                KDLocalHotkeyManager.shared().appendGroup("Default", newKeys, KDBlet.KDDeviceType.k20);
            }

            // The guide is shown once, on the first key load, and only while key 0 is selected;
            // the flag is then cleared.
            if (PreferencesUtil.getInstance(getContext()).getBoolean("isFirstKeyLoad", true) && selectedHotkeyItem == 0) {
                showKeyGuidanceDialog();
                PreferencesUtil.getInstance(getContext()).putBoolean("isFirstKeyLoad", false);
            }
        }
    }

    @Override
    public void bletDidReceiveSetHotkeyResponse(boolean success) {
        KDBlet.singleton().readHotkeys(0);
    }

    /**
     * Opens the phone or tablet edit popup for the selected key and passes its shortcut texts.
     * Names are passed only for single keys. The ring needs 21 entries and sends hotkeys[20] then
     * hotkeys[19].
     */
    private void showModifyPopup() {
        if (hotkeys == null || modifyKeyPopup != null) return;
        if ((selectedHotkeyItem == 19 && hotkeys.size() < 21) || selectedHotkeyItem >= hotkeys.size()) return;

        String[] hkStrings = new String[selectedHotkeyItem == 19? 2 : 1];
        String[] oHKeyNames = null;
        if (selectedHotkeyItem != 19) {
            hkStrings[0] = hotkeys.get(selectedHotkeyItem).getText();
            if (hotkeys.get(selectedHotkeyItem).name != null) {
                oHKeyNames = new String[1];
                oHKeyNames[0] = hotkeys.get(selectedHotkeyItem).name;
            }
        } else {
            hkStrings[0] = hotkeys.get(selectedHotkeyItem + 1).getText();
            hkStrings[1] = hotkeys.get(selectedHotkeyItem).getText();
        }

        if (!PGUtil.isTablet(getContext())) {
            modifyKeyPopup = new ModifyShortcutKeysPopup(getContext(), hkStrings, oHKeyNames, selectedHotkeyItem, new OnComplete() {

                @Override
                public void onBack(List<KDHotkey> newKeys) {
                    // The field is cleared before sending, so the next tap can open a popup again.
                    modifyKeyPopup = null;
                    sendNewHotkeys(newKeys);
                }
            });
        } else {
            modifyKeyPopup = new ModifyShortcutKeysPopupTablet(getContext(), hkStrings, oHKeyNames, selectedHotkeyItem, new OnComplete() {

                @Override
                public void onBack(List<KDHotkey> newKeys) {
                    modifyKeyPopup = null;
                    sendNewHotkeys(newKeys);
                }
            });
        }
        new XPopup.Builder(getContext())
                .isViewMode(false)
                .autoFocusEditText(false)
                .isDestroyOnDismiss(true)
                .asCustom(modifyKeyPopup)
                .show();
    }

    private void showUpdateDialPopup() {
        // Captured up front so the unpair after an update targets the device that was connected
        // when the popup opened.
        final BluetoothDevice dev = KDBlet.singleton().getConnectedBleDevice();

        new XPopup.Builder(getContext())
                .isViewMode(false)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .isDestroyOnDismiss(true)
                .setPopupCallback(new XPopupCallback() {

                    @Override
                    public void onShow(BasePopupView popupView) {

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        // Only when the update popup records that an over-the-air update took
                        // place is the device unpaired; the static flag is then reset for the next
                        // run.
                        if (DialUpdatePopup.isHaveDoOta) {
                            KDBlet.singleton().unpairSpecifiedDevice(dev);
                            DialUpdatePopup.isHaveDoOta = false;
                        }
                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return false;
                    }

                    @Override
                    public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                    }

                    @Override
                    public void onDrag(BasePopupView popupView, int value, float percentPercent, boolean upOrLeft) {

                    }

                    @Override
                    public void onClickOutside(BasePopupView popupView) {

                    }

                    @Override
                    public void beforeShow(BasePopupView popupView) {

                    }

                    @Override
                    public void beforeDismiss(BasePopupView popupView) {

                    }

                    @Override
                    public void onCreated(BasePopupView popupView) {

                    }
                })
                .asCustom(new DialUpdatePopup(getContext(),
                        KDBlet.singleton().getConnectedBleDevice(),
                        "K20_Blue_T21h_TX_20230628.bin", true))
                .show();
    }

    /**
     * Same locked popup as showUpdateDialPopup, but with false as the last DialUpdatePopup
     * argument and no action on dismiss.
     */
    private void showWireVersionUpdateDialPopup() {
        new XPopup.Builder(getContext())
                .isViewMode(false)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .isDestroyOnDismiss(true)
                .setPopupCallback(new XPopupCallback() {

                    @Override
                    public void onShow(BasePopupView popupView) {

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return false;
                    }

                    @Override
                    public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                    }

                    @Override
                    public void onDrag(BasePopupView popupView, int value, float percentPercent, boolean upOrLeft) {

                    }

                    @Override
                    public void onClickOutside(BasePopupView popupView) {

                    }

                    @Override
                    public void beforeShow(BasePopupView popupView) {

                    }

                    @Override
                    public void beforeDismiss(BasePopupView popupView) {

                    }

                    @Override
                    public void onCreated(BasePopupView popupView) {

                    }
                })
                .asCustom(new DialUpdatePopup(getContext(),
                        KDBlet.singleton().getConnectedBleDevice(),
                        "K20_Blue_T21h_TX_20230628.bin", false))
                .show();
    }
}
