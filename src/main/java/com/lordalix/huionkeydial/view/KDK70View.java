/*
 * Shows a front and a back image of a device in a ViewPager, lets the user tap key regions on
 * them, and shows the hotkey for the tapped key in info cards below, with a button that opens an
 * edit popup. Hotkeys arrive through the KDBlet protocol callbacks, get names from the
 * KDLocalHotkeyManager group for localGroupidx, and are kept in the hotkeys list; most methods do
 * nothing while that list is null. A tap is scaled by kdImageScale into the image's reference
 * pixels, matched against the key rectangles, and stored in selectedFrameItem; the overlay and
 * info cards are then redrawn from it. Edits from the popup go through sendNewHotkeys, which
 * writes the full list back to the device and to the local group.
 */
package com.lordalix.huionkeydial.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.callback.OnComplete;
import com.lordalix.huionkeydial.dialog.GuidanceDialog;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopup;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopupTablet;
import com.lordalix.huionkeydial.utils.KDBlet;
import com.lordalix.huionkeydial.utils.KDHotkey;
import com.lordalix.huionkeydial.utils.KDLocalHotkeyManager;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.lordalix.huionkeydial.utils.PreferencesUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.sun.mail.iap.ByteArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as a KDBlet protocol listener, so device data and mode changes arrive through
 * the bletDid callbacks near the end of the class.
 */
public class KDK70View extends RelativeLayout implements KDBlet.KDBletProtocol {

    private ViewPager faceViewPager;
    private ViewPager.OnPageChangeListener facePageChangeListener;
    /**
     * Page 1 of faceViewPager. Taps on it are checked only against the single back key rectangle.
     */
    private KDEventImageView backK70IV;
    /**
     * Page 0 of faceViewPager. Taps on it are hit-tested against the front key rectangles, and it
     * carries the overlay for the selected key.
     */
    private KDEventImageView k70IV;
    private KDExchangeView faceExIndicator;
    private ViewPager keyinfoViewPager;
    private ViewPager.OnPageChangeListener keyinfoPageChangeListener;

    private KDCornerInfoView doubleInfoView;
    private KDCornerInfoView singleInfoView;
    private KDExchangeView keyinfoExIndicator;
    private TextView actionTV;

    /**
     * Index of the local hotkey group that is shown and edited. It is -1 only until exchangeGroup
     * runs in the constructor. Group 0 cannot be renamed.
     */
    private int localGroupidx = -1;
    /**
     * Index into frontKeyFrames, or into remoteFrontKeyFrames in remote mode. It is not a hotkey
     * index: changeHotkeyInfoAfterUpdateSelectedItem maps it to one.
     */
    private int selectedFrameItem = 0;
    /**
     * Hotkey list index of the key shown in the info cards. showModifyPopup and sendNewHotkeys
     * read it while the front face is shown.
     */
    private int selectedHotkeyItem = 0;
    private boolean isRemoteMode = false;
    private boolean isFront = true;

    /**
     * Non-null while an edit popup is open. It is cleared in the popup's onBack, and taps and new
     * popups are ignored while it is set.
     */
    private BasePopupView modifyKeyPopup;
    private View.OnClickListener k70ImageClickListener;

    private KDExchangeView.KDExClick indicatorClickListener;

    /**
     * Null until bletDidReceiveHotkeyValuesData parses data. It is also reset to null when parsing
     * fails or a group is exchanged, which hides the info cards and blocks edits.
     */
    private ArrayList<KDHotkey> hotkeys;

    /**
     * Displayed image width divided by the reference width. All key rectangles are multiplied by
     * it to get view pixels, and tap coordinates are divided by it to get back to reference
     * pixels.
     */
    private float kdImageScale = 1.0f;

    /**
     * Reference pixel size of the normal-mode images. The key rectangles below are written in this
     * space, and the aspect ratio comes from it.
     */
    private static final int k70Width = 1083;
    private static final int k70Height = 1313;
    /**
     * Reference pixel size of the remote-mode images, used for remoteFrontKeyFrames and
     * remoteBackKeyFrame.
     */
    private static final int k70RemoteWidth = 753;
    private static final int k70RemoteHeight = 1464;
    /**
     * Fourteen front key rectangles in 1083 x 1313 reference pixels, indexed by selectedFrameItem.
     * Indices 0 to 4 form the first group and 5 to 13 the rest. The overlay drawable and the
     * hotkey mapping are chosen per index.
     */
    private final RectF frontKeyFrames[] = {
            new RectF(237.0f, 335.40002f, 348.0f, 444.90002f),
            new RectF(165.0f, 402.0f, 276.0f, 511.5f),
            new RectF(304.5f, 402.0f, 415.5f, 511.5f),
            new RectF(234.0f, 475.5f, 345.0f, 585.0f),
            new RectF(157.5f, 613.5f, 423.59998f, 879.60004f),

            new RectF(522.0f, 287.40002f, 666.0f, 441.90002f),
            new RectF(717.9f, 287.40002f, 861.89996f, 441.90002f),
            new RectF(725.4f, 500.40002f, 815.39996f, 590.4f),
            new RectF(826.5f, 500.40002f, 916.5f, 590.4f),
            new RectF(503.40002f, 573.0f, 683.4f, 753.0f),
            new RectF(534.0f, 818.10004f, 661.80005f, 890.7001f),
            new RectF(754.5f, 676.5f, 861.30005f, 994.5f),
            new RectF(911.10004f, 702.6f, 1001.10004f, 968.39996f),
            new RectF(1007.39996f, 756.0f, 1043.3999f, 925.5f),
    };
    /**
     * Five front key rectangles in remote mode, in 753 x 1464 reference pixels. Only indices 0 to
     * 4 can be selected in this mode.
     */
    private final RectF remoteFrontKeyFrames[] = {
            new RectF(288.59998f, 180.0f, 467.09998f, 361.5f),
            new RectF(168.0f, 300.0f, 346.5f, 481.5f),
            new RectF(407.09998f, 301.5f, 585.6f, 483.0f),
            new RectF(286.5f, 418.5f, 465.0f, 600.0f),
            new RectF(158.70001f, 666.0f, 594.60004f, 1101.8999f),
    };
    /**
     * The back face selects hotkey index 4 in changeHotkeyInfoAfterUpdateSelectedItem,
     * showModifyPopup and sendNewHotkeys, which is the same value as this constant.
     */
    private static final int k70BackKeyIndex = 4;
    /**
     * Back face key rectangle in reference pixels. It is used both for hit-testing and for the
     * overlay drawn on backK70IV.
     */
    private final RectF backKeyFrame = new RectF(632.4f, 621.0f, 975.89996f, 765.0f);
    private final RectF remoteBackKeyFrame = new RectF(154.5f, 87.0f, 612.0f, 292.5f);

    /**
     * The views are built before exchangeGroup(-1) because that call resets hotkeys. Any later
     * callback then expects the pagers and info views to exist.
     */
    public KDK70View(Context context) {
        super(context);
        KDBlet.singleton().addNotifyObj(this);
        createConnectedView(context);
        exchangeGroup(-1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The view has no size when it is constructed, so this is the first point at which the
        // image can be sized from the real width and height.
        super.onSizeChanged(w, h, oldw, oldh);
        updateK70ImageLayoutParams();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching removes the listeners, adapters and child views, so this instance is not meant
        // to be attached again afterwards.
        clear();
    }

    private void createConnectedView(Context context){
        faceViewPager = new ViewPager(context);
        faceViewPager.setId(generateViewId());
        // The pager starts at 0 x 0. updateK70ImageLayoutParams later sets its size and margins
        // once the parent size is known.
        addView(faceViewPager, new LayoutParams(0, 0));

        k70ImageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // KDEventImageView stores the coordinates of the last touch in onTouchEvent, which
                // runs before the click is delivered. The click therefore reads where the user
                // pressed.
                KDEventImageView imageView = (KDEventImageView) v;
                float x = imageView.x;
                float y = imageView.y;
                // Raw screen coordinates include the pager's margins inside this layout, so those
                // margins are subtracted. For example, a raw x of 500 with a left margin of 60
                // becomes 440.
                if (imageView.isScreenCoordinateSpace) {
                    LayoutParams params = (LayoutParams) faceViewPager.getLayoutParams();
                    x -= params.leftMargin;
                    y -= params.topMargin;
                }
                clickOnKeydialImage(x, y, imageView == k70IV);
            }
        };
        k70IV  = new KDEventImageView(context);
        k70IV.setImageResource(R.drawable.k70_front_image);
        k70IV.setOnClickListener(k70ImageClickListener);

        backK70IV  = new KDEventImageView(context);
        backK70IV.setImageResource(R.drawable.k70_back_image);
        backK70IV.setOnClickListener(k70ImageClickListener);

        // The same two image views are kept for the life of the adapter, so the overlay set on
        // them stays across page swipes.
        faceViewPager.setAdapter(new KDK70PagerAdapter(new View[]{k70IV, backK70IV}));
        facePageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager reports the new page here. Page 0 is the front, and
                // switchDisplayFace updates the indicator to match.
                switchDisplayFace(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        };
        faceViewPager.addOnPageChangeListener(facePageChangeListener);
        faceViewPager.setCurrentItem(0);

        indicatorClickListener = new KDExchangeView.KDExClick() {
            @Override
            public void onClick(KDExchangeView exchangeView, boolean isSelectLeft) {
                if (exchangeView==faceExIndicator) {
                    // Acts only when the requested side differs from the current page. This stops
                    // the indicator and the pager from calling each other over and over.
                    if (isSelectLeft != (faceViewPager.getCurrentItem() == 0))
                        switchDisplayFace(isSelectLeft);
                }
                else if (exchangeView==keyinfoExIndicator){
                    if (isSelectLeft != (keyinfoViewPager.getCurrentItem() == 0))
                        keyinfoViewPager.setCurrentItem((isSelectLeft)?0:1, true);
                }
            }
        };
        float dp = getResources().getDisplayMetrics().density;
        faceExIndicator = new KDExchangeView(context, indicatorClickListener);
        faceExIndicator.setId(generateViewId());
        // The face indicator is 108dp x 30dp and sits just below the image pager, pulled up by
        // 2dp.
        LayoutParams params = new LayoutParams((int)(108.0f*dp),(int)(30.0f*dp));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, faceViewPager.getId());
        params.topMargin = (int)(-2.0f*dp);
        addView(faceExIndicator, params);

        keyinfoViewPager = new ViewPager(context);
        keyinfoViewPager.setVisibility(INVISIBLE);
        keyinfoViewPager.setBackgroundResource(R.drawable.bg_r16_ffffff);
        keyinfoViewPager.setId(generateViewId());
        // Width 0 is a placeholder: the ALIGN_START and ALIGN_END rules stretch the info pager to
        // the image pager's width. It sits 20dp above the bottom and stays hidden until a hotkey
        // is shown.
        params = new LayoutParams(0, KDCornerInfoView.vHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_START, faceViewPager.getId());
        params.addRule(RelativeLayout.ALIGN_END, faceViewPager.getId());
        params.bottomMargin = (int)(dp*20.0f);
        addView(keyinfoViewPager, params);

        KDCornerInfoView.KDInfoAction infoAction = new KDCornerInfoView.KDInfoAction() {
            @Override
            public void focusDidEnd(KDHotkey hotkey, String updatedTitle) {
                // Renames the key only when the edited title is non-null and differs, and only
                // once hotkeys are loaded. The name is saved by key number, so it stays on the
                // right key even after the list is reordered.
                if (hotkey != null && updatedTitle != null && !updatedTitle.equals(hotkey.name)  && hotkeys != null) {
                    hotkey.name = updatedTitle;
                    KDLocalHotkeyManager.shared().updateGroupKeyName(localGroupidx, hotkey.getNumber(), updatedTitle, KDBlet.KDDeviceType.k70);
                }
            }

            @Override
            public void performAction(int type) {
            }
        };
        singleInfoView = new KDCornerInfoView(context, null, null,
                null, KDBlet.KDDeviceType.k70, infoAction);
        // Both card views keep their content and hide their own action view, because this class
        // fills them on each selection and provides actionTV as the single edit button.
        singleInfoView.hideActionView(true);
        singleInfoView.preventAutoClear();
        doubleInfoView = new KDCornerInfoView(context, null, null,
                null, KDBlet.KDDeviceType.k70, infoAction);
        doubleInfoView.hideActionView(true);
        doubleInfoView.preventAutoClear();


        // Starts with the single-key page only. changeHotkeyInfoAfterUpdateSelectedItem swaps in a
        // two-page adapter for keys that also have a pair.
        keyinfoViewPager.setAdapter(new KDK70PagerAdapter(new View[]{singleInfoView}));
        keyinfoPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Keeps the info indicator in step with swipes of the info pager. Page 0 maps to
                // the left half of the indicator.
                boolean isSelectLeft = (position == 0);
                if (isSelectLeft != keyinfoExIndicator.isSelectLeft())
                    keyinfoExIndicator.setSelect(isSelectLeft);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        };
        keyinfoViewPager.addOnPageChangeListener(keyinfoPageChangeListener);
        keyinfoViewPager.setCurrentItem(0);

        keyinfoExIndicator = new KDExchangeView(context, indicatorClickListener);
        keyinfoExIndicator.setVisibility(INVISIBLE);
        params = new LayoutParams((int)(108.0f*dp),(int)(22.0f*dp));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Placed 52dp above the bottom of the info pager, so it sits inside the card area above
        // actionTV.
        params.addRule(RelativeLayout.ALIGN_BOTTOM, keyinfoViewPager.getId());
        params.bottomMargin = (int)(52.0f*dp);
        addView(keyinfoExIndicator, params);

        actionTV = new TextView(context);
        actionTV.setVisibility(INVISIBLE);
        actionTV.setGravity(Gravity.CENTER);
        actionTV.setTextColor(getResources().getColor(R.color.main_text_color));
        actionTV.setTextSize(14f);
        actionTV.setBackgroundResource(R.drawable.bg_shape_button_corners10);
        actionTV.setTextColor(Color.WHITE);
        actionTV.setText(R.string.str_modify_hotkeys);
        // The button is inset 28dp on each side of the info pager and sits 8dp above its bottom
        // edge. It starts hidden until changeHotkeyInfoAfterUpdateSelectedItem has a key to show.
        params = new LayoutParams(0, (int)(44.0f*dp));
        params.leftMargin =params.rightMargin = (int)(28.0f*dp);
        params.bottomMargin = (int)(8.0f*dp);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_START, keyinfoViewPager.getId());
        params.addRule(RelativeLayout.ALIGN_END, keyinfoViewPager.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, keyinfoViewPager.getId());
        addView(actionTV, params);
        actionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyPopup();
            }
        });

        // At this point the layout still has no size, so this call returns early. The real sizing
        // happens in onSizeChanged.
        updateK70ImageLayoutParams();
    }

    /**
     * Update k70 image layout params
     *
     */
    private void updateK70ImageLayoutParams() {
        // Fits the image into the view with padding and the info card height reserved at the
        // bottom, keeping the aspect ratio of the reference size and capping the scale at 1.2.
        // Example in portrait, 1080 x 1920 px at 3 dp: width = min(1080 - 120, 972) = 960, height
        // = 960 x 1313 / 1083 ≈ 1164, kdImageScale ≈ 0.886.
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) return;
        float dp = getResources().getDisplayMetrics().density;

        float bottomHeight = KDCornerInfoView.vHeight + 50.0f * dp;
        // Portrait gets 40dp of horizontal padding and 90dp of vertical padding. Landscape gets
        // 80dp and 60dp.
        float hMPadding = (width < height) ? 40f * dp : 80.0f * dp;
        float vMPadding = (width < height) ? 90f * dp : 60f * dp;
        float intrinsicWidth;
        float intrinsicHeight;

        if (isRemoteMode) {
            intrinsicWidth = k70RemoteWidth;
            intrinsicHeight = k70RemoteHeight;
        }
        else {
            intrinsicWidth = k70Width;
            intrinsicHeight = k70Height;
        }

        // The width is at most 90% of the view, and less when the padding is larger than 10%.
        width = Math.min(width - hMPadding, width * 0.9f);
        height = width / (intrinsicWidth/intrinsicHeight);
        float minHeight = getHeight() - vMPadding - bottomHeight;
        boolean heightFillBottom = false;
        // If the height fitted to the width overflows the space above the cards, the size is
        // driven by height instead, and the image is pinned at vMPadding from the top.
        if (height > minHeight) {
            heightFillBottom = true;
            height = getHeight() - vMPadding - bottomHeight;
            width = height * (intrinsicWidth/intrinsicHeight);
        }
        // Caps the displayed size at 1.2 times the reference pixels, so large screens do not
        // enlarge the image further.
        if (width > intrinsicWidth * 1.2f) {
            width = intrinsicWidth * 1.2f;
            height = width / (intrinsicWidth/intrinsicHeight);
        }
        kdImageScale = width/intrinsicWidth;

        LayoutParams pageParams = (LayoutParams) faceViewPager.getLayoutParams();
        // Skips the update when the size changes by 1px or less and the left margin stays.
        // Resetting layout params on every size change would trigger layout again.
        if(Math.abs(width - pageParams.width)<=1.0f && Math.abs(height - pageParams.height)<=1.0f
                && pageParams.leftMargin == (int)((getWidth() - width)/2.0f)) return;
        pageParams.alignWithParent = true;
        pageParams.leftMargin = (int)((getWidth() - width)/2.0f);
        // Without the height limit, the image centre sits at 0.5 x 0.9039 ≈ 45.2% of the view
        // height. For example, with a view height of 1920 and an image height of 1164 the top
        // margin is 868 - 582 = 286.
        pageParams.topMargin = (int) (heightFillBottom?vMPadding:(getHeight() * 0.5f*0.9039f - height / 2));
        pageParams.width = (int) width;
        pageParams.height = (int) height;

        // pageParams is the pager's own params object, already changed in place. The post applies
        // it after the current layout pass, then redraws the overlay and the back indicator using
        // the new kdImageScale.
        post(new Runnable() {
            @Override
            public void run() {
                faceViewPager.setLayoutParams(pageParams);
                addMaskLayerOnKeydialAfterUpdateSelectedItem(selectedFrameItem);
                switchDisplayFace(isFront);
            }
        });
    }


    /**
     * Switch display face
     *
     * @param isFront Flag to determine front or back side
     */
    private void switchDisplayFace(boolean isFront) {
        // Called both from a pager swipe and from an indicator tap. Whichever control is out of
        // step with the requested side is updated, and the other is left alone.
        this.isFront = isFront;
        // After an indicator tap, the indicator has already stored the new side, so the else
        // branch moves the pager. After a swipe, the pager is already correct, so only the
        // indicator is redrawn.
        if (isFront != faceExIndicator.isSelectLeft())
            faceExIndicator.setSelect(isFront);
        else if (isFront != (faceViewPager.getCurrentItem() == 0)) {
            faceViewPager.setCurrentItem(isFront ? 0 : 1, true);
        }
        // The info cards must be refreshed here because the back face always shows hotkey 4,
        // whatever front key is selected.
        changeHotkeyInfoAfterUpdateSelectedItem();
        // Both images are set again on every call because switchDisplayMode only triggers a
        // relayout. The mode's images are applied through this method in the posted runnable.
        if (!isRemoteMode) {
            k70IV.setImageResource(R.drawable.k70_front_image);
            backK70IV.setImageResource(R.drawable.k70_back_image);
            // The back overlay appears only once hotkeys exist. Its position is the back key
            // rectangle scaled to view pixels.
            if (hotkeys != null && !hotkeys.isEmpty()) {
                LayoutParams params = new LayoutParams(0, 0);
                backK70IV.setIndicatorImageResource(R.drawable.k70remote6);
                params.topMargin = (int)(backKeyFrame.top*kdImageScale);
                params.leftMargin= (int)(backKeyFrame.left*kdImageScale);
                params.width = (int)(backKeyFrame.width()*kdImageScale);
                params.height = (int)(backKeyFrame.height()*kdImageScale);
                backK70IV.setIndicatorLayoutParams(params);
            }
        }
        else {
            k70IV.setImageResource(R.drawable.k70_remote_front_image);
            backK70IV.setImageResource(R.drawable.k70_remote_back_image);
            if (hotkeys != null && !hotkeys.isEmpty()) {
                backK70IV.setIndicatorImageResource(R.drawable.k70remote12);
                LayoutParams params = new LayoutParams(0, 0);
                params.topMargin = (int)(remoteBackKeyFrame.top*kdImageScale);
                params.leftMargin= (int)(remoteBackKeyFrame.left*kdImageScale);
                params.width = (int)(remoteBackKeyFrame.width()*kdImageScale);
                params.height = (int)(remoteBackKeyFrame.height()*kdImageScale);
                backK70IV.setIndicatorLayoutParams(params);
            }
        }
    }

    /**
     * Switch display mode
     *
     * @param isRemoteMode Flag to determine remote mode is enabled or not
     */
    private void switchDisplayMode(boolean isRemoteMode) {
        // Repeated notifications of the same mode are ignored, so the layout is not recomputed for
        // nothing.
        if (this.isRemoteMode == isRemoteMode) return;
        this.isRemoteMode = isRemoteMode;
        // The remote front has only five key rectangles, so a selection from the longer normal
        // list is reset to the first key.
        if (isRemoteMode && selectedFrameItem > 4)
            selectedFrameItem = 0;
        // The reference size changes with the mode, so the scale and pager size are recomputed.
        // That posts a step that redraws the images, overlay and face.
        updateK70ImageLayoutParams();
    }

    /**
     * Add mask layer on keydial after update selected item
     *
     * @param selectedItem Index of the selected key frame
     */
    private void addMaskLayerOnKeydialAfterUpdateSelectedItem(int selectedItem) {
        // Resource 0 leaves the overlay with no image, so nothing is highlighted while no hotkeys
        // are loaded.
        if (hotkeys == null || hotkeys.isEmpty()) {
            k70IV.setIndicatorImageResource(0);
            return;
        }
        float scale = kdImageScale;
        RectF frontKeyRect;
        if (!isRemoteMode) {
            // An index past the frame list returns before anything is changed, so the previous
            // overlay image and position stay in place.
            if (selectedItem >= frontKeyFrames.length)
                return;
            switch (selectedItem) {
                case 0:
                    k70IV.setIndicatorImageResource(R.drawable.k70remote1);
                    break;
                case 1:
                    k70IV.setIndicatorImageResource(R.drawable.k70remote2);
                    break;
                case 2:
                    k70IV.setIndicatorImageResource(R.drawable.k70remote3);
                    break;
                case 3:
                    k70IV.setIndicatorImageResource(R.drawable.k70remote4);
                    break;
                case 4:
                    k70IV.setIndicatorImageResource(R.drawable.k70remote5);
                    break;
                // Frames 5 and 6 share one overlay drawable, as do frames 7 and 8. Their positions
                // still come from their own rectangles.
                case 5:case 6:
                    k70IV.setIndicatorImageResource(R.drawable.pedestal1);
                    break;
                case 7:case 8:
                    k70IV.setIndicatorImageResource(R.drawable.pedestal2);
                    break;
                case 9:
                    k70IV.setIndicatorImageResource(R.drawable.pedestal3);
                    break;
                case 10:
                    k70IV.setIndicatorImageResource(R.drawable.pedestal4);
                    break;
                case 11:
                    k70IV.setIndicatorImageResource(R.drawable.pedestal5);
                    break;
                case 12:
                    k70IV.setIndicatorImageResource(R.drawable.pedestal6);
                    break;
                case 13:
                    k70IV.setIndicatorImageResource(R.drawable.pedestal7);
                    break;
                default:
                    return;
            }
            frontKeyRect = frontKeyFrames[selectedItem];
        }
        else {
            if (selectedItem >= remoteFrontKeyFrames.length)
                return;
            switch (selectedItem) {
                case 0:
                    k70IV.setIndicatorImageResource(R.drawable.k70remote7);
                    break;
                case 1:
                    k70IV.setIndicatorImageResource(R.drawable.k70remote8);
                    break;
                case 2:
                    k70IV.setIndicatorImageResource(R.drawable.k70remote9);
                    break;
                case 3:
                    k70IV.setIndicatorImageResource(R.drawable.k70remote10);
                    break;
                case 4:
                    k70IV.setIndicatorImageResource(R.drawable.k70remote11);
                    break;
                default:
                    return;
            }
            frontKeyRect = remoteFrontKeyFrames[selectedItem];
        }
        // The overlay is placed at the rectangle's reference position times the scale. For
        // example, frame 0 at a scale of 0.886 gets a left margin of (int)(237 x 0.886) = 209 and
        // a width of (int)(111 x 0.886) = 98.
        LayoutParams params = new LayoutParams(0, 0);
        params.width = (int)(frontKeyRect.width()*scale);
        params.height = (int)(frontKeyRect.height()*scale);
        params.topMargin = (int)(frontKeyRect.top*scale);
        params.leftMargin= (int)(frontKeyRect.left*scale);
        k70IV.setIndicatorLayoutParams(params);
    }

    /**
     * Change hot key info after update selected item
     *
     */
    private void changeHotkeyInfoAfterUpdateSelectedItem() {
        // With no hotkey list, all three info controls are hidden and the current selection
        // indexes are kept for later.
        if (hotkeys == null) {
            keyinfoViewPager.setVisibility(INVISIBLE);
            keyinfoExIndicator.setVisibility(INVISIBLE);
            actionTV.setVisibility(INVISIBLE);
            return;
        }
        int selectedItem;
        // Maps a front frame index to a hotkey list index. For example, frame 1 maps to hotkey 3,
        // frame 2 to hotkey 1, frame 4 to 12, frame 9 to 13, frames 10 to 12 to 9 to 11, and frame
        // 13 to 14. The back face always uses hotkey 4.
        if (isFront) {
            switch (selectedFrameItem) {
                case 1:
                    selectedItem = 3;
                    break;
                case 2:
                    selectedItem = 1;
                    break;
                case 3:
                    selectedItem = 2;
                    break;
                case 4:
                    selectedItem = 12;
                    break;
                case 9:
                    selectedItem = 13;
                    break;
                case 10:case 11:case 12:
                    selectedItem = selectedFrameItem -1;
                    break;
                case 13:
                    selectedItem = 14;
                    break;
                default:
                    selectedItem = selectedFrameItem;
                    break;

            }
        }
        else
            selectedItem = 4;
        // A list shorter than the mapped index leaves the cards as they were, and does not update
        // selectedHotkeyItem.
        if (selectedItem>=hotkeys.size()) return;
        if (keyinfoViewPager.getVisibility()!=VISIBLE) {
            keyinfoViewPager.setVisibility(VISIBLE);
            actionTV.setVisibility(VISIBLE);
        }
        selectedHotkeyItem = selectedItem;
        KDK70PagerAdapter adapter = (KDK70PagerAdapter) keyinfoViewPager.getAdapter();
        // Hotkey indices 12 to 14 also have a pair of keys, shown on a second page in front of the
        // single-key page. A key whose pair the device list does not cover gets the single page.
        switch (selectedItem * 2 - 8 < hotkeys.size() ? selectedItem : 0) {
            case 12:
            case 13:
            case 14:{
                // Swaps adapters only when the page count differs. This keeps the current page
                // when moving between two keys that both have a pair.
                if (adapter != null && adapter.views.length != 2) {
                    keyinfoExIndicator.setVisibility(VISIBLE);
                    keyinfoViewPager.setAdapter(new KDK70PagerAdapter(new View[]{doubleInfoView, singleInfoView}));
                    keyinfoViewPager.setCurrentItem(0);
                    keyinfoExIndicator.setSelect(true);
                }
                KDHotkey keys[] = new KDHotkey[2];
                // The pair is stored at hotkeys[2 x i - 8] and the entry before it. For i = 12
                // that is indices 16 and 15, and for i = 14 it is 20 and 19. showModifyPopup and
                // sendNewHotkeys use the same layout.
                int doubleIndex = selectedItem - 12 + selectedItem;
                keys[0] = hotkeys.get(doubleIndex + 4);
                keys[1] = hotkeys.get(doubleIndex + 3);
                doubleInfoView.setInfo(keys, null, null, true);
                break;
            }
            default:
                if (adapter != null && adapter.views.length != 1) {
                    keyinfoExIndicator.setVisibility(INVISIBLE);
                    keyinfoViewPager.setAdapter(new KDK70PagerAdapter(new View[]{singleInfoView}));
                    keyinfoViewPager.setCurrentItem(0);
                }
                break;
        }
        // The single-key page is always filled, also for keys that have a pair, because it is the
        // second page in that case.
        KDHotkey keys[] = new KDHotkey[1];
        keys[0] = hotkeys.get(selectedItem);
        singleInfoView.setInfo(keys, null, null, true);
    }

    /**
     * Show shortcut keys modify popup
     *
     */
    private void showModifyPopup() {
        // Only one popup can be open at a time. It is null again once the popup returns through
        // onBack.
        if (hotkeys == null || modifyKeyPopup != null) return;
        int hotkeyItemIndex = isFront ? selectedHotkeyItem:4;
        if (hotkeyItemIndex >= hotkeys.size()) return;
        // isSelectLeft() returns false while the info indicator is hidden, so the pair is edited
        // only when the two-page adapter is showing and its first page is selected.
        boolean isDouble = keyinfoExIndicator.isSelectLeft() &&
                (hotkeyItemIndex == 12 || hotkeyItemIndex == 13 || hotkeyItemIndex == 14);
        String keystr[] = new String[isDouble?2:1];
        // A display name is passed only for a single key. When editing a pair, keyName stays null.
        String keyName[] = null;
        if (keystr.length == 1) {
            keystr[0] = hotkeys.get(hotkeyItemIndex).getText();
            if (hotkeys.get(hotkeyItemIndex).name != null)
                keyName = new String[]{hotkeys.get(hotkeyItemIndex).name};
        }
        else {
            // For hotkey 13 this is index 18 for the first key of the pair and 17 for the second.
            // A list of 18 or fewer entries returns without opening anything.
            int doubleIndex = hotkeyItemIndex*2 - 8;
            if (hotkeys.size() <= doubleIndex)
                return;
            keystr[0] = hotkeys.get(doubleIndex).getText();
            keystr[1] = hotkeys.get(doubleIndex-1).getText();
        }
        // PGUtil.isTablet picks between the phone and tablet popup classes. Both get the same
        // arguments and the same completion handler.
        if (!PGUtil.isTablet(getContext())){
            modifyKeyPopup = new ModifyShortcutKeysPopup(getContext(), keystr, keyName, hotkeyItemIndex, new OnComplete() {
                @Override
                public void onBack(List<KDHotkey> data) {
                    modifyKeyPopup = null;
                    sendNewHotkeys(data);
                }
            });
        }
        else {
            modifyKeyPopup = new ModifyShortcutKeysPopupTablet(getContext(), keystr, keyName, hotkeyItemIndex,
                    new OnComplete() {
                        @Override
                        public void onBack(List<KDHotkey> data) {
                            modifyKeyPopup = null;
                            sendNewHotkeys(data);
                        }
                    });
        }
        // isDestroyOnDismiss lets XPopup destroy the popup when it closes, and a new instance is
        // built on each call.
        new XPopup.Builder(getContext())
                .isViewMode(false)
                .autoFocusEditText(false)
                .isDestroyOnDismiss(true)
                .asCustom(modifyKeyPopup)
                .show();
    }

    /**
     * Show key guidance dialog
     *
     */
    private void showKeyGuidanceDialog() {
        // location ends up as the screen position of the first front key, and location2 as that of
        // the edit button. The dialog needs both, plus the top of the visible window frame.
        int[] location = new int[2];
        int[] location2 = new int[2];
        actionTV.getLocationOnScreen(location2);
        RectF keyRect;
        Rect frame = new Rect();
        ((AppCompatActivity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            if (!isRemoteMode)
            {
                keyRect = frontKeyFrames[0];
            }
            else
            {
                keyRect = remoteFrontKeyFrames[0];
            }
            // Adds the key's scaled offset to the pager's screen position. For example, a pager at
            // (60, 300) with a scale of 0.886 puts frame 0 at (269, 597).
            faceViewPager.getLocationOnScreen(location);
            location[0] += (int)(keyRect.left*kdImageScale);
            location[1] += (int)(keyRect.top*kdImageScale);
            GuidanceDialog dialog = new GuidanceDialog(getContext(), location, location2, frame.top, (int)(keyRect.width()*kdImageScale), (int)(keyRect.height()*kdImageScale));
            // Closing the guidance dialog opens the edit popup for the selected key right away.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    showModifyPopup();
                }
            });
            dialog.show();
    }

    /**
     * Click on key dial image
     *
     * @param x          X-coordinate
     * @param y          Y-coordinate
     * @param isFontSide Flag to determine is front side or not
     */
    private void clickOnKeydialImage(float x, float y,
                                     boolean isFontSide) {
        // Taps are ignored while no hotkeys are loaded or while an edit popup is open.
        if (hotkeys == null || hotkeys.isEmpty() || modifyKeyPopup != null) return;
        final float scale = kdImageScale;
        // Converts view pixels to reference pixels. For example, a tap at (300, 400) with a scale
        // of 0.886 becomes (338.6, 451.5); that point misses frames 0 and 1 and falls inside frame
        // 2, which maps to hotkey 1.
        x = x/scale; y=y/scale;
        // The back face has a single key, so a tap on it opens the popup directly, with no
        // selection step.
        if (!isFontSide) {
            if ((!isRemoteMode && backKeyFrame.contains(x, y)) ||
                    (isRemoteMode && remoteBackKeyFrame.contains(x, y))) {
                showModifyPopup();
            }
            return;
        }
        RectF keyRects[];
        if (!isRemoteMode)
            keyRects = frontKeyFrames;
        else
            keyRects = remoteFrontKeyFrames;
        float dp = getResources().getDisplayMetrics().density;
        for(int i=0; i<keyRects.length; i++) {
            RectF keyRect = keyRects[i];
            // In normal mode, frame 10 gets 3dp of extra height on each side and the last frame
            // gets 18dp more on the right, making them easier to hit. Copies are used so the
            // shared rectangles stay unchanged.
            if (!isRemoteMode) {
                if (i==10) {
                    keyRect = new RectF(keyRect);
                    keyRect.top -= 3.0f*dp; keyRect.bottom += 3.0f*dp;
                }
                else if (i==keyRects.length-1) {
                    keyRect = new RectF(keyRect);
                    keyRect.right += 18.0f*dp;
                }
            }
            // The coordinates are truncated to whole reference pixels before the test, and the
            // first rectangle that contains them is used.
            if (!keyRect.contains((int)x, (int)y))
                continue;
            // A first tap on a key selects it and a second tap on the same key opens the editor.
            // Either way, the info cards lose focus, and any text edit in them ends.
            if (selectedFrameItem != i) {
                selectedFrameItem = i;
                addMaskLayerOnKeydialAfterUpdateSelectedItem(i);
                changeHotkeyInfoAfterUpdateSelectedItem();
            }
            else
                showModifyPopup();
            singleInfoView.hideKeyboardAndClearFocus();
            doubleInfoView.hideKeyboardAndClearFocus();
            break;
        }
    }

    /**
     * Send new hotkey for K70 device
     *
     * @param keys list of the keyboard hotkeys
     */
    private void sendNewHotkeys(List<KDHotkey> keys) {
        // Applies the popup result to the selected key, or to both keys of a pair. The names are
        // saved locally, and if any key data changed the full list is sent to the device.
        if (keys == null || keys.isEmpty() || hotkeys == null) return;
        int keyItemIndex = isFront ? selectedHotkeyItem : 4;
        int keysCount = ((keyItemIndex==12 || keyItemIndex==13 || keyItemIndex==14) &&
                keyinfoExIndicator.isSelectLeft()) ? 2:1;
        boolean updateLabel = false;
        boolean updateKeyNumber = false;
        // For a pair, the index becomes the first key of the pair. For example, hotkey 12 becomes
        // 16, and the second key is then written to 15.
        if(keysCount == 2)keyItemIndex = keyItemIndex * 2 -8;
        if (keys.size() < keysCount || hotkeys.size() <= keyItemIndex)
            return;
        KDHotkey key = keys.get(0);
        KDHotkey hotkey = hotkeys.get(keyItemIndex);
        // A name is copied only when the popup returned a non-empty name that differs from the
        // stored one.
        if (key.name != null && !key.name.isEmpty() && !key.name.equals(hotkey.name)) {
            hotkey.name = key.name;
            updateLabel = true;
        }
        // A changed key is replaced by a new KDHotkey that takes the popup's data but keeps the
        // old key number and name, so the slot keeps its position and identity.
        if (!key.equals(hotkey)) {
            hotkeys.remove(keyItemIndex);
            KDHotkey hotkey1 = new KDHotkey(key.getData(), hotkey.getNumber());
            hotkey1.name = hotkey.name;
            hotkeys.add(keyItemIndex, hotkey1);
            updateKeyNumber = true;
        }
        if(keysCount == 2) {
            key = keys.get(1);
            hotkey = hotkeys.get(keyItemIndex-1);
            if (key.name != null && !key.name.isEmpty() && !key.name.equals(hotkey.name)) {
                hotkey.name = key.name;
                updateLabel = true;
            }
            if (!key.equals(hotkey)) {
                hotkeys.remove(keyItemIndex-1);
                KDHotkey hotkey1 = new KDHotkey(key.getData(), hotkey.getNumber());
                hotkey1.name = hotkey.name;
                hotkeys.add(keyItemIndex-1, hotkey1);
                updateKeyNumber = true;
            }
        }
        if (updateKeyNumber) {
            // The whole list is serialized and sent, not just the edited key.
            // KDHotkey.dataFromHotkeys is called with the same second argument in exchangeGroup.
            KDBlet.singleton().sendHotkeysData(KDHotkey.dataFromHotkeys(hotkeys, 0));
        }
        if (updateLabel || updateKeyNumber)
            KDLocalHotkeyManager.shared().updateGroup(localGroupidx, null, hotkeys, KDBlet.KDDeviceType.k70);
        // Only a name change needs a redraw here. After a data change,
        // bletDidReceiveSetHotkeyResponse asks for readHotkeys(0), and the data that comes back
        // refreshes the cards.
        if (updateLabel && !updateKeyNumber)
            changeHotkeyInfoAfterUpdateSelectedItem();
    }

    /**
     * Exchange the current group to specific group
     *
     * @param groupIndex Group index
     */
    private void exchangeGroup(int groupIndex) {
        // A negative index means the last group used, which is stored in KDLocalHotkeyManager.
        if (groupIndex<0)
            localGroupidx = KDLocalHotkeyManager.shared().latestGroupIndex(KDBlet.KDDeviceType.k70);
        else
            localGroupidx = groupIndex;
        ByteArray hotkeysData = null;
        // Clearing the field marks the view as not loaded until device data arrives. The local
        // variable below shadows it and is only used to build the data to send.
        hotkeys = null;
        ArrayList<KDHotkey> hotkeys = KDLocalHotkeyManager.shared()
                .keysOfGroup(localGroupidx, KDBlet.KDDeviceType.k70);
        if (hotkeys != null)
            hotkeysData = KDHotkey.dataFromHotkeys(hotkeys, 0);
        // If the group has stored keys, they are written to the device. Otherwise the view falls
        // back to group 0 and reads the keys from the device instead.
        if (hotkeysData != null)
            KDBlet.singleton().sendHotkeysData(hotkeysData);
        else {
            localGroupidx = 0;
            KDBlet.singleton().readHotkeys(0);
        }
    }

    /**
     * Perform group operation
     *
     * @param type   Operation type
     * @param info   Int list
     * @param remark Remark of the group
     * @return the result of the operation
     */
    public boolean groupOperation(int type, int [] info, String remark) {
        // Returns false until hotkeys are loaded. Type 0 selects the group in info[0], type 1
        // saves the current keys as a new group named remark, and type 2 deletes every group
        // listed in info.
        if (hotkeys == null) return false;
        if (type == 0) { //select
            // Selecting the group already shown does nothing and returns false.
            if (info[0] == localGroupidx) return false;
            exchangeGroup(info[0]);
            KDLocalHotkeyManager.shared().updateLatestGroupIndex(info[0], KDBlet.KDDeviceType.k70);
            return true;
        }
        else if(type == 1) { //new
            // A null remark is replaced with the str_unset string. A negative index from
            // appendGroup counts as failure and leaves localGroupidx unchanged.
            int groupIdx = KDLocalHotkeyManager.shared().appendGroup(remark==null?getResources().getString(R.string.str_unset):remark, hotkeys, KDBlet.KDDeviceType.k70);
            if (groupIdx >= 0)
                localGroupidx = groupIdx;
            return !(groupIdx < 0);
        }
        else if (type == 2) { // delete
            KDLocalHotkeyManager.shared().removeGroups(info, KDBlet.KDDeviceType.k70);
            // If the shown group was among those deleted, the view switches to group 0 and reloads
            // from it.
            for(int idx : info) {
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
     * Get the current group name
     *
     * @return group name
     */
    public String getCurrentGroupName() {
        // The group comes back as a map, and its first key is used as the group name. Without a
        // group, the str_default string is returned.
        HashMap<String, ArrayList<KDHotkey>> groups = KDLocalHotkeyManager.shared().localGroupAtIndex(localGroupidx, KDBlet.KDDeviceType.k70);
        if (groups != null)
            return (String) groups.keySet().toArray()[0];
        return getResources().getString(R.string.str_default);
    }

    /**
     * Change the current group name
     *
     * @param name updated name
     * @return the result if changing the group name
     */
    public boolean changeGroupName(String name) {
        // Group 0 cannot be renamed, and nothing can be renamed before hotkeys load. The same rule
        // is exposed by canChangeGroupName.
        if (hotkeys == null || localGroupidx == 0) return false;
        return KDLocalHotkeyManager.shared().updateGroup(localGroupidx, name, null, KDBlet.KDDeviceType.k70);
    }

    /**
     * Check whether it allowed for changing the group name of the current group
     *
     * @return boolean
     */
    public boolean canChangeGroupName() {
        return hotkeys != null && localGroupidx != 0;
    }

    /**
     * Requests the remote status when hotkeys are loaded
     *
     */
    public void onResume() {
        // Before the first list is parsed, nothing is requested. bletDidReceiveHotkeyValuesData
        // asks for the remote status itself when the first list arrives.
        if (hotkeys == null || hotkeys.isEmpty()) return;
        KDBlet.singleton().getRemoteStatus();
    }

    /**
     * Clear view
     *
     */
    public void clear() {
        // Each listener is removed only if still set, so a second call skips those parts. The
        // remaining calls still run.
        if (facePageChangeListener != null) {
            faceViewPager.removeOnPageChangeListener(facePageChangeListener);
            facePageChangeListener = null;
            faceViewPager.setAdapter(null);
        }
        if (keyinfoPageChangeListener != null) {
            keyinfoViewPager.removeOnPageChangeListener(keyinfoPageChangeListener);
            keyinfoPageChangeListener = null;
            keyinfoViewPager.setAdapter(null);
        }
        if (k70ImageClickListener != null) {
            k70IV.setOnClickListener(null);
            backK70IV.setOnClickListener(null);
            k70ImageClickListener = null;
        }
        actionTV.setOnClickListener(null);
        indicatorClickListener = null;
        singleInfoView.clear();
        doubleInfoView.clear();
        removeAllViews();
    }

    // MARK: - KDBletProtocol Interface Implementation
    @Override
    public void bletDidReceiveHotkeyValuesData(ByteArray data) {
        // The ten bytes before the last one are summed as unsigned values. The sum can reach 2550
        // only if all ten are 0xFF; in that case the device is reset and the data is dropped.
        // Requiring more than 11 bytes keeps every read index at 1 or above.
        byte[] values = data.getBytes();
        if (values.length>11) {
            int sum=0;
            for(int i=2;i<12;i++)
                sum += values[values.length-i]&0xFF;
            if(sum == 2550) {
                KDBlet.singleton().resetDevice();
                return;
            }
        }
        ArrayList<KDHotkey> hotkeys= KDHotkey.parseData(data);
        // When parsing fails, the list is cleared, the selection goes back to frame 0, the overlay
        // is removed and the info cards are hidden.
        if (hotkeys == null) {
            this.hotkeys = null;
            selectedFrameItem = 0;
            addMaskLayerOnKeydialAfterUpdateSelectedItem(0);
            changeHotkeyInfoAfterUpdateSelectedItem();
            return;
        }
        // The remote status is requested only on the first successful parse after the list was
        // null.
        if (this.hotkeys == null) {
            KDBlet.singleton().getRemoteStatus();
        }
        // On the first parse, or when the key count changes, names are copied from the stored
        // local group by key number. Otherwise names carry over from the previous list by number,
        // so renames made since the last save are kept.
        if (this.hotkeys == null || this.hotkeys.size() != hotkeys.size()) {
            ArrayList<KDHotkey> localHotKey = KDLocalHotkeyManager.shared()
                    .keysOfGroup(localGroupidx, KDBlet.KDDeviceType.k70);
            if (localHotKey!=null) {
                for(KDHotkey key : hotkeys) {
                    for (KDHotkey tmpKey : localHotKey) {
                        if (key.getNumber() == tmpKey.getNumber()) {
                            key.name = tmpKey.name;
                            break;
                        }
                    }
                }
            }
            this.hotkeys = hotkeys;
            // The overlay is redrawn only in this branch. When only the key data changes, the
            // highlighted key stays the same.
            addMaskLayerOnKeydialAfterUpdateSelectedItem(selectedFrameItem);
        }
        else {
            for(KDHotkey key : hotkeys) {
                for (KDHotkey oldKey : this.hotkeys) {
                    if (key.getNumber() == oldKey.getNumber()) {
                        key.name = oldKey.name;
                        break;
                    }
                }
            }
            this.hotkeys = hotkeys;
        }
        changeHotkeyInfoAfterUpdateSelectedItem();
        // The first list received for this device type also becomes a group named "Default", so
        // later group operations have a group to work with.
        if (KDLocalHotkeyManager.shared().isLocalGroupsEmptyOfType(KDBlet.KDDeviceType.k70)) {
            KDLocalHotkeyManager.shared().appendGroup("Default", hotkeys, KDBlet.KDDeviceType.k70);
        }
        // The guidance dialog is shown once, on the first load with hotkey 0 selected, and the
        // preference flag is cleared right after.
        if(PreferencesUtil.getInstance(getContext()).getBoolean("isFirstKeyLoad", true) && selectedHotkeyItem == 0)
        {
            showKeyGuidanceDialog();
            PreferencesUtil.getInstance(getContext()).putBoolean("isFirstKeyLoad", false);
        }
    }

    @Override
    public void bletDidReceiveSetHotkeyResponse(boolean success) {
        // After a write, the keys are read back from the device, and the card refresh happens when
        // that data arrives.
        KDBlet.singleton().readHotkeys(0);
    }

    @Override
    public void bletDidReceiveExchangeMode(boolean isRemote) {
        // The mode switch redraws the layout before the popup with the mode name is shown in this
        // view.
        switchDisplayMode(isRemote);
        KDPopupView popup = new KDPopupView(getContext(), false,
                getResources().getString(isRemote?R.string.str_remote_mode:
                        R.string.str_machine_mode), 2.5f);
        popup.showInView(this);
    }



    /**
     * A fixed set of views is added to the pager when shown and removed when destroyed. The same
     * card views are reused when the info pager's adapter is swapped.
     */
    public static class KDK70PagerAdapter extends PagerAdapter {
        private View [] views;
        public KDK70PagerAdapter(View[] views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views != null?views.length:0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views[position];
            // A view already attached to this container is not added again. This matters because
            // the same views are handed to new adapter instances.
            if (view.getParent() != container)
                container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions outside the array fall through to the base class. Views in the array are
            // removed only if this container is their parent.
            if (views == null || views.length <= position)
                super.destroyItem(container, position, object);
            else {
                View view = views[position];
                if (view.getParent() == container)
                    container.removeView(view);
            }
        }
    }

    /**
     * Two bars with a gap between them. The selected half is drawn with the blue gradient and the
     * other with gray, and a tap on the other half reports the new side.
     */
    private static class KDExchangeView extends LinearLayout {
        private final View left;
        private final View right;
        private KDExClick onClickLister;
        private boolean isSelectLeft = true;
        private final GradientDrawable cyan;
        private final GradientDrawable gray;

        public KDExchangeView(Context context, KDExClick clickLister) {
            super(context);
            setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params;

            float dp = getResources().getDisplayMetrics().density;
            int radius = 4;
            cyan = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{0xFF236EDF, 0xFF4890FC});
            cyan.setShape(GradientDrawable.RECTANGLE);
            // The bar height is round(4 x dp), and the radius is half of it, so the bar ends are
            // fully rounded. For example, at 3 dp the height is 12 and the radius is 6.
            cyan.setCornerRadius(Math.round((float) radius * dp) / 2.0f);
            gray =  new GradientDrawable();
            gray.setShape(GradientDrawable.RECTANGLE);
            gray.setCornerRadius(Math.round((float) radius * dp) / 2.0f);
            gray.setColor(0xFFD8D8D8);

            params = new LayoutParams(0, Math.round((float) radius * dp));
            left = new View(context);
            left.setBackground(cyan);
            params.weight = 0.5f;
            addView(left, params);

            View view = new View(context);
            params = new LayoutParams(Math.round(dp * 6), 0);
            addView(view, params);
            params = new LayoutParams(0, Math.round((float) radius * dp));
            right = new View(context);
            right.setBackground(gray);
            params.weight = 0.5f;
            addView(right, params);

            onClickLister = clickLister;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true for every event keeps the touch stream coming to this view, so
            // ACTION_UP arrives after ACTION_DOWN.
            super.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getPointerCount() == 1) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // A finger lifted outside the bounds cancels the tap.
                    if (x < 0 || x > getWidth() ||
                            y < 0 || y > getHeight()) return false;
                    boolean isLeft = event.getX() < getWidth() / 2.0f;
                    if (isLeft != isSelectLeft && onClickLister != null) {
                        // The new side is stored before the callback runs, so the listener's
                        // switchDisplayFace sees isSelectLeft() already matching and moves the
                        // pager instead.
                        isSelectLeft = isLeft;
                        onClickLister.onClick(this, isLeft);
                        setSelect(isLeft);
                    }
                }
            }
            return true;
        }

        @Override
        protected void onDetachedFromWindow() {
            if (onClickLister!=null) {
                onClickLister = null;
            }
            super.onDetachedFromWindow();
        }

        /**
         * Only updates the stored side and the colors. It does not call the click listener, so
         * code can sync it without feedback.
         */
        public void setSelect(boolean isLeft) {
            isSelectLeft = isLeft;
            if (isLeft) {
                left.setBackground(cyan);
                right.setBackground(gray);
            }
            else {
                left.setBackground(gray);
                right.setBackground(cyan);
            }
        }

        public boolean isSelectLeft() {
            // Reports false while hidden. Callers rely on this, so a hidden info indicator never
            // counts as the pair page being selected.
            return getVisibility() == VISIBLE && isSelectLeft;
        }

        public interface KDExClick {
            void onClick(KDExchangeView exchangeView, boolean isSelectLeft);
        }
    }

    /**
     * An image with an overlay ImageView on top, placed in the image's own pixel space. It also
     * stores the last touch point, which the click handler reads.
     */
    private static class KDEventImageView extends RelativeLayout{
        ImageView content;
        ImageView indicator;
        /**
         * Last touch coordinates. They are local to this view unless isScreenCoordinateSpace is
         * true, in which case they are raw screen values.
         */
        float x;
        float y;
        boolean isScreenCoordinateSpace;
        public KDEventImageView(Context context){
            super(context);
            setBackgroundColor(Color.TRANSPARENT);
            content = new ImageView(context);
            content.setBackgroundColor(Color.TRANSPARENT);
            addView(content, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /**
         * The overlay is created on first use, so images that never get a highlight carry no extra
         * child.
         */
        private void addIndicator(LayoutParams params) {
            if (indicator == null) {
                indicator = new ImageView(getContext());
                indicator.setBackgroundColor(Color.TRANSPARENT);
                addView(indicator);
            }
            if (params != null)
                indicator.setLayoutParams(params);
        }

        public void setImageResource(int resource) {
            content.setImageResource(resource);
        }

        public void setIndicatorImageResource(int resource) {
            addIndicator(null);
            indicator.setImageResource(resource);
        }

        public void setIndicatorLayoutParams(LayoutParams params) {
            addIndicator(params);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // With at least one pointer, the first pointer's local coordinates are stored.
            // Otherwise the raw screen position is stored and flagged, so the click listener can
            // subtract the pager margins.
            if (event.getPointerCount()>0) {
                x = event.getX(0);
                y = event.getY(0);
                isScreenCoordinateSpace = false;
            }
            else {
                x = event.getRawX();
                y = event.getRawY();
                isScreenCoordinateSpace = true;
            }
            return super.onTouchEvent(event);
        }
    }
}
