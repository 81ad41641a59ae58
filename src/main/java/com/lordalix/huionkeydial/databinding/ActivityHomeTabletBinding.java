/*
 * Holds typed references to the views of the R.layout.activity_home_tablet tree, so callers reach
 * them through fields instead of repeated lookups. Control runs from inflate, which builds the
 * tree from the layout, into bind. bind finds each required child by ID under the root and passes
 * them all to the private constructor, which stores them in final fields. bind either returns a
 * complete object or throws, so a caller never sees a half-filled binding. The root view is kept
 * both as the value of getRoot and as the public HomeMain field. Several views come in pairs, one
 * plain and one with a Land suffix, and both must exist in the same tree.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.lordalix.huionkeydial.R;

/**
 * Implements ViewBinding, whose one required member here is getRoot. All other access goes through
 * public final fields that are set once in the constructor and never reassigned afterwards.
 */
public final class ActivityHomeTabletBinding implements ViewBinding {
  /**
   * The inflated layout's root, cast to RelativeLayout in bind. getRoot returns it, and it is the
   * same object that is stored in HomeMain.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the root view itself, not a child. bind passes the same cast root for both this field
   * and rootView, so HomeMain == getRoot() always holds and no ID lookup is done for it. A change
   * made through either reference shows up through the other.
   */
  @NonNull
  public final RelativeLayout HomeMain;

  @NonNull
  public final FrameLayout bottomLayout;

  @NonNull
  public final LinearLayout connectLayout;

  /**
   * Paired fields such as downGroup and downGroupLand are looked up separately under the same
   * root. The layout must therefore contain both IDs at once, and a layout holding only one of a
   * pair makes bind throw.
   */
  @NonNull
  public final ImageView downGroup;

  @NonNull
  public final ImageView downGroupLand;

  @NonNull
  public final ImageView imgDialBig;

  @NonNull
  public final ImageView imgDialBigLand;

  @NonNull
  public final ImageView imgDialButton;

  @NonNull
  public final ImageView imgDialCenterButton;

  @NonNull
  public final ImageView imgDialSmall;

  @NonNull
  public final ImageView imgDialSmallLand;

  @NonNull
  public final ImageView imgEight;

  /**
   * The numbered images come in up to three forms: plain, Remote and RemoteLand. Each form that
   * has a field here must exist in the layout, so imgEight, imgEightRemote and imgEightRemoteLand
   * are three separate required views.
   */
  @NonNull
  public final ImageView imgEightRemote;

  @NonNull
  public final ImageView imgEightRemoteLand;

  @NonNull
  public final ImageView imgEighteen;

  @NonNull
  public final ImageView imgEleven;

  @NonNull
  public final ImageView imgFifteen;

  @NonNull
  public final ImageView imgFive;

  @NonNull
  public final ImageView imgFiveRemote;

  @NonNull
  public final ImageView imgFiveRemoteLand;

  @NonNull
  public final ImageView imgFour;

  @NonNull
  public final ImageView imgFourRemote;

  @NonNull
  public final ImageView imgFourRemoteLand;

  @NonNull
  public final ImageView imgFourteen;

  /**
   * Its ID is img_lordalix_keydial_background, while the two related Remote fields use
   * img_keydial_background_remote and its _land form. Each is resolved by its own ID, so renaming
   * any one of them in the layout needs its own change in bind.
   */
  @NonNull
  public final ImageView imgLordalixKeydialBackground;

  @NonNull
  public final ImageView imgKeydialBackgroundRemote;

  @NonNull
  public final ImageView imgKeydialBackgroundRemoteLand;

  @NonNull
  public final ImageView imgNine;

  @NonNull
  public final ImageView imgOne;

  @NonNull
  public final ImageView imgOneRemote;

  @NonNull
  public final ImageView imgOneRemoteLand;

  @NonNull
  public final ImageView imgScreenBg;

  @NonNull
  public final ImageView imgScreenBgLand;

  @NonNull
  public final ImageView imgScreenBluetooth;

  @NonNull
  public final ImageView imgScreenBluetoothLand;

  @NonNull
  public final ImageView imgScreenElectric;

  @NonNull
  public final ImageView imgScreenElectricLand;

  /**
   * Declared as a TextView despite the img prefix, matching the type it is cast to in bind. If the
   * view with this ID is not a TextView, bind fails with a ClassCastException rather than with the
   * missing-view NullPointerException.
   */
  @NonNull
  public final TextView imgScreenGroup;

  @NonNull
  public final TextView imgScreenGroupLand;

  @NonNull
  public final ImageView imgSetting;

  @NonNull
  public final ImageView imgSeven;

  @NonNull
  public final ImageView imgSevenRemote;

  @NonNull
  public final ImageView imgSevenRemoteLand;

  @NonNull
  public final ImageView imgSeventeen;

  @NonNull
  public final ImageView imgShowElectric;

  @NonNull
  public final ImageView imgSix;

  @NonNull
  public final ImageView imgSixRemote;

  @NonNull
  public final ImageView imgSixRemoteLand;

  @NonNull
  public final ImageView imgSixteen;

  @NonNull
  public final ImageView imgSwitchDevice;

  @NonNull
  public final ImageView imgTen;

  @NonNull
  public final ImageView imgThirteen;

  @NonNull
  public final ImageView imgThree;

  @NonNull
  public final ImageView imgThreeRemote;

  @NonNull
  public final ImageView imgThreeRemoteLand;

  @NonNull
  public final ImageView imgTwelve;

  @NonNull
  public final ImageView imgTwo;

  @NonNull
  public final ImageView imgTwoRemote;

  @NonNull
  public final ImageView imgTwoRemoteLand;

  @NonNull
  public final LinearLayout informationBar;

  /**
   * The three indicator images are separate required fields, not a list. layoutIndicator is looked
   * up on its own, and bind does not check that these images sit inside it.
   */
  @NonNull
  public final ImageView ivIndicator1;

  @NonNull
  public final ImageView ivIndicator2;

  @NonNull
  public final ImageView ivIndicator3;

  /**
   * Typed as ProgressBar even though the name starts with iv, so code that treats it as an
   * ImageView will not compile against this field.
   */
  @NonNull
  public final ProgressBar ivLoading;

  @NonNull
  public final LinearLayout layoutDialKeyValue;

  /**
   * layoutHaveDevice and layoutNoDevice are both required by bind, so both are present in every
   * bound tree. Nothing in this class chooses which of the two is visible.
   */
  @NonNull
  public final ConstraintLayout layoutHaveDevice;

  @NonNull
  public final LinearLayout layoutIndicator;

  @NonNull
  public final LinearLayout layoutNoDevice;

  @NonNull
  public final LinearLayout layoutNormalKeyValue;

  @NonNull
  public final LinearLayout layoutShowGroup;

  @NonNull
  public final ConstraintLayout miniLayout;

  @NonNull
  public final RelativeLayout remoteLayout;

  @NonNull
  public final ConstraintLayout remoteLayoutRotate;

  @NonNull
  public final ConstraintLayout remoteLayoutRotateLand;

  /**
   * screenArea and screenAreaLand are both required, and so are views such as imgScreenBg and
   * imgScreenBgLand. bind checks only that each ID exists somewhere under the root, not which
   * container holds which child.
   */
  @NonNull
  public final ConstraintLayout screenArea;

  @NonNull
  public final ConstraintLayout screenAreaLand;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TableLayout tlScreenShowKey;

  @NonNull
  public final TableLayout tlScreenShowKeyLand;

  @NonNull
  public final TextView tvCcwKeyValue;

  @NonNull
  public final TextView tvConnectDevice;

  @NonNull
  public final TextView tvCurrentGroup;

  @NonNull
  public final TextView tvCurrentKey;

  @NonNull
  public final TextView tvCwKeyValue;

  /**
   * An EditText rather than a plain TextView despite the tv prefix, so it takes user input;
   * tvShortcutKeyName has the same type.
   */
  @NonNull
  public final EditText tvGroupName;

  @NonNull
  public final TextView tvModify;

  @NonNull
  public final TextView tvModifyDial;

  /**
   * A LinearLayout container despite the tv prefix, as is tvModifyDialCw, so TextView methods such
   * as setText are not available on it.
   */
  @NonNull
  public final LinearLayout tvModifyDialCcw;

  @NonNull
  public final LinearLayout tvModifyDialCw;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRotateScreen;

  @NonNull
  public final TextView tvScreenKeyEight;

  @NonNull
  public final TextView tvScreenKeyEightLand;

  @NonNull
  public final TextView tvScreenKeyFive;

  @NonNull
  public final TextView tvScreenKeyFiveLand;

  @NonNull
  public final TextView tvScreenKeyFour;

  @NonNull
  public final TextView tvScreenKeyFourLand;

  @NonNull
  public final TextView tvScreenKeyOne;

  @NonNull
  public final TextView tvScreenKeyOneLand;

  @NonNull
  public final TextView tvScreenKeySeven;

  @NonNull
  public final TextView tvScreenKeySevenLand;

  @NonNull
  public final TextView tvScreenKeySix;

  @NonNull
  public final TextView tvScreenKeySixLand;

  @NonNull
  public final TextView tvScreenKeyThree;

  @NonNull
  public final TextView tvScreenKeyThreeLand;

  @NonNull
  public final TextView tvScreenKeyTwo;

  @NonNull
  public final TextView tvScreenKeyTwoLand;

  @NonNull
  public final TextView tvScreenUnset;

  @NonNull
  public final TextView tvScreenUnsetLand;

  @NonNull
  public final EditText tvShortcutKeyName;

  @NonNull
  public final ImageView upGroup;

  @NonNull
  public final ImageView upGroupLand;

  @NonNull
  public final FrameLayout viewPageLayout;

  /**
   * A ViewPager from androidx.viewpager, so any adapter set on it must be a PagerAdapter.
   */
  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so instances come only from bind in this class. The parameters are positional and
   * many share a type. Swapping two ImageView arguments in the call inside bind would still
   * compile but would wire each field to the other view. The parameter order here, the argument
   * order in bind and the assignments below must stay in step.
   */
  private ActivityHomeTabletBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout HomeMain, @NonNull FrameLayout bottomLayout,
      @NonNull LinearLayout connectLayout, @NonNull ImageView downGroup,
      @NonNull ImageView downGroupLand, @NonNull ImageView imgDialBig,
      @NonNull ImageView imgDialBigLand, @NonNull ImageView imgDialButton,
      @NonNull ImageView imgDialCenterButton, @NonNull ImageView imgDialSmall,
      @NonNull ImageView imgDialSmallLand, @NonNull ImageView imgEight,
      @NonNull ImageView imgEightRemote, @NonNull ImageView imgEightRemoteLand,
      @NonNull ImageView imgEighteen, @NonNull ImageView imgEleven, @NonNull ImageView imgFifteen,
      @NonNull ImageView imgFive, @NonNull ImageView imgFiveRemote,
      @NonNull ImageView imgFiveRemoteLand, @NonNull ImageView imgFour,
      @NonNull ImageView imgFourRemote, @NonNull ImageView imgFourRemoteLand,
      @NonNull ImageView imgFourteen, @NonNull ImageView imgLordalixKeydialBackground,
      @NonNull ImageView imgKeydialBackgroundRemote,
      @NonNull ImageView imgKeydialBackgroundRemoteLand, @NonNull ImageView imgNine,
      @NonNull ImageView imgOne, @NonNull ImageView imgOneRemote,
      @NonNull ImageView imgOneRemoteLand, @NonNull ImageView imgScreenBg,
      @NonNull ImageView imgScreenBgLand, @NonNull ImageView imgScreenBluetooth,
      @NonNull ImageView imgScreenBluetoothLand, @NonNull ImageView imgScreenElectric,
      @NonNull ImageView imgScreenElectricLand, @NonNull TextView imgScreenGroup,
      @NonNull TextView imgScreenGroupLand, @NonNull ImageView imgSetting,
      @NonNull ImageView imgSeven, @NonNull ImageView imgSevenRemote,
      @NonNull ImageView imgSevenRemoteLand, @NonNull ImageView imgSeventeen,
      @NonNull ImageView imgShowElectric, @NonNull ImageView imgSix,
      @NonNull ImageView imgSixRemote, @NonNull ImageView imgSixRemoteLand,
      @NonNull ImageView imgSixteen, @NonNull ImageView imgSwitchDevice, @NonNull ImageView imgTen,
      @NonNull ImageView imgThirteen, @NonNull ImageView imgThree,
      @NonNull ImageView imgThreeRemote, @NonNull ImageView imgThreeRemoteLand,
      @NonNull ImageView imgTwelve, @NonNull ImageView imgTwo, @NonNull ImageView imgTwoRemote,
      @NonNull ImageView imgTwoRemoteLand, @NonNull LinearLayout informationBar,
      @NonNull ImageView ivIndicator1, @NonNull ImageView ivIndicator2,
      @NonNull ImageView ivIndicator3, @NonNull ProgressBar ivLoading,
      @NonNull LinearLayout layoutDialKeyValue, @NonNull ConstraintLayout layoutHaveDevice,
      @NonNull LinearLayout layoutIndicator, @NonNull LinearLayout layoutNoDevice,
      @NonNull LinearLayout layoutNormalKeyValue, @NonNull LinearLayout layoutShowGroup,
      @NonNull ConstraintLayout miniLayout, @NonNull RelativeLayout remoteLayout,
      @NonNull ConstraintLayout remoteLayoutRotate,
      @NonNull ConstraintLayout remoteLayoutRotateLand, @NonNull ConstraintLayout screenArea,
      @NonNull ConstraintLayout screenAreaLand, @NonNull ScrollView scrollView,
      @NonNull LinearLayout titleLayout, @NonNull TableLayout tlScreenShowKey,
      @NonNull TableLayout tlScreenShowKeyLand, @NonNull TextView tvCcwKeyValue,
      @NonNull TextView tvConnectDevice, @NonNull TextView tvCurrentGroup,
      @NonNull TextView tvCurrentKey, @NonNull TextView tvCwKeyValue,
      @NonNull EditText tvGroupName, @NonNull TextView tvModify, @NonNull TextView tvModifyDial,
      @NonNull LinearLayout tvModifyDialCcw, @NonNull LinearLayout tvModifyDialCw,
      @NonNull TextView tvName, @NonNull TextView tvRotateScreen,
      @NonNull TextView tvScreenKeyEight, @NonNull TextView tvScreenKeyEightLand,
      @NonNull TextView tvScreenKeyFive, @NonNull TextView tvScreenKeyFiveLand,
      @NonNull TextView tvScreenKeyFour, @NonNull TextView tvScreenKeyFourLand,
      @NonNull TextView tvScreenKeyOne, @NonNull TextView tvScreenKeyOneLand,
      @NonNull TextView tvScreenKeySeven, @NonNull TextView tvScreenKeySevenLand,
      @NonNull TextView tvScreenKeySix, @NonNull TextView tvScreenKeySixLand,
      @NonNull TextView tvScreenKeyThree, @NonNull TextView tvScreenKeyThreeLand,
      @NonNull TextView tvScreenKeyTwo, @NonNull TextView tvScreenKeyTwoLand,
      @NonNull TextView tvScreenUnset, @NonNull TextView tvScreenUnsetLand,
      @NonNull EditText tvShortcutKeyName, @NonNull ImageView upGroup,
      @NonNull ImageView upGroupLand, @NonNull FrameLayout viewPageLayout,
      @NonNull ViewPager viewPager) {
    // Plain assignments with no null checks. The @NonNull markers are annotations only; non-null
    // values come from bind, which throws before reaching the constructor if any view is missing.
    this.rootView = rootView;
    this.HomeMain = HomeMain;
    this.bottomLayout = bottomLayout;
    this.connectLayout = connectLayout;
    this.downGroup = downGroup;
    this.downGroupLand = downGroupLand;
    this.imgDialBig = imgDialBig;
    this.imgDialBigLand = imgDialBigLand;
    this.imgDialButton = imgDialButton;
    this.imgDialCenterButton = imgDialCenterButton;
    this.imgDialSmall = imgDialSmall;
    this.imgDialSmallLand = imgDialSmallLand;
    this.imgEight = imgEight;
    this.imgEightRemote = imgEightRemote;
    this.imgEightRemoteLand = imgEightRemoteLand;
    this.imgEighteen = imgEighteen;
    this.imgEleven = imgEleven;
    this.imgFifteen = imgFifteen;
    this.imgFive = imgFive;
    this.imgFiveRemote = imgFiveRemote;
    this.imgFiveRemoteLand = imgFiveRemoteLand;
    this.imgFour = imgFour;
    this.imgFourRemote = imgFourRemote;
    this.imgFourRemoteLand = imgFourRemoteLand;
    this.imgFourteen = imgFourteen;
    this.imgLordalixKeydialBackground = imgLordalixKeydialBackground;
    this.imgKeydialBackgroundRemote = imgKeydialBackgroundRemote;
    this.imgKeydialBackgroundRemoteLand = imgKeydialBackgroundRemoteLand;
    this.imgNine = imgNine;
    this.imgOne = imgOne;
    this.imgOneRemote = imgOneRemote;
    this.imgOneRemoteLand = imgOneRemoteLand;
    this.imgScreenBg = imgScreenBg;
    this.imgScreenBgLand = imgScreenBgLand;
    this.imgScreenBluetooth = imgScreenBluetooth;
    this.imgScreenBluetoothLand = imgScreenBluetoothLand;
    this.imgScreenElectric = imgScreenElectric;
    this.imgScreenElectricLand = imgScreenElectricLand;
    this.imgScreenGroup = imgScreenGroup;
    this.imgScreenGroupLand = imgScreenGroupLand;
    this.imgSetting = imgSetting;
    this.imgSeven = imgSeven;
    this.imgSevenRemote = imgSevenRemote;
    this.imgSevenRemoteLand = imgSevenRemoteLand;
    this.imgSeventeen = imgSeventeen;
    this.imgShowElectric = imgShowElectric;
    this.imgSix = imgSix;
    this.imgSixRemote = imgSixRemote;
    this.imgSixRemoteLand = imgSixRemoteLand;
    this.imgSixteen = imgSixteen;
    this.imgSwitchDevice = imgSwitchDevice;
    this.imgTen = imgTen;
    this.imgThirteen = imgThirteen;
    this.imgThree = imgThree;
    this.imgThreeRemote = imgThreeRemote;
    this.imgThreeRemoteLand = imgThreeRemoteLand;
    this.imgTwelve = imgTwelve;
    this.imgTwo = imgTwo;
    this.imgTwoRemote = imgTwoRemote;
    this.imgTwoRemoteLand = imgTwoRemoteLand;
    this.informationBar = informationBar;
    this.ivIndicator1 = ivIndicator1;
    this.ivIndicator2 = ivIndicator2;
    this.ivIndicator3 = ivIndicator3;
    this.ivLoading = ivLoading;
    this.layoutDialKeyValue = layoutDialKeyValue;
    this.layoutHaveDevice = layoutHaveDevice;
    this.layoutIndicator = layoutIndicator;
    this.layoutNoDevice = layoutNoDevice;
    this.layoutNormalKeyValue = layoutNormalKeyValue;
    this.layoutShowGroup = layoutShowGroup;
    this.miniLayout = miniLayout;
    this.remoteLayout = remoteLayout;
    this.remoteLayoutRotate = remoteLayoutRotate;
    this.remoteLayoutRotateLand = remoteLayoutRotateLand;
    this.screenArea = screenArea;
    this.screenAreaLand = screenAreaLand;
    this.scrollView = scrollView;
    this.titleLayout = titleLayout;
    this.tlScreenShowKey = tlScreenShowKey;
    this.tlScreenShowKeyLand = tlScreenShowKeyLand;
    this.tvCcwKeyValue = tvCcwKeyValue;
    this.tvConnectDevice = tvConnectDevice;
    this.tvCurrentGroup = tvCurrentGroup;
    this.tvCurrentKey = tvCurrentKey;
    this.tvCwKeyValue = tvCwKeyValue;
    this.tvGroupName = tvGroupName;
    this.tvModify = tvModify;
    this.tvModifyDial = tvModifyDial;
    this.tvModifyDialCcw = tvModifyDialCcw;
    this.tvModifyDialCw = tvModifyDialCw;
    this.tvName = tvName;
    this.tvRotateScreen = tvRotateScreen;
    this.tvScreenKeyEight = tvScreenKeyEight;
    this.tvScreenKeyEightLand = tvScreenKeyEightLand;
    this.tvScreenKeyFive = tvScreenKeyFive;
    this.tvScreenKeyFiveLand = tvScreenKeyFiveLand;
    this.tvScreenKeyFour = tvScreenKeyFour;
    this.tvScreenKeyFourLand = tvScreenKeyFourLand;
    this.tvScreenKeyOne = tvScreenKeyOne;
    this.tvScreenKeyOneLand = tvScreenKeyOneLand;
    this.tvScreenKeySeven = tvScreenKeySeven;
    this.tvScreenKeySevenLand = tvScreenKeySevenLand;
    this.tvScreenKeySix = tvScreenKeySix;
    this.tvScreenKeySixLand = tvScreenKeySixLand;
    this.tvScreenKeyThree = tvScreenKeyThree;
    this.tvScreenKeyThreeLand = tvScreenKeyThreeLand;
    this.tvScreenKeyTwo = tvScreenKeyTwo;
    this.tvScreenKeyTwoLand = tvScreenKeyTwoLand;
    this.tvScreenUnset = tvScreenUnset;
    this.tvScreenUnsetLand = tvScreenUnsetLand;
    this.tvShortcutKeyName = tvShortcutKeyName;
    this.upGroup = upGroup;
    this.upGroupLand = upGroupLand;
    this.viewPageLayout = viewPageLayout;
    this.viewPager = viewPager;
  }

  /**
   * Returns the stored root, the same object as HomeMain. The narrower RelativeLayout return type
   * lets callers use it without a cast, for example when passing it to setContentView.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent the inflater has no parent
   * to build layout params from, so the root's own layout_ attributes from the XML are not applied
   * until the caller places the view somewhere.
   */
  @NonNull
  public static ActivityHomeTabletBinding inflate(@NonNull LayoutInflater inflater) {
    // Because attachToParent is false, the null parent never reaches parent.addView in the
    // overload below.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because parent.addView is called on it.
   * A null parent with true fails with a NullPointerException after inflation has already run.
   */
  @NonNull
  public static ActivityHomeTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, lets the inflater build layout params for the root, but attaching is
    // always false here. Attaching by hand afterwards makes the inflater return the layout root
    // itself, which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.activity_home_tablet, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child once inflation has finished. bind then works only
      // on the root's subtree and never touches the parent.
      parent.addView(root);
    }
    // bind may still throw. When attachToParent was true, the root has already been added to the
    // parent by then, so a failure leaves it attached.
    return bind(root);
  }

  /**
   * Can be called on a view inflated elsewhere, as long as its layout has the same root type and
   * all the same IDs. The lookups run in a fixed order and stop at the first miss, so when several
   * views are missing only the first in this order is named. Fixing the layout one ID at a time
   * may surface a new report after each fix.
   */
  @NonNull
  public static ActivityHomeTabletBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A labeled block: each break jumps past the return to the error code below, with id still
    // holding the ID that was not found. id has no initial value, and the compiler accepts the
    // later read because every break follows an assignment. A new lookup must set id before its
    // own check, or the message would name the previous view.
    missingId: {
      // The cast runs before any lookup, so a root that is not a RelativeLayout fails at once with
      // a ClassCastException, not the NullPointerException below. The root is used directly rather
      // than searched for, since it serves as both rootView and HomeMain.
      RelativeLayout rootView1 = (RelativeLayout) rootView;

      // Each step sets id first, then searches the root's descendants for it; findChildViewById
      // gives null when no view below the root has that ID. For example, a layout without
      // bottom_layout ends the block here with id equal to R.id.bottom_layout, and the exception
      // names that ID.
      id = R.id.bottom_layout;
      // The result type is inferred from the local variable, so the cast happens at this
      // assignment. A view that has this ID but a different class throws a ClassCastException here
      // instead of taking the null path.
      FrameLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.connectLayout;
      LinearLayout connectLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectLayout == null) {
        break missingId;
      }

      id = R.id.down_group;
      ImageView downGroup = ViewBindings.findChildViewById(rootView, id);
      if (downGroup == null) {
        break missingId;
      }

      id = R.id.down_group_land;
      ImageView downGroupLand = ViewBindings.findChildViewById(rootView, id);
      if (downGroupLand == null) {
        break missingId;
      }

      id = R.id.img_dial_big;
      ImageView imgDialBig = ViewBindings.findChildViewById(rootView, id);
      if (imgDialBig == null) {
        break missingId;
      }

      id = R.id.img_dial_big_land;
      ImageView imgDialBigLand = ViewBindings.findChildViewById(rootView, id);
      if (imgDialBigLand == null) {
        break missingId;
      }

      id = R.id.img_dial_button;
      ImageView imgDialButton = ViewBindings.findChildViewById(rootView, id);
      if (imgDialButton == null) {
        break missingId;
      }

      id = R.id.img_dial_center_button;
      ImageView imgDialCenterButton = ViewBindings.findChildViewById(rootView, id);
      if (imgDialCenterButton == null) {
        break missingId;
      }

      id = R.id.img_dial_small;
      ImageView imgDialSmall = ViewBindings.findChildViewById(rootView, id);
      if (imgDialSmall == null) {
        break missingId;
      }

      id = R.id.img_dial_small_land;
      ImageView imgDialSmallLand = ViewBindings.findChildViewById(rootView, id);
      if (imgDialSmallLand == null) {
        break missingId;
      }

      id = R.id.img_eight;
      ImageView imgEight = ViewBindings.findChildViewById(rootView, id);
      if (imgEight == null) {
        break missingId;
      }

      id = R.id.img_eight_remote;
      ImageView imgEightRemote = ViewBindings.findChildViewById(rootView, id);
      if (imgEightRemote == null) {
        break missingId;
      }

      id = R.id.img_eight_remote_land;
      ImageView imgEightRemoteLand = ViewBindings.findChildViewById(rootView, id);
      if (imgEightRemoteLand == null) {
        break missingId;
      }

      id = R.id.img_eighteen;
      ImageView imgEighteen = ViewBindings.findChildViewById(rootView, id);
      if (imgEighteen == null) {
        break missingId;
      }

      id = R.id.img_eleven;
      ImageView imgEleven = ViewBindings.findChildViewById(rootView, id);
      if (imgEleven == null) {
        break missingId;
      }

      id = R.id.img_fifteen;
      ImageView imgFifteen = ViewBindings.findChildViewById(rootView, id);
      if (imgFifteen == null) {
        break missingId;
      }

      id = R.id.img_five;
      ImageView imgFive = ViewBindings.findChildViewById(rootView, id);
      if (imgFive == null) {
        break missingId;
      }

      id = R.id.img_five_remote;
      ImageView imgFiveRemote = ViewBindings.findChildViewById(rootView, id);
      if (imgFiveRemote == null) {
        break missingId;
      }

      id = R.id.img_five_remote_land;
      ImageView imgFiveRemoteLand = ViewBindings.findChildViewById(rootView, id);
      if (imgFiveRemoteLand == null) {
        break missingId;
      }

      id = R.id.img_four;
      ImageView imgFour = ViewBindings.findChildViewById(rootView, id);
      if (imgFour == null) {
        break missingId;
      }

      id = R.id.img_four_remote;
      ImageView imgFourRemote = ViewBindings.findChildViewById(rootView, id);
      if (imgFourRemote == null) {
        break missingId;
      }

      id = R.id.img_four_remote_land;
      ImageView imgFourRemoteLand = ViewBindings.findChildViewById(rootView, id);
      if (imgFourRemoteLand == null) {
        break missingId;
      }

      id = R.id.img_fourteen;
      ImageView imgFourteen = ViewBindings.findChildViewById(rootView, id);
      if (imgFourteen == null) {
        break missingId;
      }

      id = R.id.img_lordalix_keydial_background;
      ImageView imgLordalixKeydialBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgLordalixKeydialBackground == null) {
        break missingId;
      }

      id = R.id.img_keydial_background_remote;
      ImageView imgKeydialBackgroundRemote = ViewBindings.findChildViewById(rootView, id);
      if (imgKeydialBackgroundRemote == null) {
        break missingId;
      }

      id = R.id.img_keydial_background_remote_land;
      ImageView imgKeydialBackgroundRemoteLand = ViewBindings.findChildViewById(rootView, id);
      if (imgKeydialBackgroundRemoteLand == null) {
        break missingId;
      }

      id = R.id.img_nine;
      ImageView imgNine = ViewBindings.findChildViewById(rootView, id);
      if (imgNine == null) {
        break missingId;
      }

      id = R.id.img_one;
      ImageView imgOne = ViewBindings.findChildViewById(rootView, id);
      if (imgOne == null) {
        break missingId;
      }

      id = R.id.img_one_remote;
      ImageView imgOneRemote = ViewBindings.findChildViewById(rootView, id);
      if (imgOneRemote == null) {
        break missingId;
      }

      id = R.id.img_one_remote_land;
      ImageView imgOneRemoteLand = ViewBindings.findChildViewById(rootView, id);
      if (imgOneRemoteLand == null) {
        break missingId;
      }

      id = R.id.img_screen_bg;
      ImageView imgScreenBg = ViewBindings.findChildViewById(rootView, id);
      if (imgScreenBg == null) {
        break missingId;
      }

      id = R.id.img_screen_bg_land;
      ImageView imgScreenBgLand = ViewBindings.findChildViewById(rootView, id);
      if (imgScreenBgLand == null) {
        break missingId;
      }

      id = R.id.img_screen_bluetooth;
      ImageView imgScreenBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (imgScreenBluetooth == null) {
        break missingId;
      }

      id = R.id.img_screen_bluetooth_land;
      ImageView imgScreenBluetoothLand = ViewBindings.findChildViewById(rootView, id);
      if (imgScreenBluetoothLand == null) {
        break missingId;
      }

      id = R.id.img_screen_electric;
      ImageView imgScreenElectric = ViewBindings.findChildViewById(rootView, id);
      if (imgScreenElectric == null) {
        break missingId;
      }

      id = R.id.img_screen_electric_land;
      ImageView imgScreenElectricLand = ViewBindings.findChildViewById(rootView, id);
      if (imgScreenElectricLand == null) {
        break missingId;
      }

      // Looked up as a TextView to match the field type; the img prefix in the ID says nothing
      // about the view class expected here.
      id = R.id.img_screen_group;
      TextView imgScreenGroup = ViewBindings.findChildViewById(rootView, id);
      if (imgScreenGroup == null) {
        break missingId;
      }

      id = R.id.img_screen_group_land;
      TextView imgScreenGroupLand = ViewBindings.findChildViewById(rootView, id);
      if (imgScreenGroupLand == null) {
        break missingId;
      }

      id = R.id.img_setting;
      ImageView imgSetting = ViewBindings.findChildViewById(rootView, id);
      if (imgSetting == null) {
        break missingId;
      }

      id = R.id.img_seven;
      ImageView imgSeven = ViewBindings.findChildViewById(rootView, id);
      if (imgSeven == null) {
        break missingId;
      }

      id = R.id.img_seven_remote;
      ImageView imgSevenRemote = ViewBindings.findChildViewById(rootView, id);
      if (imgSevenRemote == null) {
        break missingId;
      }

      id = R.id.img_seven_remote_land;
      ImageView imgSevenRemoteLand = ViewBindings.findChildViewById(rootView, id);
      if (imgSevenRemoteLand == null) {
        break missingId;
      }

      id = R.id.img_seventeen;
      ImageView imgSeventeen = ViewBindings.findChildViewById(rootView, id);
      if (imgSeventeen == null) {
        break missingId;
      }

      id = R.id.img_show_electric;
      ImageView imgShowElectric = ViewBindings.findChildViewById(rootView, id);
      if (imgShowElectric == null) {
        break missingId;
      }

      id = R.id.img_six;
      ImageView imgSix = ViewBindings.findChildViewById(rootView, id);
      if (imgSix == null) {
        break missingId;
      }

      id = R.id.img_six_remote;
      ImageView imgSixRemote = ViewBindings.findChildViewById(rootView, id);
      if (imgSixRemote == null) {
        break missingId;
      }

      id = R.id.img_six_remote_land;
      ImageView imgSixRemoteLand = ViewBindings.findChildViewById(rootView, id);
      if (imgSixRemoteLand == null) {
        break missingId;
      }

      id = R.id.img_sixteen;
      ImageView imgSixteen = ViewBindings.findChildViewById(rootView, id);
      if (imgSixteen == null) {
        break missingId;
      }

      id = R.id.img_switch_device;
      ImageView imgSwitchDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgSwitchDevice == null) {
        break missingId;
      }

      id = R.id.img_ten;
      ImageView imgTen = ViewBindings.findChildViewById(rootView, id);
      if (imgTen == null) {
        break missingId;
      }

      id = R.id.img_thirteen;
      ImageView imgThirteen = ViewBindings.findChildViewById(rootView, id);
      if (imgThirteen == null) {
        break missingId;
      }

      id = R.id.img_three;
      ImageView imgThree = ViewBindings.findChildViewById(rootView, id);
      if (imgThree == null) {
        break missingId;
      }

      id = R.id.img_three_remote;
      ImageView imgThreeRemote = ViewBindings.findChildViewById(rootView, id);
      if (imgThreeRemote == null) {
        break missingId;
      }

      id = R.id.img_three_remote_land;
      ImageView imgThreeRemoteLand = ViewBindings.findChildViewById(rootView, id);
      if (imgThreeRemoteLand == null) {
        break missingId;
      }

      id = R.id.img_twelve;
      ImageView imgTwelve = ViewBindings.findChildViewById(rootView, id);
      if (imgTwelve == null) {
        break missingId;
      }

      id = R.id.img_two;
      ImageView imgTwo = ViewBindings.findChildViewById(rootView, id);
      if (imgTwo == null) {
        break missingId;
      }

      id = R.id.img_two_remote;
      ImageView imgTwoRemote = ViewBindings.findChildViewById(rootView, id);
      if (imgTwoRemote == null) {
        break missingId;
      }

      id = R.id.img_two_remote_land;
      ImageView imgTwoRemoteLand = ViewBindings.findChildViewById(rootView, id);
      if (imgTwoRemoteLand == null) {
        break missingId;
      }

      id = R.id.information_bar;
      LinearLayout informationBar = ViewBindings.findChildViewById(rootView, id);
      if (informationBar == null) {
        break missingId;
      }

      // Each indicator is found by its own ID anywhere under the root, independently of
      // layout_indicator, which is looked up later.
      id = R.id.iv_indicator1;
      ImageView ivIndicator1 = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicator1 == null) {
        break missingId;
      }

      id = R.id.iv_indicator2;
      ImageView ivIndicator2 = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicator2 == null) {
        break missingId;
      }

      id = R.id.iv_indicator3;
      ImageView ivIndicator3 = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicator3 == null) {
        break missingId;
      }

      // iv_loading must be a ProgressBar in the layout, whatever its iv prefix suggests, or this
      // assignment throws a ClassCastException.
      id = R.id.iv_loading;
      ProgressBar ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.layout_dial_key_value;
      LinearLayout layoutDialKeyValue = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialKeyValue == null) {
        break missingId;
      }

      // Both the have-device and the no-device containers are required here, so both must exist in
      // the tree at once, even if only one is meant to be shown.
      id = R.id.layout_have_device;
      ConstraintLayout layoutHaveDevice = ViewBindings.findChildViewById(rootView, id);
      if (layoutHaveDevice == null) {
        break missingId;
      }

      id = R.id.layout_indicator;
      LinearLayout layoutIndicator = ViewBindings.findChildViewById(rootView, id);
      if (layoutIndicator == null) {
        break missingId;
      }

      id = R.id.layout_no_device;
      LinearLayout layoutNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoDevice == null) {
        break missingId;
      }

      id = R.id.layout_normal_key_value;
      LinearLayout layoutNormalKeyValue = ViewBindings.findChildViewById(rootView, id);
      if (layoutNormalKeyValue == null) {
        break missingId;
      }

      id = R.id.layout_show_group;
      LinearLayout layoutShowGroup = ViewBindings.findChildViewById(rootView, id);
      if (layoutShowGroup == null) {
        break missingId;
      }

      id = R.id.mini_layout;
      ConstraintLayout miniLayout = ViewBindings.findChildViewById(rootView, id);
      if (miniLayout == null) {
        break missingId;
      }

      id = R.id.remote_layout;
      RelativeLayout remoteLayout = ViewBindings.findChildViewById(rootView, id);
      if (remoteLayout == null) {
        break missingId;
      }

      // Expected as a ConstraintLayout, while remote_layout above is a RelativeLayout; each lookup
      // checks only its own type.
      id = R.id.remote_layout_rotate;
      ConstraintLayout remoteLayoutRotate = ViewBindings.findChildViewById(rootView, id);
      if (remoteLayoutRotate == null) {
        break missingId;
      }

      id = R.id.remote_layout_rotate_land;
      ConstraintLayout remoteLayoutRotateLand = ViewBindings.findChildViewById(rootView, id);
      if (remoteLayoutRotateLand == null) {
        break missingId;
      }

      id = R.id.screen_area;
      ConstraintLayout screenArea = ViewBindings.findChildViewById(rootView, id);
      if (screenArea == null) {
        break missingId;
      }

      id = R.id.screen_area_land;
      ConstraintLayout screenAreaLand = ViewBindings.findChildViewById(rootView, id);
      if (screenAreaLand == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Only the table itself is bound here. bind reaches the other views by ID alone, not through
      // the table's rows.
      id = R.id.tl_screen_show_key;
      TableLayout tlScreenShowKey = ViewBindings.findChildViewById(rootView, id);
      if (tlScreenShowKey == null) {
        break missingId;
      }

      id = R.id.tl_screen_show_key_land;
      TableLayout tlScreenShowKeyLand = ViewBindings.findChildViewById(rootView, id);
      if (tlScreenShowKeyLand == null) {
        break missingId;
      }

      id = R.id.tv_ccw_key_value;
      TextView tvCcwKeyValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCcwKeyValue == null) {
        break missingId;
      }

      id = R.id.tv_connectDevice;
      TextView tvConnectDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectDevice == null) {
        break missingId;
      }

      id = R.id.tv_current_group;
      TextView tvCurrentGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentGroup == null) {
        break missingId;
      }

      id = R.id.tv_current_key;
      TextView tvCurrentKey = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentKey == null) {
        break missingId;
      }

      id = R.id.tv_cw_key_value;
      TextView tvCwKeyValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCwKeyValue == null) {
        break missingId;
      }

      // Expected as an EditText. A plain TextView under tv_group_name fails with a
      // ClassCastException; the same holds for tv_shortcut_key_name.
      id = R.id.tv_group_name;
      EditText tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tv_modify;
      TextView tvModify = ViewBindings.findChildViewById(rootView, id);
      if (tvModify == null) {
        break missingId;
      }

      id = R.id.tv_modify_dial;
      TextView tvModifyDial = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyDial == null) {
        break missingId;
      }

      // Bound as a LinearLayout, like tv_modify_dial_cw, so the layout must use a LinearLayout for
      // both IDs despite their tv prefix.
      id = R.id.tv_modify_dial_ccw;
      LinearLayout tvModifyDialCcw = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyDialCcw == null) {
        break missingId;
      }

      id = R.id.tv_modify_dial_cw;
      LinearLayout tvModifyDialCw = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyDialCw == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_rotate_screen;
      TextView tvRotateScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvRotateScreen == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_eight;
      TextView tvScreenKeyEight = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeyEight == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_eight_land;
      TextView tvScreenKeyEightLand = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeyEightLand == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_five;
      TextView tvScreenKeyFive = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeyFive == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_five_land;
      TextView tvScreenKeyFiveLand = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeyFiveLand == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_four;
      TextView tvScreenKeyFour = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeyFour == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_four_land;
      TextView tvScreenKeyFourLand = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeyFourLand == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_one;
      TextView tvScreenKeyOne = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeyOne == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_one_land;
      TextView tvScreenKeyOneLand = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeyOneLand == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_seven;
      TextView tvScreenKeySeven = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeySeven == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_seven_land;
      TextView tvScreenKeySevenLand = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeySevenLand == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_six;
      TextView tvScreenKeySix = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeySix == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_six_land;
      TextView tvScreenKeySixLand = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeySixLand == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_three;
      TextView tvScreenKeyThree = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeyThree == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_three_land;
      TextView tvScreenKeyThreeLand = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeyThreeLand == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_two;
      TextView tvScreenKeyTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeyTwo == null) {
        break missingId;
      }

      id = R.id.tv_screen_key_two_land;
      TextView tvScreenKeyTwoLand = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenKeyTwoLand == null) {
        break missingId;
      }

      id = R.id.tv_screen_unset;
      TextView tvScreenUnset = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenUnset == null) {
        break missingId;
      }

      id = R.id.tv_screen_unset_land;
      TextView tvScreenUnsetLand = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenUnsetLand == null) {
        break missingId;
      }

      id = R.id.tv_shortcut_key_name;
      EditText tvShortcutKeyName = ViewBindings.findChildViewById(rootView, id);
      if (tvShortcutKeyName == null) {
        break missingId;
      }

      id = R.id.up_group;
      ImageView upGroup = ViewBindings.findChildViewById(rootView, id);
      if (upGroup == null) {
        break missingId;
      }

      id = R.id.up_group_land;
      ImageView upGroupLand = ViewBindings.findChildViewById(rootView, id);
      if (upGroupLand == null) {
        break missingId;
      }

      // Resolved separately from viewPager below; bind does not check that the pager sits inside
      // this FrameLayout.
      id = R.id.viewPageLayout;
      FrameLayout viewPageLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewPageLayout == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means every required view was found with the
      // expected type.
      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView1 is passed twice, first as rootView and then as HomeMain. The remaining arguments
      // follow the constructor's parameter order exactly, so both lists change together when a
      // view is added or removed.
      return new ActivityHomeTabletBinding(rootView1, rootView1, bottomLayout, connectLayout,
          downGroup, downGroupLand, imgDialBig, imgDialBigLand, imgDialButton, imgDialCenterButton,
          imgDialSmall, imgDialSmallLand, imgEight, imgEightRemote, imgEightRemoteLand, imgEighteen,
          imgEleven, imgFifteen, imgFive, imgFiveRemote, imgFiveRemoteLand, imgFour, imgFourRemote,
          imgFourRemoteLand, imgFourteen, imgLordalixKeydialBackground, imgKeydialBackgroundRemote,
          imgKeydialBackgroundRemoteLand, imgNine, imgOne, imgOneRemote, imgOneRemoteLand,
          imgScreenBg, imgScreenBgLand, imgScreenBluetooth, imgScreenBluetoothLand,
          imgScreenElectric, imgScreenElectricLand, imgScreenGroup, imgScreenGroupLand, imgSetting,
          imgSeven, imgSevenRemote, imgSevenRemoteLand, imgSeventeen, imgShowElectric, imgSix,
          imgSixRemote, imgSixRemoteLand, imgSixteen, imgSwitchDevice, imgTen, imgThirteen,
          imgThree, imgThreeRemote, imgThreeRemoteLand, imgTwelve, imgTwo, imgTwoRemote,
          imgTwoRemoteLand, informationBar, ivIndicator1, ivIndicator2, ivIndicator3, ivLoading,
          layoutDialKeyValue, layoutHaveDevice, layoutIndicator, layoutNoDevice,
          layoutNormalKeyValue, layoutShowGroup, miniLayout, remoteLayout, remoteLayoutRotate,
          remoteLayoutRotateLand, screenArea, screenAreaLand, scrollView, titleLayout,
          tlScreenShowKey, tlScreenShowKeyLand, tvCcwKeyValue, tvConnectDevice, tvCurrentGroup,
          tvCurrentKey, tvCwKeyValue, tvGroupName, tvModify, tvModifyDial, tvModifyDialCcw,
          tvModifyDialCw, tvName, tvRotateScreen, tvScreenKeyEight, tvScreenKeyEightLand,
          tvScreenKeyFive, tvScreenKeyFiveLand, tvScreenKeyFour, tvScreenKeyFourLand,
          tvScreenKeyOne, tvScreenKeyOneLand, tvScreenKeySeven, tvScreenKeySevenLand,
          tvScreenKeySix, tvScreenKeySixLand, tvScreenKeyThree, tvScreenKeyThreeLand,
          tvScreenKeyTwo, tvScreenKeyTwoLand, tvScreenUnset, tvScreenUnsetLand, tvShortcutKeyName,
          upGroup, upGroupLand, viewPageLayout, viewPager);
    }
    // Turns the numeric ID into its full resource name for the message, for example
    // "com.lordalix.huionkeydial:id/bottom_layout". This runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so inflate passes it on without declaring it.
    // The message is the fixed prefix followed by the resource name built just above. Since id
    // always holds a real R.id value on this path, the name lookup has an ID that the app's
    // resources define.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
