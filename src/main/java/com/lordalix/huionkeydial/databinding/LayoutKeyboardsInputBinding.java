/*
 * Binds the layout_keyboards_input layout, a LinearLayout root, to 31 typed child fields: 29
 * ImageViews named by a digit or letter, a key container and an input text view. Both inflate
 * overloads produce the view tree and pass the root to bind, which resolves every child by id in
 * field order and hands all of them to the private constructor in one call. A single absent child
 * makes bind throw a NullPointerException naming that child, so a binding either holds every view
 * or is never created.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

public final class LayoutKeyboardsInputBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it typed as LinearLayout, and it is the view all 31 public
   * fields sit under.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * iv0 through iv9 are set from ids iv_0 through iv_9, in that order.
   */
  @NonNull
  public final ImageView iv0;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView iv3;

  @NonNull
  public final ImageView iv4;

  @NonNull
  public final ImageView iv5;

  @NonNull
  public final ImageView iv6;

  @NonNull
  public final ImageView iv7;

  @NonNull
  public final ImageView iv8;

  @NonNull
  public final ImageView iv9;

  /**
   * The letter fields run ivA, ivD to ivL, ivO to ivU, ivW and ivY, each from the id with the same
   * letter in lower case, such as iv_a; no other letters are looked up.
   */
  @NonNull
  public final ImageView ivA;

  @NonNull
  public final ImageView ivD;

  @NonNull
  public final ImageView ivE;

  @NonNull
  public final ImageView ivF;

  @NonNull
  public final ImageView ivG;

  @NonNull
  public final ImageView ivH;

  @NonNull
  public final ImageView ivI;

  @NonNull
  public final ImageView ivJ;

  @NonNull
  public final ImageView ivK;

  @NonNull
  public final ImageView ivL;

  @NonNull
  public final ImageView ivO;

  @NonNull
  public final ImageView ivP;

  @NonNull
  public final ImageView ivQ;

  @NonNull
  public final ImageView ivR;

  @NonNull
  public final ImageView ivS;

  @NonNull
  public final ImageView ivT;

  @NonNull
  public final ImageView ivU;

  @NonNull
  public final ImageView ivW;

  @NonNull
  public final ImageView ivY;

  /**
   * layoutKey and tvInput come last in both the lookups and the constructor arguments.
   */
  @NonNull
  public final LinearLayout layoutKey;

  @NonNull
  public final TextView tvInput;

  /**
   * Takes the root plus 31 views; the argument order must match the call in bind, since 29 of them
   * are ImageViews and a swapped pair would still compile while pointing fields at the wrong
   * views.
   */
  private LayoutKeyboardsInputBinding(@NonNull LinearLayout rootView, @NonNull ImageView iv0,
      @NonNull ImageView iv1, @NonNull ImageView iv2, @NonNull ImageView iv3,
      @NonNull ImageView iv4, @NonNull ImageView iv5, @NonNull ImageView iv6,
      @NonNull ImageView iv7, @NonNull ImageView iv8, @NonNull ImageView iv9, @NonNull ImageView ivA,
      @NonNull ImageView ivD, @NonNull ImageView ivE, @NonNull ImageView ivF,
      @NonNull ImageView ivG, @NonNull ImageView ivH, @NonNull ImageView ivI,
      @NonNull ImageView ivJ, @NonNull ImageView ivK, @NonNull ImageView ivL,
      @NonNull ImageView ivO, @NonNull ImageView ivP, @NonNull ImageView ivQ,
      @NonNull ImageView ivR, @NonNull ImageView ivS, @NonNull ImageView ivT,
      @NonNull ImageView ivU, @NonNull ImageView ivW, @NonNull ImageView ivY,
      @NonNull LinearLayout layoutKey, @NonNull TextView tvInput) {
    this.rootView = rootView;
    this.iv0 = iv0;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.iv3 = iv3;
    this.iv4 = iv4;
    this.iv5 = iv5;
    this.iv6 = iv6;
    this.iv7 = iv7;
    this.iv8 = iv8;
    this.iv9 = iv9;
    this.ivA = ivA;
    this.ivD = ivD;
    this.ivE = ivE;
    this.ivF = ivF;
    this.ivG = ivG;
    this.ivH = ivH;
    this.ivI = ivI;
    this.ivJ = ivJ;
    this.ivK = ivK;
    this.ivL = ivL;
    this.ivO = ivO;
    this.ivP = ivP;
    this.ivQ = ivQ;
    this.ivR = ivR;
    this.ivS = ivS;
    this.ivT = ivT;
    this.ivU = ivU;
    this.ivW = ivW;
    this.ivY = ivY;
    this.layoutKey = layoutKey;
    this.tvInput = tvInput;
  }

  /**
   * Satisfies ViewBinding; the LinearLayout return type spares callers a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutKeyboardsInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a view with no parent; the root's layout_* attributes then yield no layout
    // params until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKeyboardsInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root itself rather than the
    // parent, which bind needs; attaching, when asked, is done by addView and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_keyboards_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKeyboardsInputBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each of the 31 lookups below follows one pattern: set id, look up, break on null; a new
    // child must follow it so the message names the right id.
    missingId: {
      id = R.id.iv_0;
      ImageView iv0 = ViewBindings.findChildViewById(rootView, id);
      if (iv0 == null) {
        break missingId;
      }

      id = R.id.iv_1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv_2;
      ImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv_3;
      ImageView iv3 = ViewBindings.findChildViewById(rootView, id);
      if (iv3 == null) {
        break missingId;
      }

      id = R.id.iv_4;
      ImageView iv4 = ViewBindings.findChildViewById(rootView, id);
      if (iv4 == null) {
        break missingId;
      }

      id = R.id.iv_5;
      ImageView iv5 = ViewBindings.findChildViewById(rootView, id);
      if (iv5 == null) {
        break missingId;
      }

      id = R.id.iv_6;
      ImageView iv6 = ViewBindings.findChildViewById(rootView, id);
      if (iv6 == null) {
        break missingId;
      }

      id = R.id.iv_7;
      ImageView iv7 = ViewBindings.findChildViewById(rootView, id);
      if (iv7 == null) {
        break missingId;
      }

      id = R.id.iv_8;
      ImageView iv8 = ViewBindings.findChildViewById(rootView, id);
      if (iv8 == null) {
        break missingId;
      }

      id = R.id.iv_9;
      ImageView iv9 = ViewBindings.findChildViewById(rootView, id);
      if (iv9 == null) {
        break missingId;
      }

      // Letter lookups start after the ten digits; if iv_5 and iv_a were both missing, the message
      // would name iv_5, the first null met.
      id = R.id.iv_a;
      ImageView ivA = ViewBindings.findChildViewById(rootView, id);
      if (ivA == null) {
        break missingId;
      }

      id = R.id.iv_d;
      ImageView ivD = ViewBindings.findChildViewById(rootView, id);
      if (ivD == null) {
        break missingId;
      }

      id = R.id.iv_e;
      ImageView ivE = ViewBindings.findChildViewById(rootView, id);
      if (ivE == null) {
        break missingId;
      }

      id = R.id.iv_f;
      ImageView ivF = ViewBindings.findChildViewById(rootView, id);
      if (ivF == null) {
        break missingId;
      }

      id = R.id.iv_g;
      ImageView ivG = ViewBindings.findChildViewById(rootView, id);
      if (ivG == null) {
        break missingId;
      }

      id = R.id.iv_h;
      ImageView ivH = ViewBindings.findChildViewById(rootView, id);
      if (ivH == null) {
        break missingId;
      }

      id = R.id.iv_i;
      ImageView ivI = ViewBindings.findChildViewById(rootView, id);
      if (ivI == null) {
        break missingId;
      }

      id = R.id.iv_j;
      ImageView ivJ = ViewBindings.findChildViewById(rootView, id);
      if (ivJ == null) {
        break missingId;
      }

      id = R.id.iv_k;
      ImageView ivK = ViewBindings.findChildViewById(rootView, id);
      if (ivK == null) {
        break missingId;
      }

      id = R.id.iv_l;
      ImageView ivL = ViewBindings.findChildViewById(rootView, id);
      if (ivL == null) {
        break missingId;
      }

      id = R.id.iv_o;
      ImageView ivO = ViewBindings.findChildViewById(rootView, id);
      if (ivO == null) {
        break missingId;
      }

      id = R.id.iv_p;
      ImageView ivP = ViewBindings.findChildViewById(rootView, id);
      if (ivP == null) {
        break missingId;
      }

      id = R.id.iv_q;
      ImageView ivQ = ViewBindings.findChildViewById(rootView, id);
      if (ivQ == null) {
        break missingId;
      }

      id = R.id.iv_r;
      ImageView ivR = ViewBindings.findChildViewById(rootView, id);
      if (ivR == null) {
        break missingId;
      }

      id = R.id.iv_s;
      ImageView ivS = ViewBindings.findChildViewById(rootView, id);
      if (ivS == null) {
        break missingId;
      }

      id = R.id.iv_t;
      ImageView ivT = ViewBindings.findChildViewById(rootView, id);
      if (ivT == null) {
        break missingId;
      }

      id = R.id.iv_u;
      ImageView ivU = ViewBindings.findChildViewById(rootView, id);
      if (ivU == null) {
        break missingId;
      }

      id = R.id.iv_w;
      ImageView ivW = ViewBindings.findChildViewById(rootView, id);
      if (ivW == null) {
        break missingId;
      }

      id = R.id.iv_y;
      ImageView ivY = ViewBindings.findChildViewById(rootView, id);
      if (ivY == null) {
        break missingId;
      }

      // By this point all 29 ImageViews were found; layout_key and tv_input are the last two
      // checks.
      id = R.id.layout_key;
      LinearLayout layoutKey = ViewBindings.findChildViewById(rootView, id);
      if (layoutKey == null) {
        break missingId;
      }

      id = R.id.tv_input;
      TextView tvInput = ViewBindings.findChildViewById(rootView, id);
      if (tvInput == null) {
        break missingId;
      }

      // Reached only when all 31 lookups succeeded; the cast requires the layout root to be a
      // LinearLayout, otherwise a ClassCastException is thrown instead of the missing-view error.
      return new LayoutKeyboardsInputBinding((LinearLayout) rootView, iv0, iv1, iv2, iv3, iv4, iv5,
          iv6, iv7, iv8, iv9, ivA, ivD, ivE, ivF, ivG, ivH, ivI, ivJ, ivK, ivL, ivO, ivP, ivQ, ivR,
          ivS, ivT, ivU, ivW, ivY, layoutKey, tvInput);
    }
    // Only reached by a break. getResourceName gives the full name for the message, in the form
    // "com.lordalix.huionkeydial:id/iv_a".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
