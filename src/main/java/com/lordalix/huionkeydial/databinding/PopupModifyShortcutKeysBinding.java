/*
 * Binds the popup_modify_shortcut_keys layout to 33 public final view fields: four KeyBoardsView
 * and four KeyBoardsListView instances, three ShortKeyView instances, a RecyclerView, an EditText,
 * text tabs and several container layouts. Callers get an instance through inflate or bind;
 * inflate delegates to bind, which looks up every view by id in a fixed order and only then calls
 * the private constructor. The binding adds no listeners, adapters or state of its own, so every
 * behaviour of these views is set up by the code that holds the binding.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class PopupModifyShortcutKeysBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind gets it by casting the view it is
   * given, so the layout root has to stay a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View blankBackground;

  /**
   * The only EditText in the binding; text typed into it is not read or stored here.
   */
  @NonNull
  public final EditText etKeyCusname;

  @NonNull
  public final ImageView ivAdvClose;

  @NonNull
  public final ImageView ivAdvertise;

  @NonNull
  public final ImageView ivSwap;

  /**
   * kbArrow, kbF, kbInput and kbMedia share the KeyBoardsView type but are found by separate ids,
   * so each can be configured on its own.
   */
  @NonNull
  public final KeyBoardsView kbArrow;

  @NonNull
  public final KeyBoardsView kbF;

  @NonNull
  public final KeyBoardsView kbInput;

  @NonNull
  public final KeyBoardsView kbMedia;

  /**
   * The four KeyBoardsListView fields follow the same pattern as the KeyBoardsView group above,
   * with one field per id.
   */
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

  /**
   * layoutCcw and layoutCw form a LinearLayout pair, matched by the tabCcw and tabCw text views
   * further down; this binding does not link a tab to its layout, so that link is made by the
   * caller.
   */
  @NonNull
  public final LinearLayout layoutCcw;

  @NonNull
  public final LinearLayout layoutCw;

  /**
   * layoutDial and layoutAdv are the two FrameLayout fields; every other field named layout or ll
   * is a LinearLayout, except llEnterKeyLayout.
   */
  @NonNull
  public final FrameLayout layoutDial;

  @NonNull
  public final LinearLayout layoutDismiss;

  /**
   * One of three ShortKeyView fields, along with rightShortKeyView and shortKeyView; the binding
   * treats all three alike and gives none of them extra setup.
   */
  @NonNull
  public final ShortKeyView leftShortKeyView;

  /**
   * Despite the ll prefix this is a NestedScrollView, not a LinearLayout, so casting it to
   * LinearLayout would fail.
   */
  @NonNull
  public final NestedScrollView llEnterKeyLayout;

  @NonNull
  public final LinearLayout llPresetLayout;

  @NonNull
  public final ShortKeyView rightShortKeyView;

  /**
   * This binding sets no adapter or layout manager on it; both must come from the layout or from
   * the caller.
   */
  @NonNull
  public final RecyclerView rvShortKey;

  @NonNull
  public final ShortKeyView shortKeyView;

  /**
   * tabCcw and tabCw are plain TextView instances; no tab selection state is kept in this binding.
   */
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
   * Private and reached only from bind, after all 33 lookups have succeeded, which is what makes
   * the NonNull annotations on the fields hold.
   */
  private PopupModifyShortcutKeysBinding(@NonNull LinearLayout rootView,
      @NonNull View blankBackground, @NonNull EditText etKeyCusname, @NonNull ImageView ivAdvClose,
      @NonNull ImageView ivAdvertise, @NonNull ImageView ivSwap, @NonNull KeyBoardsView kbArrow,
      @NonNull KeyBoardsView kbF, @NonNull KeyBoardsView kbInput, @NonNull KeyBoardsView kbMedia,
      @NonNull KeyBoardsListView kblFunction, @NonNull KeyBoardsListView kblModifier,
      @NonNull KeyBoardsListView kblMouse, @NonNull KeyBoardsListView kblOther,
      @NonNull FrameLayout layoutAdv, @NonNull LinearLayout layoutCcw,
      @NonNull LinearLayout layoutCw, @NonNull FrameLayout layoutDial,
      @NonNull LinearLayout layoutDismiss, @NonNull ShortKeyView leftShortKeyView,
      @NonNull NestedScrollView llEnterKeyLayout, @NonNull LinearLayout llPresetLayout,
      @NonNull ShortKeyView rightShortKeyView, @NonNull RecyclerView rvShortKey,
      @NonNull ShortKeyView shortKeyView, @NonNull TextView tabCcw, @NonNull TextView tabCw,
      @NonNull TextView tvComplete, @NonNull TextView tvCurrentKey, @NonNull TextView tvEnterKey,
      @NonNull TextView tvPreset, @NonNull TextView tvShortcutKey,
      @NonNull LinearLayout viewKeyCusname, @NonNull LinearLayout viewKeyName) {
    // Plain assignments in parameter order; the argument order in bind must match this parameter
    // list exactly, because many parameters share a type and a swapped pair would still compile.
    this.rootView = rootView;
    this.blankBackground = blankBackground;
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
    this.layoutDismiss = layoutDismiss;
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

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument inflate with a null parent and no attach, so the popup root
   * is created standalone.
   */
  @NonNull
  public static PopupModifyShortcutKeysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupModifyShortcutKeysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true; the explicit addView below
    // does the attaching, and it throws if parent is null in that case.
    View root = inflater.inflate(R.layout.popup_modify_shortcut_keys, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupModifyShortcutKeysBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a break it still names the view that was missing.
    int id;
    // Each lookup breaks out of this labeled block on null, which skips the constructor call. The
    // order of the lookups decides which id is reported when several are absent: if both kb_f and
    // tv_preset were missing, kb_f would be named because it is checked first.
    missingId: {
      id = R.id.blank_background;
      // findChildViewById searches the children of rootView, not rootView itself, so none of these
      // ids can match the root.
      View blankBackground = ViewBindings.findChildViewById(rootView, id);
      if (blankBackground == null) {
        break missingId;
      }

      id = R.id.et_key_cusname;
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

      id = R.id.layout_dismiss;
      LinearLayout layoutDismiss = ViewBindings.findChildViewById(rootView, id);
      if (layoutDismiss == null) {
        break missingId;
      }

      // This id and those of rightShortKeyView and shortKeyView are camel case, unlike the
      // underscore ids around them; R.id mirrors the layout's ids, so renaming one in the layout
      // means renaming it here too.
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

      // The cast of rootView happens only here, after all the lookups, so a root of the wrong type
      // shows up as a ClassCastException rather than as a missing id.
      return new PopupModifyShortcutKeysBinding((LinearLayout) rootView, blankBackground,
          etKeyCusname, ivAdvClose, ivAdvertise, ivSwap, kbArrow, kbF, kbInput, kbMedia,
          kblFunction, kblModifier, kblMouse, kblOther, layoutAdv, layoutCcw, layoutCw, layoutDial,
          layoutDismiss, leftShortKeyView, llEnterKeyLayout, llPresetLayout, rightShortKeyView,
          rvShortKey, shortKeyView, tabCcw, tabCw, tvComplete, tvCurrentKey, tvEnterKey, tvPreset,
          tvShortcutKey, viewKeyCusname, viewKeyName);
    }
    // Turns the numeric id into its resource name so the message shows a readable name; the error
    // is raised as a NullPointerException rather than a type specific to layouts.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
