/*
 * Draws the K40 key dial as an image and outlines the selected key on top of it. It turns taps
 * into key selection, group switching or a shortcut-editing popup, and keeps everything in step
 * with the device through KDBlet callbacks. The constructor registers the view, builds its child
 * views and asks for the screen orientation. Each reply starts the next request: orientation, then
 * group, then hotkeys, then key names. The fields hotkeys, selectedHotkeyItem, currentGroup,
 * k40Angle and hotkeyPaths are shared by the touch, draw and callback paths. Edited hotkeys go to
 * KDK40Cache first and are then sent to the device as one block of group data.
 */
package com.lordalix.huionkeydial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.callback.OnComplete;
import com.lordalix.huionkeydial.dialog.GuidanceDialog;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopup;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopupTablet;
import com.lordalix.huionkeydial.popup.RemindChangeGroupPopup;
import com.lordalix.huionkeydial.popup.RemindChangeGroupPopupTablet;
import com.lordalix.huionkeydial.utils.KDBlet;
import com.lordalix.huionkeydial.utils.KDHotkey;
import com.lordalix.huionkeydial.utils.KDK40Cache;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.lordalix.huionkeydial.utils.PreferencesUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.sun.mail.iap.ByteArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KDK40View extends RelativeLayout implements KDBlet.KDBletProtocol
{
    /**
     * Outlines the selected key and briefly the group buttons. Its stroke width is reset on every
     * draw, so the value set in the constructor is only a starting point.
     */
    private final Paint pathPaint = new Paint();

    /**
     * Natural pixel size of the dial drawable. 960/1557 ≈ 0.6166 is the aspect ratio that
     * updateK40ImageLayoutParams keeps when it sizes the image.
     */
    private static final int k40ImgWidthPx = 960;
    private static final int k40ImgHeightPx = 1557;
    //short cuts
    private ArrayList<KDHotkey> hotkeys;

    /**
     * Laid-out image height divided by 1557. It is passed to KDK40Cache so key paths, the display
     * rect and the first-key rect come back in view pixels.
     */
    private float kdImageScale = 1.0f;
    /**
     * Index into hotkeyPaths. Items 0–7 map to one hotkey each, 8 and 9 are the previous and next
     * group buttons, 10 and 11 each stand for a pair of hotkeys, and 12 (GROUP_INDEX) is the
     * group-name entry.
     */
    private int selectedHotkeyItem = 0;
    /**
     * Orientation value reported by the device. The image is rotated by its negative, and any
     * value that is not a multiple of 180 makes the image scale to fit the view's width.
     */
    private int k40Angle = 0;
    /**
     * Stays -1 until the device reports a group, and switchGroup does nothing while it is
     * negative.
     */
    private int currentGroup = -1;

    /**
     * The view registers for callbacks and builds its child views before asking for the
     * orientation, so the child views the reply lays out already exist.
     */
    public KDK40View(Context context)
    {
        super(context);

        pathPaint.setColor(0xff0A84FF);
        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);

        KDBlet.singleton().addNotifyObj(this);
        createConnectedView();
        KDBlet.singleton().getScreenOrientation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // updateK40ImageLayoutParams returns early while the view has no size, so the first real
        // layout happens here.
        updateK40ImageLayoutParams();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Nothing is drawn until hotkeys are loaded and the key paths have been computed.
        if(hotkeys==null||hotkeyPaths.isEmpty()) {return;}
        // Divided by the image's scale so that the outline stays about 2dp on screen once the
        // canvas matrix below scales the paths.
        pathPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density / kd40IV.getScaleX());
        // The paths are in unrotated layout coordinates. When the image is rotated, the canvas
        // gets the same rotate-and-scale about the image centre that the ImageView uses, so the
        // outlines land on the drawn keys.
        if (k40Angle != 0) {
            Matrix matrix = getK40ImageMatrix();
            canvas.setMatrix(matrix);
        }
        // 9: next group key, 8: previous group key
        if(isClickNextGroup) {
            // Shown only during the 150 ms flash that onTouchEvent starts when a group button is
            // tapped.
            canvas.drawPath(hotkeyPaths.get(9), pathPaint);
        } else if(isClickPreviousGroup) {
            canvas.drawPath(hotkeyPaths.get(8), pathPaint);
        }
        // draw selected key
        if(selectedHotkeyItem < hotkeyPaths.size()) {
            canvas.drawPath(hotkeyPaths.get(selectedHotkeyItem), pathPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Only a one-finger ACTION_UP is handled, and nothing happens while a popup is open or
        // before hotkeys are loaded. Returning true for every event keeps this view receiving the
        // gesture, because consuming ACTION_DOWN is what brings the later ACTION_UP here.
        if(event.getAction()!=MotionEvent.ACTION_UP||event.getPointerCount()!=1||hotkeys==null||modifyKeyPopup!=null) {return true;}
        int x = (int)event.getX(), y = (int)event.getY();
        // The touch point goes through the inverse of the image matrix, back into the unrotated
        // space where hotkeyPaths live.
        if (k40Angle != 0)
        {
            Matrix k40Matrix = getK40ImageMatrix();
            Matrix invertM = new Matrix();
            k40Matrix.invert(invertM);
            float[] points = new float[2], oldPoints = new float[]{event.getX(), event.getY()};
            invertM.mapPoints(points, oldPoints);
            x = (int)points[0];
            y = (int)points[1];
        }
        // Each path becomes a Region clipped to the view bounds for the hit test. The first index
        // that contains the point wins.
        Region rgn = new Region();
        for (int i = 0; i < hotkeyPaths.size(); i++)
        {
            rgn.setPath(hotkeyPaths.get(i), new Region(0,0,getWidth(),getHeight()));
            if (rgn.contains(x, y))
            {
                // previous / next group keys
                if(i==8 || i==9)
                {
                    Date now = new Date();
                    // Debounce: a second group tap within 1500 ms of the last accepted one is
                    // ignored. For example, a tap at 0 ms switches, a tap at 1200 ms is dropped,
                    // and a tap at 1600 ms switches again.
                    if(switchGroupDate!=null && Math.abs(now.getTime()-switchGroupDate.getTime())<1500){return true;}
                    RelativeLayout.LayoutParams rlp = (LayoutParams) kd40IV.getLayoutParams();
                    // The paths are rebuilt from the cache with the current scale and margins
                    // before the flash is drawn.
                    hotkeyPaths.clear();
                    hotkeyPaths.addAll(k40Cache.caculateKeysPathWithImageScale(kdImageScale, rlp.leftMargin, rlp.topMargin));
                    switchGroupDate = now;
                    // Sets the flash flags that dispatchDraw reads, redraws, and clears them after
                    // 150 ms.
                    isClickPreviousGroup = i == 8;
                    isClickNextGroup = i == 9;
                    postInvalidate();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickPreviousGroup = false;
                            isClickNextGroup = false;
                            postInvalidate();
                        }
                    }, 150);
                    infoView.hideKeyboardAndClearFocus();
                    // The flag was just set from i, so tapping item 9 moves forward and item 8
                    // moves back.
                    switchGroup(isClickNextGroup);
                    return true;
                } else if(selectedHotkeyItem != i) {
                    selectedHotkeyItem = i;
                    changeHotkeyInfoAfterUpdateSelectedItem(i, true);
                    postInvalidate();
                }
                else {
                    showModifyPopup();
                }
                infoView.hideKeyboardAndClearFocus();
                return true;
            }
        }

        return true;
    }

    /**
     * Time of the last accepted group-button tap, or null before the first one; used for the 1500
     * ms debounce.
     */
    private Date switchGroupDate;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching clears the info view and removes every child view.
        clear();
    }

    /**
     * Rebuilds the transform the ImageView applies through its rotation and scale about its
     * default centre pivot: move the centre to the origin, rotate, scale, then move it back. The
     * centre comes from the layout params, so it matches the image's layout box.
     */
    private Matrix getK40ImageMatrix() {
        if (k40Angle == 0)
        {
            return new Matrix();
        }
        else
        {
            RelativeLayout.LayoutParams k40ImgRlp = (LayoutParams) kd40IV.getLayoutParams();
            float centerX = k40ImgRlp.leftMargin + k40ImgRlp.width / 2f;
            float centerY = k40ImgRlp.topMargin + k40ImgRlp.height / 2f;
            Matrix m = new Matrix();
            m.postTranslate(-centerX, -centerY);
            m.postRotate(kd40IV.getRotation());
            m.postScale(kd40IV.getScaleX(), kd40IV.getScaleY());
            m.postTranslate(centerX, centerY);
            return m;
        }
    }

    /**
     * Shows the phone or tablet reminder popup unless the "not_remind_again" preference is true.
     * It then always asks the device to switch. The group, name and hotkeys are loaded later from
     * the device's reply.
     */
    private void switchGroup(boolean forward) {
        if(currentGroup<0||hotkeys==null||hotkeys.isEmpty()){return;}
        boolean isNotRemind = PreferencesUtil.getInstance(getContext()).getBoolean("not_remind_again",false);
        if(!PGUtil.isTablet(getContext())){
            if(!isNotRemind){
                RemindChangeGroupPopup remindChangeGroupPopup=new RemindChangeGroupPopup(getContext());
                new XPopup.Builder(getContext())
                        .isViewMode(false)
                        .autoFocusEditText(false)
                        .isDestroyOnDismiss(true)
                        .asCustom(remindChangeGroupPopup)
                        .show();
            }
        }else {
            if(!isNotRemind){
                RemindChangeGroupPopupTablet remindChangeGroupPopup=new RemindChangeGroupPopupTablet(getContext());
                new XPopup.Builder(getContext())
                        .isViewMode(false)
                        .autoFocusEditText(false)
                        .isDestroyOnDismiss(true)
                        .asCustom(remindChangeGroupPopup)
                        .show();
            }
        }
        // groups are numbered 1..groupsCount and wrap around
        int groupsCount = 6;
        // Wraps within 1..6. Forward from 6: (6+1+5)%6+1 = 1. Back from 1: (1-1+5)%6+1 = 6.
        // Forward from 3: (3+1+5)%6+1 = 4. Adding groupsCount keeps the operand non-negative when
        // going back.
        KDBlet.singleton().switchKeyGroup((currentGroup + (forward ? 1 : -1) + groupsCount - 1) % groupsCount + 1);
    }

    /**
     * Merges the popup result into hotkeys. Items 0–7 replace one slot; items 10 and 11 replace
     * the slots 8/9 or 10/11.
     */
    private void sendNewHotkeys(List<KDHotkey> hks) {
        if(hks==null||hks.isEmpty()
                ||hotkeys==null||selectedHotkeyItem>=hotkeys.size()
        ) {return;}
        // Pair items need two hotkeys from the popup.
        if((selectedHotkeyItem==10 || selectedHotkeyItem==11)&&hks.size()<2){return;}
        // items 10 and 11 each stand for a pair of hotkeys starting at 8 and 10
        boolean set = false, isPair = selectedHotkeyItem == 10 || selectedHotkeyItem == 11;
        // For example, item 11 writes hks[1] into hotkeys[10] and hks[0] into hotkeys[11]. This
        // matches the order showModifyPopup passes as old values, which is [index+1, index].
        int index = selectedHotkeyItem == 10 ? 8 : selectedHotkeyItem == 11 ? 10 : selectedHotkeyItem;
        KDHotkey new_hk = hks.get(isPair ? 1 : 0);
        KDHotkey old_hk = hotkeys.get(index);
        if(!new_hk.equals(old_hk)) {
            hotkeys.remove(index);
            // Only the key data is replaced. The slot's number and name are carried over from the
            // old hotkey.
            new_hk = new KDHotkey(new_hk.getData(), old_hk.getNumber());
            new_hk.name = old_hk.name;
            hotkeys.add(index, new_hk);
            set = true;
        }
        // For a single result, a new non-empty name is stored and sent with the 1-based key
        // number. If no new name is given and the old name is the "no set" placeholder, the key
        // text becomes the name instead.
        if(hks.size()==1) {
            new_hk = hks.get(0);
            if(new_hk.name!=null&&!new_hk.name.isEmpty()&&!new_hk.name.equals(old_hk.name)
            ) {
                hotkeys.get(index).name = new_hk.name;
                KDBlet.singleton().setKeyName(currentGroup, index + 1 , new_hk.name);
            } else if("no set".equals(old_hk.name)) {
                hotkeys.get(index).name = new_hk.getText();
                KDBlet.singleton().setKeyName(currentGroup, index + 1, new_hk.getText());
            }
            changeHotkeyInfoAfterUpdateSelectedItem(selectedHotkeyItem, true);
        }
        // The second half of a pair takes hks[0]. It is compared separately, so only a slot that
        // really changed is rewritten.
        if(index == 8 || index == 10) {
            new_hk = hks.get(0);
            old_hk = hotkeys.get(index + 1);
            if(!new_hk.equals(old_hk)) {
                hotkeys.remove(index + 1);
                hotkeys.add(index + 1, new KDHotkey(new_hk.getData(), old_hk.getNumber()));
                set = true;
            }
        }
        // Nothing is sent unless a slot changed. The cache is updated before the whole group's
        // data goes to the device.
        if(set) {
            k40Cache.updateGroupHotkeys(hotkeys, currentGroup);
            KDBlet.singleton().sendHotkeysData(KDHotkey.dataFromHotkeys(hotkeys, currentGroup));
        }
    }

    /**
     * Selection value for the group-name entry. It has no key to edit, so showModifyPopup refuses
     * it.
     */
    private static final int GROUP_INDEX = 12;
    /**
     * Non-null while an edit popup is open. This blocks taps and reopening until onBack resets it.
     */
    private BasePopupView modifyKeyPopup;
    private boolean isClickNextGroup;
    private boolean isClickPreviousGroup;

    //layout
    private ImageView kd40IV;
    private KDK40DisplayScreen displayScreen;
    private KDCornerInfoView infoView;

    /**
     * Builds three children: the dial image, a black display overlay that stays hidden until group
     * info arrives, and the info view. All start at 0×0 and get their real size from
     * updateK40ImageLayoutParams.
     */
    private void createConnectedView()
    {
        //ImageView
        kd40IV = new ImageView(getContext());
        kd40IV.setBackgroundColor(0);
        // The id is needed for the info view's BELOW and ALIGN rules, which keep it under the
        // image and as wide as it.
        int imgId = generateViewId();
        kd40IV.setId(imgId);
        kd40IV.setImageResource(R.drawable.keydialk40image);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        addView(kd40IV, layoutParams);
        displayScreen = new KDK40DisplayScreen(getContext());
        displayScreen.setBackgroundColor(0xff000000);
        displayScreen.setVisibility(INVISIBLE);
        layoutParams = new RelativeLayout.LayoutParams(0, 0);
        addView(displayScreen, layoutParams);
        // This returns at once if the view has not been measured yet; onSizeChanged runs it again
        // later.
        updateK40ImageLayoutParams();
        infoView = new KDCornerInfoView(getContext(), null, null, null, KDBlet.KDDeviceType.k40,  new KDCornerInfoView.KDInfoAction() {
            @Override
            public void performAction(int number) {
                // Action 1 opens the edit popup. Any other action asks the device to rotate its
                // screen, and that response makes the view re-request the orientation.
                if(number==1) {
                    showModifyPopup();
                }else {
                    KDBlet.singleton().rotateScreenOrientation();
                }
            }

            @Override
            public void focusDidEnd(KDHotkey hotkey, String editText) {
                // Empty text and the placeholder strings are ignored, so a placeholder is never
                // stored as a name.
                if(hotkeys==null||editText==null||editText.isEmpty()||editText.equals("no set")||editText.equals(getResources().getString(R.string.str_unset))) {return;}
                // Item 12 edits the group name. Other items send the key name with the 1-based
                // number, so item 3 becomes key 4. Unchanged text sends nothing.
                if(selectedHotkeyItem==12 && !editText.equals(k40Cache.groupNameIn(currentGroup))) {
                    KDBlet.singleton().setGroupName(currentGroup, editText);
                }else if(selectedHotkeyItem!=12 && selectedHotkeyItem<hotkeys.size() && !editText.equals(hotkeys.get(selectedHotkeyItem).name)) {
                    KDBlet.singleton().setKeyName(currentGroup, selectedHotkeyItem + 1, editText);
                }
            }
        });
        infoView.setBackgroundResource(R.drawable.bg_r16_ffffff);
        infoView.setVisibility(INVISIBLE);
        layoutParams = new LayoutParams(0, KDCornerInfoView.vHeight);
        layoutParams.addRule(BELOW, imgId);
        layoutParams.addRule(ALIGN_START, imgId);
        layoutParams.addRule(ALIGN_END, imgId);
        layoutParams.topMargin = (int) (5 * getResources().getDisplayMetrics().density);
        addView(infoView, layoutParams);
    }

    //image rotation and scale
    private void updateK40ImageLayoutParams() {
        float width = getWidth(), height = getHeight();
        if(width<=0||height<=0) {return;}
        float density = getResources().getDisplayMetrics().density;
        // The height starts at 63% of the view height, and the width follows the 0.6166 aspect
        // ratio.
        float imgImgLieHeight = height * 0.63f;
        float imgImgLieWidth = imgImgLieHeight * 0.6166f;
        // Keeps 40dp of horizontal room in total, split evenly because the image is centred.
        float edgeMargin = 40 * density;
        // Room left below the image for the info view plus a gap: 25dp in portrait, 5dp in
        // landscape.
        float infoY = KDCornerInfoView.vHeight + (height > width ? 25 : 5) * density;
        float imgImgShangMargin = (height > width ? 90 : 60) * density;
        // The image centre sits at 45.2% of the height, but its top never goes above the minimum
        // top margin.
        float imgCenterImg = 0.5f * height * 0.9039f;
        float imgMesImgLie = Math.max(imgCenterImg - imgImgLieHeight / 2, imgImgShangMargin);
        // If the image is too wide, it is fitted to the width first, then shrunk again if its
        // bottom would run into the info area.
        if (imgImgLieWidth > width - edgeMargin)
        {
            imgImgLieWidth = width - edgeMargin;
            imgImgLieHeight = imgImgLieWidth / 0.6166f;
            float imgT = imgCenterImg - imgImgLieHeight / 2;
            imgMesImgLie = Math.max(imgT, imgImgShangMargin);
            if (imgImgLieHeight + imgMesImgLie > height - infoY)
            {
                imgImgLieHeight = height - infoY - imgMesImgLie;
                imgImgLieWidth = imgImgLieHeight * 0.6166f;
            }
        }
        else if (imgImgLieHeight + imgMesImgLie + infoY > height)
        {
            imgImgLieHeight = height - infoY - imgMesImgLie;
            imgImgLieWidth = imgImgLieHeight * 0.6166f;
            if (imgImgLieWidth > width - edgeMargin)
            {
                imgImgLieWidth = width - edgeMargin;
                imgImgLieHeight = imgImgLieWidth / 0.6166f;
            }
        }
        // Caps the image at 1.2× natural size: 1557×1.2 = 1868.4, and 1868.4×0.6166 = 1152.0554.
        if (imgImgLieHeight > 1868.4f)
        {
            imgImgLieHeight = 1868.4f;
            imgImgLieWidth = 1152.0554f;
        }
        kdImageScale = imgImgLieHeight / k40ImgHeightPx;
        // At 90 or 270 degrees the image's height lies across the view, so it is scaled to fit the
        // width minus 40dp (portrait) or 120dp (landscape). For example, (1080-100)/1209.6 ≈ 0.81.
        float initXieScale = k40Angle % 180 == 0 ? 1 : (width - (width < height ? 40 : 120) * density) / imgImgLieHeight;
        // In landscape the scaled height is also limited to the space between the minimum top
        // margin and the info area, whatever the angle.
        if(width>height)
        {
            float maxImgHeight = height - imgImgShangMargin - infoY;
            if(initXieScale * imgImgLieHeight > maxImgHeight) {
                initXieScale = maxImgHeight / imgImgLieHeight;
            }
        }
        // Rotation and scale are set as view properties and not in the layout box, so the margins
        // and key paths stay in unrotated coordinates.
        kd40IV.setRotation(k40Angle==0?0:-k40Angle);
        kd40IV.setScaleX(initXieScale);
        kd40IV.setScaleY(initXieScale);
        boolean k40ImgRlpVisibleUpdated = false;
        RelativeLayout.LayoutParams k40ImgRlp = (LayoutParams) kd40IV.getLayoutParams();
        // The layout and key paths are rebuilt only when the size changes by more than 1 px or the
        // left margin changes, so repeated calls with the same size do no extra work.
        if (Math.abs(imgImgLieWidth - k40ImgRlp.width) > 1 || Math.abs(imgImgLieHeight - k40ImgRlp.height) > 1
                || k40ImgRlp.leftMargin != (int) ((width - imgImgLieWidth) / 2f))
        {
            k40ImgRlpVisibleUpdated = true;
            k40ImgRlp.alignWithParent = true;
            k40ImgRlp.leftMargin = (int) ((width - imgImgLieWidth) / 2f);
            k40ImgRlp.topMargin = (int) imgMesImgLie;
            k40ImgRlp.width = (int) imgImgLieWidth;
            k40ImgRlp.height = (int) imgImgLieHeight;
            // The paths depend on the scale and margins, so they are rebuilt whenever the box
            // changes.
            hotkeyPaths.clear();
            hotkeyPaths.addAll(k40Cache.caculateKeysPathWithImageScale(kdImageScale, k40ImgRlp.leftMargin, k40ImgRlp.topMargin));
        }
        boolean displayScreenRlpVisibleUpdated = false;
        RelativeLayout.LayoutParams displayScreenRlp = (LayoutParams) displayScreen.getLayoutParams();
        // The display rect comes from the cache in unrotated coordinates. It is mapped through the
        // image matrix so the unrotated overlay covers the display's on-screen bounding box.
        RectF displayRect = k40Cache.getDisplayRectWithImageScale(kdImageScale, k40ImgRlp.leftMargin, k40ImgRlp.topMargin);
        Matrix k40Matrix = getK40ImageMatrix();
        RectF destRect = new RectF();
        k40Matrix.mapRect(destRect, displayRect);
        displayScreenRlp.alignWithParent = true;
        if(!(displayScreenRlp.leftMargin == (int)destRect.left && displayScreenRlp.topMargin == (int)destRect.top && displayScreenRlp.width == (int)destRect.width()
                && displayScreenRlp.height == (int)destRect.height())) {
            displayScreenRlpVisibleUpdated = true;
            displayScreenRlp.leftMargin = (int)destRect.left;
            displayScreenRlp.topMargin = (int)destRect.top;
            displayScreenRlp.width = (int)destRect.width();
            displayScreenRlp.height = (int)destRect.height();
        }
        // New layout params are applied in a posted runnable, on a later message-loop turn,
        // because this method can run from onSizeChanged during layout. The flags are copied into
        // finals for the runnable.
        if (k40ImgRlpVisibleUpdated || displayScreenRlpVisibleUpdated) {
            boolean finalImageRlmNeedsUpdate=k40ImgRlpVisibleUpdated;
            boolean screenRlmNeedsUpdate=displayScreenRlpVisibleUpdated;
            RelativeLayout.LayoutParams rlm=k40ImgRlp;
            post(new Runnable() {
                @Override
                public void run() {
                    if(finalImageRlmNeedsUpdate) {
                        kd40IV.setLayoutParams(rlm);
                    }
                    if(screenRlmNeedsUpdate){
                        displayScreen.setScreenOrientationAngle(k40Angle);
                        displayScreen.setLayoutParams(displayScreenRlp);
                    }
                    postInvalidate();
                }
            });
        }
    }

    /**
     * Holds per-group hotkeys, names, battery state and the key geometry used for paths and rects.
     */
    private final KDK40Cache k40Cache = new KDK40Cache();
    /**
     * Indexed like selectedHotkeyItem. It is rebuilt on layout changes and on group-button taps.
     */
    private final ArrayList<Path> hotkeyPaths = new ArrayList<>();

    //infoview
    private void changeHotkeyInfoAfterUpdateSelectedItem(int selectedItem, boolean clearEditText) {
        if(hotkeys == null) {
            infoView.setVisibility(INVISIBLE);
            return;
        }
        if(infoView == null) { return;}
        infoView.setVisibility(VISIBLE);
        switch (selectedItem) {
            case 0: case 1: case 2: case 3:
            case 4: case 5: case 6: case 7: {
                if(selectedItem < hotkeys.size()) {
                    infoView.setInfo(new KDHotkey[]{hotkeys.get(selectedItem)}, null, null, clearEditText);
                }
            } break;
            case 10:
            case 11:
            {
                if(selectedItem < hotkeys.size()) {
                    int index = selectedItem == 10 ? 8 : selectedItem == 11 ? 10 : selectedItem;
                    infoView.setInfo(new KDHotkey[]{hotkeys.get(index + 1), hotkeys.get(index)}, null, null, clearEditText);
                }
            } break;
            case GROUP_INDEX: {
                int group = currentGroup;
                infoView.setInfo(null, getResources().getString(R.string.str_current_group) + k40Cache.getRoundNum(group), k40Cache.groupNameIn(group), clearEditText);
            } break;
            default: break;
        }
    }

    /**
     * Refuses to open while a popup is open, before hotkeys load, for the group entry or group
     * buttons, or for an index past the list. A pair item gets two old values and no names.
     */
    private void showModifyPopup() {
        if(modifyKeyPopup!=null || hotkeys==null||selectedHotkeyItem==GROUP_INDEX||selectedHotkeyItem==8||selectedHotkeyItem==9||selectedHotkeyItem>=hotkeys.size()) {return;}
        String[] oldValues = new String[selectedHotkeyItem<8?1:2], names=null;
        if(selectedHotkeyItem<8) {
            oldValues[0] = hotkeys.get(selectedHotkeyItem).getText();
            names=hotkeys.get(selectedHotkeyItem).name!=null?new String[]{hotkeys.get(selectedHotkeyItem).name}:null;
        }else {
            int index = selectedHotkeyItem==10 ? 8 : 10;
            oldValues[0] = hotkeys.get(index + 1).getText();
            oldValues[1] = hotkeys.get(index).getText();
        }
        if(!PGUtil.isTablet(getContext())) {
            // onBack clears the popup reference before sendNewHotkeys, so the next tap can open a
            // popup again.
            modifyKeyPopup = new ModifyShortcutKeysPopup(getContext(), oldValues, names, selectedHotkeyItem, new OnComplete() {
                @Override
                public void onBack(List<KDHotkey> data) {
                    modifyKeyPopup = null;
                    sendNewHotkeys(data);
                }
            });
        }else {
            modifyKeyPopup = new ModifyShortcutKeysPopupTablet(getContext(), oldValues, names, selectedHotkeyItem, new OnComplete() {
                @Override
                public void onBack(List<KDHotkey> data) {
                    modifyKeyPopup = null;
                    sendNewHotkeys(data);
                }
            });
        }
        new XPopup.Builder(getContext()).isViewMode(false).autoFocusEditText(false).isDestroyOnDismiss(true).asCustom(modifyKeyPopup).show();
    }

    /**
     * Finds the on-screen positions of the info view's action text and the first key for the
     * guidance dialog. The key rect is computed at offset 0,0, the image margins are added, and
     * the result is mapped through the image matrix when rotated. The dialog also gets the top of
     * the visible window frame. The cast needs the view's context to be an AppCompatActivity.
     */
    private void showKeyGuidanceDialog() {
        int[] position = new int[2], keyPosition = new int[2];
        Rect texRect = infoView.getActionTextViewRectOnScreen();
        position[0] = texRect.left;
        position[1] = texRect.top;
        Rect decorViewRect = new Rect();
        ((AppCompatActivity)this.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(decorViewRect);
        Rect keyRect = k40Cache.getFirstKeyRectWithImageScale(kdImageScale,0,0);
        LayoutParams lp = (LayoutParams) kd40IV.getLayoutParams();
        keyPosition[0] = lp.leftMargin + keyRect.left;
        keyPosition[1] = lp.topMargin + keyRect.top;
        int keyWidth = keyRect.width(), keyHeight = keyRect.height();
        if (k40Angle != 0)
        {
            Matrix m = getK40ImageMatrix();
            RectF srcR = new RectF(keyPosition[0], keyPosition[1], keyPosition[0] + keyRect.width(), keyPosition[1] + keyRect.height());
            RectF destR = new RectF();
            m.mapRect(destR, srcR);
            keyPosition[0] = (int) destR.left;
            keyPosition[1] = (int) destR.top;
            keyWidth = (int) destR.width();
            keyHeight = (int) destR.height();
        }
        GuidanceDialog guidanceDialog = new GuidanceDialog(getContext(), keyPosition, position, decorViewRect.top, keyWidth, keyHeight);
        // Closing the guidance opens the edit popup for the current selection.
        guidanceDialog.setOnDismissListener(dialog -> {
            showModifyPopup();
        });
        guidanceDialog.show();
    }

    //methods
    public void onResume() {
        if(hotkeys!=null && !hotkeys.isEmpty()) {
            KDBlet.singleton().getCurrenGroupID();
        }
    }

    public void clear() {
        if(infoView!=null) {
            infoView.clear();
            removeAllViews();
        }
    }

    /**
     * The overlay shows the group's round number, battery power, charging state and hotkeys.
     */
    private void displayGroupInfoOnScreen() {
        displayScreen.setContent(k40Cache.getRoundNum(currentGroup), k40Cache.power, k40Cache.charging, hotkeys);
    }

    /**
     * Each orientation reply re-lays out the view. If no hotkeys are loaded yet, it also asks for
     * the current group, which starts the load chain.
     */
    @Override
    public void bletDidReceiveOrientation(int value) {
        k40Angle = value;
        updateK40ImageLayoutParams();
        postInvalidate();
        if(hotkeys==null||hotkeys.isEmpty()) {
            KDBlet.singleton().getCurrenGroupID();
        }
    }

    @Override
    public void bletDidReceiveRotateOrientationResponse() {
        KDBlet.singleton().getScreenOrientation();
    }

    /**
     * If the cache has no name for the group, the switch is requested again. Otherwise hotkeys are
     * read from the cache or the device, then key names are fetched if missing, and only then is
     * the info refreshed.
     */
    @Override
    public void bletDidReceiveSetGroupResponse(int group, String name) {
        currentGroup = group;
        String cachedName = k40Cache.groupNameIn(group);
        if(cachedName==null) {
            KDBlet.singleton().switchKeyGroup(group);
        } else {
            if(name!=null && !name.equals(cachedName)) {
                k40Cache.updateGroupName(name, group);
            }
            hotkeys = k40Cache.hotkeysInGroup(group);
            if(hotkeys==null) {
                KDBlet.singleton().readHotkeys(group);
            } else {
                if(!k40Cache.hotkeysNamesIsCachedInGroup(group)) {
                    KDBlet.singleton().getKeyNames();
                } else {
                    changeHotkeyInfoAfterUpdateSelectedItem(selectedHotkeyItem, false);
                    displayGroupInfoOnScreen();
                }
            }
        }
    }

    /**
     * Stores the name, shows the overlay and flashes "number: name". If the group cannot be read,
     * its name is written to the device and nothing is loaded.
     */
    @Override
    public void bletDidReceiveGroupInfoResponse(int group, String name, boolean canRead) {
        currentGroup = group;
        k40Cache.updateGroupName(name, group);
        changeHotkeyInfoAfterUpdateSelectedItem(selectedHotkeyItem, false);
        displayScreen.setVisibility(VISIBLE);
        displayScreen.flashGroupNumberOnScreen(k40Cache.getRoundNum(group) + ": " + name);
        if(canRead) {
            hotkeys = k40Cache.hotkeysInGroup(group);
            if(hotkeys==null) {
                KDBlet.singleton().readHotkeys(group);
            } else {
                if(!k40Cache.hotkeysNamesIsCachedInGroup(group)) {
                    KDBlet.singleton().getKeyNames();
                } else {
                    displayGroupInfoOnScreen();
                }
            }
        } else {
            KDBlet.singleton().setGroupName(group, name);
        }
    }

    @Override
    public void bletDidReceiveHotkeyValuesData(ByteArray valueData) {
        // A parse result of null clears hotkeys, which hides the info view and outline.
        ArrayList<KDHotkey> hotkeys = KDHotkey.parseData(valueData);
        if(hotkeys==null) {
            this.hotkeys = null;
            postInvalidate();
            changeHotkeyInfoAfterUpdateSelectedItem(0, true);
            return;
        }
        // When the old and new lists are the same size, names are copied onto parsed keys with the
        // same number, so names survive a reread until getKeyNames replies.
        if(this.hotkeys!=null && this.hotkeys.size()==hotkeys.size()) {
            for(KDHotkey hotkey : hotkeys) {
                for(KDHotkey hk2 : this.hotkeys) {
                    if(hotkey.getNumber()==hk2.getNumber()) {
                        hotkey.name = hk2.name;
                        break;
                    }
                }
            }
        }
        this.hotkeys = hotkeys;
        changeHotkeyInfoAfterUpdateSelectedItem(selectedHotkeyItem, false);
        postInvalidate();
        KDBlet.singleton().getKeyNames();
        k40Cache.updateGroupHotkeys(this.hotkeys, currentGroup);
        displayGroupInfoOnScreen();
        // The guidance dialog is shown once, on the first key load, and only while the first key
        // is selected.
        if(PreferencesUtil.getInstance(getContext()).getBoolean("isFirstKeyLoad", true) && selectedHotkeyItem==0) {
            showKeyGuidanceDialog();
            PreferencesUtil.getInstance(getContext()).putBoolean("isFirstKeyLoad",false);
        }
    }

    @Override
    public void bletDidReceiveGroupHotkeyName(int group, int number, String name) {
        // Names for other groups, or that arrive before hotkeys load, are dropped.
        if(group==currentGroup&&hotkeys!=null) {
            k40Cache.updateGroupKeyName(name, number, group);
            changeHotkeyInfoAfterUpdateSelectedItem(selectedHotkeyItem, false);
            displayGroupInfoOnScreen();
        }
    }

    @Override
    public void bletDidReceiveSetHotkeyResponse(boolean success) {
        // After a successful write the group's hotkeys are reread. The reply goes through
        // bletDidReceiveHotkeyValuesData, which refreshes the cache and asks for names again.
        if(success) {
            k40Cache.updateGroupKeyName("", -1, currentGroup);
            KDBlet.singleton().readHotkeys(currentGroup);
        }
        displayGroupInfoOnScreen();
        changeHotkeyInfoAfterUpdateSelectedItem(selectedHotkeyItem, false);
    }

    @Override
    public void bletDidReceiveSetKeyNameResponse(int group, int number, String name) {
        if(group==currentGroup&&hotkeys!=null) {
            k40Cache.updateGroupKeyName(name, number, group);
            displayGroupInfoOnScreen();
        }
    }

    @Override
    public void bletDidReceiveBatteryPower(int value) {
        // Battery state lives in the cache, and the overlay is redrawn each time it changes.
        k40Cache.power = value;
        displayGroupInfoOnScreen();
    }

    @Override
    public void bletDidReceiveBatteryChargingState(boolean charging) {
        k40Cache.charging = charging;
        displayGroupInfoOnScreen();
    }

}
