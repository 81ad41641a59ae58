/*
 * Gives typed, non-null access to the views of the popup_modify_shortcut_keys_tablet layout, whose
 * root is a RelativeLayout. Either inflate overload builds the view tree and hands its root to
 * bind. bind looks up 31 child views by id in a fixed order and passes them all to the private
 * constructor, so every public field is set once and never reassigned. If any lookup fails, bind
 * throws at once with the first missing id, and no binding is returned. Callers reach the views
 * through the fields, and getRoot gives the top view to display.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.view.KeyBoardsListView;
import com.lordalix.huionkeydial.view.KeyBoardsView;
import com.lordalix.huionkeydial.view.ShortKeyView;

/**
 * 修改 KEY 上的功能
 */

public final class PopupModifyShortcutKeysTabletBinding implements ViewBinding {
    /**
     * The top of the inflated tree: bind stores the very object it was given, cast to
     * RelativeLayout, and getRoot hands it back.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final EditText etKeyCusname;

    @NonNull
    public final ImageView ivAdvClose;

    @NonNull
    public final ImageView ivAdvertise;

    @NonNull
    public final ImageView ivSwap;

    @NonNull
    public final KeyBoardsView kbArrow;

    @NonNull
    public final KeyBoardsView kbF;

    @NonNull
    public final KeyBoardsView kbInput;

    @NonNull
    public final KeyBoardsView kbMedia;

    @NonNull
    public final KeyBoardsListView kblFunction;

    @NonNull
    public final KeyBoardsListView kblModifier;

    @NonNull
    public final KeyBoardsListView kblMouse;

    @NonNull
    public final KeyBoardsListView kblOther;

    @NonNull
    public final FrameLayout layoutAdv;

    @NonNull
    public final LinearLayout layoutCcw;

    @NonNull
    public final LinearLayout layoutCw;

    @NonNull
    public final FrameLayout layoutDial;

    @NonNull
    public final ShortKeyView leftShortKeyView;

    /**
     * Typed as NestedScrollView, not LinearLayout, so code using this field gets scrolling methods
     * rather than LinearLayout ones.
     */
    @NonNull
    public final NestedScrollView llEnterKeyLayout;

    @NonNull
    public final LinearLayout llPresetLayout;

    @NonNull
    public final ShortKeyView rightShortKeyView;

    /**
     * bind sets no adapter on this RecyclerView, so any items it shows come from what callers
     * attach after binding.
     */
    @NonNull
    public final RecyclerView rvShortKey;

    @NonNull
    public final ShortKeyView shortKeyView;

    @NonNull
    public final TextView tabCcw;

    @NonNull
    public final TextView tabCw;

    @NonNull
    public final TextView tvComplete;

    @NonNull
    public final TextView tvCurrentKey;

    @NonNull
    public final TextView tvEnterKey;

    @NonNull
    public final TextView tvPreset;

    @NonNull
    public final TextView tvShortcutKey;

    @NonNull
    public final LinearLayout viewKeyCusname;

    @NonNull
    public final LinearLayout viewKeyName;

    /**
     * Private, so bind is the only way to build an instance; it receives views that bind has
     * already checked for null and only stores them.
     */
    private PopupModifyShortcutKeysTabletBinding(@NonNull RelativeLayout rootView,
            @NonNull EditText etKeyCusname, @NonNull ImageView ivAdvClose,
            @NonNull ImageView ivAdvertise, @NonNull ImageView ivSwap,
            @NonNull KeyBoardsView kbArrow, @NonNull KeyBoardsView kbF,
            @NonNull KeyBoardsView kbInput, @NonNull KeyBoardsView kbMedia,
            @NonNull KeyBoardsListView kblFunction, @NonNull KeyBoardsListView kblModifier,
            @NonNull KeyBoardsListView kblMouse, @NonNull KeyBoardsListView kblOther,
            @NonNull FrameLayout layoutAdv, @NonNull LinearLayout layoutCcw,
            @NonNull LinearLayout layoutCw, @NonNull FrameLayout layoutDial,
            @NonNull ShortKeyView leftShortKeyView, @NonNull NestedScrollView llEnterKeyLayout,
            @NonNull LinearLayout llPresetLayout, @NonNull ShortKeyView rightShortKeyView,
            @NonNull RecyclerView rvShortKey, @NonNull ShortKeyView shortKeyView,
            @NonNull TextView tabCcw, @NonNull TextView tabCw, @NonNull TextView tvComplete,
            @NonNull TextView tvCurrentKey, @NonNull TextView tvEnterKey,
            @NonNull TextView tvPreset, @NonNull TextView tvShortcutKey,
            @NonNull LinearLayout viewKeyCusname, @NonNull LinearLayout viewKeyName) {
        // Assignment order here is free, but argument order at the call site is not. Many
        // parameters share a type, so a call that swaps, say, tabCcw and tabCw still compiles and
        // quietly binds each field to the other view.
        this.rootView = rootView;
        this.etKeyCusname = etKeyCusname;
        this.ivAdvClose = ivAdvClose;
        this.ivAdvertise = ivAdvertise;
        this.ivSwap = ivSwap;
        this.kbArrow = kbArrow;
        this.kbF = kbF;
        this.kbInput = kbInput;
        this.kbMedia = kbMedia;
        this.kblFunction = kblFunction;
        this.kblModifier = kblModifier;
        this.kblMouse = kblMouse;
        this.kblOther = kblOther;
        this.layoutAdv = layoutAdv;
        this.layoutCcw = layoutCcw;
        this.layoutCw = layoutCw;
        this.layoutDial = layoutDial;
        this.leftShortKeyView = leftShortKeyView;
        this.llEnterKeyLayout = llEnterKeyLayout;
        this.llPresetLayout = llPresetLayout;
        this.rightShortKeyView = rightShortKeyView;
        this.rvShortKey = rvShortKey;
        this.shortKeyView = shortKeyView;
        this.tabCcw = tabCcw;
        this.tabCw = tabCw;
        this.tvComplete = tvComplete;
        this.tvCurrentKey = tvCurrentKey;
        this.tvEnterKey = tvEnterKey;
        this.tvPreset = tvPreset;
        this.tvShortcutKey = tvShortcutKey;
        this.viewKeyCusname = viewKeyCusname;
        this.viewKeyName = viewKeyName;
    }

    /**
     * Satisfies ViewBinding with the narrower RelativeLayout return type, so callers need no cast
     * to use RelativeLayout methods on the root.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so layout attributes on the root that need a parent are not turned
     * into layout params; the caller must add the returned root to a container itself.
     */
    @NonNull
    public static PopupModifyShortcutKeysTabletBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent, when given, is used only to build the root's layout params during inflation;
     * attaching is done afterwards by hand.
     */
    @NonNull
    public static PopupModifyShortcutKeysTabletBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so inflate returns this layout's own root; with true it
        // would return parent, and bind would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.popup_modify_shortcut_keys_tablet, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly; inflate(inflater, null, true) ends here with a NullPointerException before any
        // binding.
        if (attachToParent) {
            parent.addView(root);
        }
        // The root is bound whether or not it was attached, so a missing view still throws from
        // bind even after the root has been added to parent.
        return bind(root);
    }

    /**
     * Also works on a root inflated elsewhere, as long as it is a RelativeLayout holding every
     * required id beneath it. Otherwise it throws NullPointerException for a missing id, or
     * ClassCastException for a wrong root or view type.
     */
    @NonNull
    public static PopupModifyShortcutKeysTabletBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        // The labeled block is the single success path and ends in return, so reaching the code
        // after it always means some lookup came back null.
        missingId: {
            // Lookups stop at the first null, so only the earliest missing id in this sequence is
            // reported; with both iv_swap and tv_preset absent, the message names iv_swap and
            // tv_preset is never checked.
            id = R.id.et_key_cusname;
            // The generic lookup is cast to the declared variable type, so a view with this id but
            // another class fails here with ClassCastException rather than being reported as
            // missing.
            EditText etKeyCusname = ViewBindings.findChildViewById(rootView, id);
            if (etKeyCusname == null) {
                break missingId;
            }

            id = R.id.iv_adv_close;
            ImageView ivAdvClose = ViewBindings.findChildViewById(rootView, id);
            if (ivAdvClose == null) {
                break missingId;
            }

            id = R.id.iv_advertise;
            ImageView ivAdvertise = ViewBindings.findChildViewById(rootView, id);
            if (ivAdvertise == null) {
                break missingId;
            }

            id = R.id.iv_swap;
            ImageView ivSwap = ViewBindings.findChildViewById(rootView, id);
            if (ivSwap == null) {
                break missingId;
            }

            id = R.id.kb_arrow;
            KeyBoardsView kbArrow = ViewBindings.findChildViewById(rootView, id);
            if (kbArrow == null) {
                break missingId;
            }

            id = R.id.kb_f;
            KeyBoardsView kbF = ViewBindings.findChildViewById(rootView, id);
            if (kbF == null) {
                break missingId;
            }

            id = R.id.kb_input;
            KeyBoardsView kbInput = ViewBindings.findChildViewById(rootView, id);
            if (kbInput == null) {
                break missingId;
            }

            id = R.id.kb_media;
            KeyBoardsView kbMedia = ViewBindings.findChildViewById(rootView, id);
            if (kbMedia == null) {
                break missingId;
            }

            id = R.id.kbl_function;
            KeyBoardsListView kblFunction = ViewBindings.findChildViewById(rootView, id);
            if (kblFunction == null) {
                break missingId;
            }

            id = R.id.kbl_modifier;
            KeyBoardsListView kblModifier = ViewBindings.findChildViewById(rootView, id);
            if (kblModifier == null) {
                break missingId;
            }

            id = R.id.kbl_mouse;
            KeyBoardsListView kblMouse = ViewBindings.findChildViewById(rootView, id);
            if (kblMouse == null) {
                break missingId;
            }

            id = R.id.kbl_other;
            KeyBoardsListView kblOther = ViewBindings.findChildViewById(rootView, id);
            if (kblOther == null) {
                break missingId;
            }

            id = R.id.layout_adv;
            FrameLayout layoutAdv = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdv == null) {
                break missingId;
            }

            id = R.id.layout_ccw;
            LinearLayout layoutCcw = ViewBindings.findChildViewById(rootView, id);
            if (layoutCcw == null) {
                break missingId;
            }

            id = R.id.layout_cw;
            LinearLayout layoutCw = ViewBindings.findChildViewById(rootView, id);
            if (layoutCw == null) {
                break missingId;
            }

            id = R.id.layout_dial;
            FrameLayout layoutDial = ViewBindings.findChildViewById(rootView, id);
            if (layoutDial == null) {
                break missingId;
            }

            id = R.id.leftShortKeyView;
            ShortKeyView leftShortKeyView = ViewBindings.findChildViewById(rootView, id);
            if (leftShortKeyView == null) {
                break missingId;
            }

            id = R.id.ll_enter_key_layout;
            NestedScrollView llEnterKeyLayout = ViewBindings.findChildViewById(rootView, id);
            if (llEnterKeyLayout == null) {
                break missingId;
            }

            id = R.id.ll_preset_layout;
            LinearLayout llPresetLayout = ViewBindings.findChildViewById(rootView, id);
            if (llPresetLayout == null) {
                break missingId;
            }

            id = R.id.rightShortKeyView;
            ShortKeyView rightShortKeyView = ViewBindings.findChildViewById(rootView, id);
            if (rightShortKeyView == null) {
                break missingId;
            }

            id = R.id.rv_short_key;
            RecyclerView rvShortKey = ViewBindings.findChildViewById(rootView, id);
            if (rvShortKey == null) {
                break missingId;
            }

            id = R.id.shortKeyView;
            ShortKeyView shortKeyView = ViewBindings.findChildViewById(rootView, id);
            if (shortKeyView == null) {
                break missingId;
            }

            id = R.id.tab_ccw;
            TextView tabCcw = ViewBindings.findChildViewById(rootView, id);
            if (tabCcw == null) {
                break missingId;
            }

            id = R.id.tab_cw;
            TextView tabCw = ViewBindings.findChildViewById(rootView, id);
            if (tabCw == null) {
                break missingId;
            }

            id = R.id.tv_complete;
            TextView tvComplete = ViewBindings.findChildViewById(rootView, id);
            if (tvComplete == null) {
                break missingId;
            }

            id = R.id.tv_current_key;
            TextView tvCurrentKey = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentKey == null) {
                break missingId;
            }

            id = R.id.tv_enter_key;
            TextView tvEnterKey = ViewBindings.findChildViewById(rootView, id);
            if (tvEnterKey == null) {
                break missingId;
            }

            id = R.id.tv_preset;
            TextView tvPreset = ViewBindings.findChildViewById(rootView, id);
            if (tvPreset == null) {
                break missingId;
            }

            id = R.id.tv_shortcut_key;
            TextView tvShortcutKey = ViewBindings.findChildViewById(rootView, id);
            if (tvShortcutKey == null) {
                break missingId;
            }

            id = R.id.view_key_cusname;
            LinearLayout viewKeyCusname = ViewBindings.findChildViewById(rootView, id);
            if (viewKeyCusname == null) {
                break missingId;
            }

            id = R.id.view_key_name;
            LinearLayout viewKeyName = ViewBindings.findChildViewById(rootView, id);
            if (viewKeyName == null) {
                break missingId;
            }

            // All 31 views are known non-null at this point. The cast assumes the layout root is a
            // RelativeLayout, and the argument order must follow the constructor's parameter list
            // exactly.
            return new PopupModifyShortcutKeysTabletBinding((RelativeLayout) rootView, etKeyCusname,
                    ivAdvClose, ivAdvertise, ivSwap, kbArrow, kbF, kbInput, kbMedia, kblFunction,
                    kblModifier, kblMouse, kblOther, layoutAdv, layoutCcw, layoutCw, layoutDial,
                    leftShortKeyView, llEnterKeyLayout, llPresetLayout, rightShortKeyView,
                    rvShortKey, shortKeyView, tabCcw, tabCw, tvComplete, tvCurrentKey, tvEnterKey,
                    tvPreset, tvShortcutKey, viewKeyCusname, viewKeyName);
        }
        // getResourceName turns the numeric id into its full package:type/entry form, so an absent
        // kb_f gives a message ending in ':id/kb_f'. It throws Resources.NotFoundException instead
        // if the id is unknown to these Resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Nothing is caught here, so the failure reaches whoever called bind or inflate.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
