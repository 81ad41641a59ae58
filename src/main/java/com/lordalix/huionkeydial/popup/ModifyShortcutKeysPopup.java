/*
 * A bottom popup for editing the shortcut bound to one tablet key, or the counter-clockwise and
 * clockwise pair bound to a dial. In the preset tab the user picks from per-app lists, which can
 * be filtered by a search box. In the enter tab the user builds a key combination on on-screen
 * keyboards, which feed mKbListener. onCreate binds the views and loads the current keys first,
 * then the stored app list, then the preset recycler. The complete button hands a list of KDHotkey
 * objects to OnComplete exactly once. If the popup is dismissed without completing, onDismiss
 * reports null to that callback instead.
 */
package com.lordalix.huionkeydial.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.adapter.AppAdapter;
import com.lordalix.huionkeydial.adapter.ShortKeyAdapter;
import com.lordalix.huionkeydial.bean.AppEntity;
import com.lordalix.huionkeydial.bean.ShortKeyEntity;
import com.lordalix.huionkeydial.callback.OnComplete;
import com.lordalix.huionkeydial.common.MyItemTouchHelper;
import com.lordalix.huionkeydial.dialog.BaseGuidanceDialog;
import com.lordalix.huionkeydial.dialog.GuidanceModifyDialog;
import com.lordalix.huionkeydial.utils.AppUtils;
import com.lordalix.huionkeydial.utils.CommonUtils;
import com.lordalix.huionkeydial.utils.KDHotkey;
import com.lordalix.huionkeydial.utils.MarketUtils;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.lordalix.huionkeydial.utils.PreferencesUtil;
import com.lordalix.huionkeydial.view.BaseKeyboardView;
import com.lordalix.huionkeydial.view.KeyBoardsListView;
import com.lordalix.huionkeydial.view.KeyBoardsView;
import com.lordalix.huionkeydial.view.ShortKeyView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ModifyShortcutKeysPopup extends BottomPopupView implements View.OnClickListener {

    /**
     * Kept separately from getContext() and used for preferences, resources and the HomeActivity
     * check when the guidance dialog is dismissed.
     */
    private Context mContext;
    /**
     * Set to null once it has been called, so that onDismiss does not report a second time.
     */
    private OnComplete mOnComplete;
    private ShortKeyAdapter mKeyAdapter;
    private TextView mTvShortcutKey;
    private TextView mTvCurrentKey;
    private TextView mTvComplete;
    private RecyclerView mRvShortKey;
    private RecyclerView mRvApp;
    private TextView mTabCcw;
    private TextView mTabCw;
    private ShortKeyView mShortKeyView;
    private ShortKeyView mLeftShortKeyView;
    private ShortKeyView mRightShortKeyView;
    private View mLayoutAdv;
    private ImageView mImgAdv;
    private ImageView mImgCloseAdv;
    private ImageView mImgSwap;
    /**
     * Preset rows shown in mRvShortKey, rebuilt in place by initRecyclerData so the adapter, which
     * was given this same list, sees each reload.
     */
    private List<ShortKeyEntity> mKeyLists = new ArrayList<>();
    public String dialCwName;
    public String dialCcwName;
    public String keyName;
    /**
     * True when the constructor received more than one key value, meaning the popup edits a dial's
     * two directions instead of one key.
     */
    private boolean isDial = false;
    /**
     * Which dial direction the keyboards edit in the enter tab. It changes only when a direction
     * tab is tapped while isPreset is false.
     */
    private boolean isSelCCW = true;
    /**
     * True while the preset tab is active. setSelect uses it to choose between the preset and the
     * modify lists, and to decide whether the dial views are editable.
     */
    private boolean isPreset = true;
    private String tab;
    
    private KeyBoardsListView mModifierKblView;
    private KeyBoardsListView mFunctionKblView;
    private KeyBoardsView mInputKbView;
    private KeyBoardsView mArrowKbView;
    private KeyBoardsListView mMouseKblView;
    private KeyBoardsView mFkbView;
    private KeyBoardsView mMediaKbView;
    private KeyBoardsListView mOtherKblView;

    private TextView mTvPreset;
    private TextView mTvEnterKey;
    private View mLlPresetLayout;
    private View mLlEnterKeyLayout;
    private View mCcwLayout;
    private View mCwLayout;
    private SearchView searchView;
    private View mLayoutDial;
    /**
     * Stored from the constructor's keyIdx argument and exposed publicly.
     */
    public int keyValuePosition;
    private EditText customNameEt;
    /**
     * Names passed in by the caller. Element 0, when present, is the key's current custom name and
     * is compared against the edited name on complete.
     */
    private String[] customNames;
    /**
     * Index into apps of the app whose presets are shown. It starts as the stored selected entry
     * and is updated when an app is tapped.
     */
    private int appIdx = 0;
    // Code of the app whose presets are listed; the search filters that app's list.
    private int appCode = 0;
    /**
     * Package whose install state controls the ad banner, and which the banner opens in the app
     * market.
     */
    private static String HI_PAINT_PCK = "com.aige.hipaint";

    /**
     * Dial preset lists for the left (counter-clockwise) and right (clockwise) views. They are
     * filled from the names passed in, or from a tapped preset row.
     */
    private List<String> mPresetLeftKeys = new ArrayList<>();
    private List<String> mPresetRightKeys = new ArrayList<>();
    /**
     * Copies made from the preset lists at start, so edits in the enter tab do not change the
     * preset lists.
     */
    private List<String> mModifyLeftKeys = new ArrayList<>();
    private List<String> mModifyRightKeys = new ArrayList<>();
    /**
     * Single-key components parsed from keyName. mModifyCurKeys is the editable copy and is reset
     * to these keys on every preset reload.
     */
    private List<String> mCurrentKeys = new ArrayList<>();
    private List<String> mModifyCurKeys = new ArrayList<>();

    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * Time of the last focus change on the custom name field. The keyboard listener uses it to
     * ignore layout passes that come soon after a focus change.
     */
    private Date focusChangedDate = null;


    /**
     * keyValue holds one entry for a plain key, or [counter-clockwise, clockwise] for a dial.
     * customNames may be null or empty.
     */
    public ModifyShortcutKeysPopup(Context context, String[] keyValue, String[] customNames,
                                   int keyIdx, OnComplete onComplete) {
        super(context);
        mContext = context;
        // Any length other than 1 is treated as a dial and reads entries 0 and 1.
        if (keyValue.length == 1) {
            //普通按键
            keyName = keyValue[0];
        } else {
            isDial = true;
            dialCwName = keyValue[1];
            dialCcwName = keyValue[0];
        }
        keyValuePosition = keyIdx;
        mOnComplete = onComplete;
        this.customNames = customNames;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_modify_shortcut_keys;
    }

    /**
     * Each step depends on the one before: views must be bound before data is loaded into them,
     * and apps must be filled before initRecycler reads apps.get(appIdx).
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        bindView();
        // initShortKeyData already calls setSelect, which writes mTvCurrentKey; initData runs
        // after it and sets the final header label.
        initShortKeyData();
        initData();
        // Must be evaluated before initRecycler, which scrolls to the top when the guidance dialog
        // is going to be shown.
        needShowGuide = showKeyGuidanceDialog();
        appIdx = generateAppList();
        initRecycler(appIdx);
        initAdvPicture();
        // The custom name field is only for single keys; for a dial its container is hidden.
        if (!isDial) {
            customNameEt = findViewById(R.id.et_key_cusname);
            // Limits the custom name to 22 characters.
            customNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(22)});
            // An absent or empty name is shown as the localized "unset" placeholder. The complete
            // handler treats that placeholder as no name.
            String cusName = (customNames != null && customNames.length != 0) ? customNames[0] : "";
            if (cusName.isEmpty()) {
                cusName = getContext().getResources().getString(R.string.str_unset);
            }
            customNameEt.setText(cusName);
            LinearLayout nameView = findViewById(R.id.view_key_name);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) nameView.getLayoutParams();
            // 38 dp converted to pixels; for example, at a density of 2.75 this gives (int) 104.5
            // = 104 px.
            param.height = (int) (38 * getResources().getDisplayMetrics().density);
            nameView.setLayoutParams(param);
            customNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Handles the keyboard's Done action, and also Enter from a hardware keyboard,
                    // which arrives as an unspecified action with a non-null event. The field
                    // loses focus and the soft keyboard closes.
                    if (actionId == EditorInfo.IME_ACTION_DONE || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && keyEvent != null)) {
                        clearFocus();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(ModifyShortcutKeysPopup.this.getWindowToken(), 0);
                        }
                        return true;
                    }
                    return false;
                }
            });
            customNameEt.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // While the name field is focused, the window is set not to resize for the
                    // keyboard; once focus leaves, it goes back to resize mode. The time of the
                    // change is recorded for the layout listener.
                    if (ModifyShortcutKeysPopup.this.dialog.getWindow() == null) return;
                    focusChangedDate = new Date();
                    ModifyShortcutKeysPopup.this.dialog.getWindow().setSoftInputMode(hasFocus ?
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING :
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                }
            });
        } else {
            findViewById(R.id.view_key_cusname).setVisibility(View.GONE);
        }

        // Detects that the soft keyboard has closed, for example through the back key, and then
        // drops focus from the name field so that the soft input mode is switched back.
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (customNameEt == null) return;
                Window window = null;
                if (ModifyShortcutKeysPopup.this.dialog != null)
                    window = ModifyShortcutKeysPopup.this.dialog.getWindow();
                if (window == null) return;
                Rect r = new Rect();
                window.getDecorView().getWindowVisibleDisplayFrame(r);
                View view = ModifyShortcutKeysPopup.this.getRootView();
                int screenHeight = view.getHeight();
                // keypadHeight is the part of the root view that lies below the visible frame. For
                // example, a 2000 px root with a visible bottom at 1990 gives 10 px, which counts
                // as no keyboard.
                if (screenHeight <= 0) return;
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight < 80) {
                    // Layout passes within 500 ms of a focus change are ignored, because the
                    // keyboard may not have opened yet. focusChangedDate is reset so that focus is
                    // cleared only once per change.
                    if (focusChangedDate != null && Math.abs(focusChangedDate.getTime() - new Date().getTime()) > 500) {
                        focusChangedDate = null;
                        clearFocus();
                    }
                }
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);

    }

    /**
     * Fills apps from the JSON stored under "app_list", or creates and stores eight built-in
     * entries on first run. It returns the index of the entry marked selected, or 0 if none is
     * marked.
     */
    private int generateAppList() {
        apps.clear();
        int appIdx = 0;
        String appList = PreferencesUtil.getInstance(mContext).getString("app_list", "");
        Gson gson = new Gson();
        if (TextUtils.isEmpty(appList)) {
            List<Integer> imgs = new ArrayList<>();
            imgs.add(R.mipmap.ic_hipaint);
            imgs.add(R.mipmap.ic_art_flow);
            imgs.add(R.mipmap.ic_canva);
            imgs.add(R.mipmap.ic_clip_studio_paint);
            imgs.add(R.mipmap.ic_infinite_painter);
            imgs.add(R.mipmap.ic_krita);
            imgs.add(R.mipmap.ic_light_room);
            imgs.add(R.mipmap.ic_nomad);
            List<String> appNames = new ArrayList<>();
            appNames.add("HiPaint");
            appNames.add("Art Flow");
            appNames.add("Canva");
            appNames.add("Clip Studio Paint");
            appNames.add("Infinite Painter");
            appNames.add("Krita");
            appNames.add("Lightroom");
            appNames.add("Nomad");
            for (int i = 0; i < imgs.size(); i++) {
                // Only the first built-in entry starts out selected.
                AppEntity entity = new AppEntity(imgs.get(i), appNames.get(i), i == 0, i);
                if (i == 0) {
                    entity.selected = true;
                } else {
                    entity.selected = false;
                }
                apps.add(entity);
            }
            PreferencesUtil.getInstance(mContext).putString("app_list", gson.toJson(apps));
        } else {
            List<AppEntity> appEntities = gson.fromJson(appList, new TypeToken<List<AppEntity>>() {
            }.getType());
            for (int i = 0; i < appEntities.size(); i++) {
                AppEntity appEntity = appEntities.get(i);
                // If several stored entries are marked selected, the last one wins.
                if (appEntity.selected) appIdx = i;
                // Older stored spellings are rewritten to the current display names. Icons are
                // reassigned from the name rather than taken from the stored JSON. Unknown names
                // keep whatever icon was stored.
                switch (appEntity.appName) {
                    case "hipaint":
                    case "HiPaint":
                        appEntity.appName = "HiPaint";
                        appEntity.iconRes = R.mipmap.ic_hipaint;
                        break;
                    case "ArtFlow":
                    case "Art Flow":
                        appEntity.appName = "Art Flow";
                        appEntity.iconRes = R.mipmap.ic_art_flow;
                        break;
                    case "Canva":
                        appEntity.iconRes = R.mipmap.ic_canva;
                        break;
                    case "Clip Studio Paint":
                        appEntity.iconRes = R.mipmap.ic_clip_studio_paint;
                        break;
                    case "Infinite Painter":
                        appEntity.iconRes = R.mipmap.ic_infinite_painter;
                        break;
                    case "Krita":
                        appEntity.iconRes = R.mipmap.ic_krita;
                        break;
                    case "Lightroom":
                        appEntity.iconRes = R.mipmap.ic_light_room;
                        break;
                    case "Nomad":
                        appEntity.iconRes = R.mipmap.ic_nomad;
                        break;
                    default:
                        break;
                }
                apps.add(appEntity);
            }
        }
        return appIdx;
    }

    private ArrayList<AppEntity> apps = new ArrayList<>();

    /**
     * Sets up the horizontal app strip inside the adapter header. Tapping an app persists the
     * list, reloads the presets for that app and reselects the current key. The ItemTouchHelper
     * lets MyItemTouchHelper rearrange the shared apps list.
     */
    private void initAppRecycler(int appIdx) {
        AppAdapter appAdapter = new AppAdapter(mContext, apps, getMaxWidth());
        appAdapter.setOnClickListener(new AppAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Persists apps, including any reordering or selection change made by the adapter
                // or the touch helper, so the next generateAppList restores them.
                PreferencesUtil.getInstance(mContext).putString("app_list", new Gson().toJson(apps));
                ModifyShortcutKeysPopup.this.appIdx = position;
                // The tapped position is used as the app code passed to initRecyclerData.
                initRecyclerData(position);
                int selPos = getSelectedKeyIndex();
                mKeyAdapter.setCurrentPosition(selPos);
                mKeyAdapter.notifyReloadData();
                // Maps the selected row to a scroll target: -1 goes to 0, 3 stays 3, and 7 goes to
                // 9. Rows after the fifth are scrolled two positions further.
                mRvShortKey.scrollToPosition(selPos < 0 ? 0 : selPos > 4 ? selPos + 2 : selPos);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        new ItemTouchHelper(new MyItemTouchHelper(apps, appAdapter)).attachToRecyclerView(mRvApp);
        mRvApp.setLayoutManager(mLayoutManager);
        mRvApp.setAdapter(appAdapter);
        mRvApp.scrollToPosition(appIdx);
    }

    /**
     * 初始化当前按键的按键组合
     */
    private void initShortKeyData() {
        // Splits each stored key string into its components with keyStrToList. A plain key fills
        // mCurrentKeys. A dial fills the left and right preset lists and then runs setSelect for
        // both directions.
        if (!isDial) {
            if (!TextUtils.isEmpty(keyName)) {
                mCurrentKeys.clear();
                if (keyName.contains("+")) {
                    mCurrentKeys.addAll(keyStrToList(keyName));
                } else {
                    mCurrentKeys.add(keyName);
                }
            }
            // The editable list starts as a separate copy of the current keys.
            mModifyCurKeys = new ArrayList<>(mCurrentKeys);
            return;
        }
        //dial
        if (!TextUtils.isEmpty(dialCcwName)) {
            mPresetLeftKeys.clear();
            if (dialCcwName.contains("+")) {
                mPresetLeftKeys.addAll(keyStrToList(dialCcwName));
            } else {
                mPresetLeftKeys.add(dialCcwName);
            }
        }
        mModifyLeftKeys = new ArrayList<>(mPresetLeftKeys);
        // isPreset is still true here, so both setSelect calls show the preset lists. The second
        // call leaves the clockwise tab highlighted.
        setSelect(0);
        if (!TextUtils.isEmpty(dialCwName)) {
            mPresetRightKeys.clear();
            if (dialCwName.contains("+")) {
                mPresetRightKeys.addAll(keyStrToList(dialCwName));
            } else {
                mPresetRightKeys.add(dialCwName);
            }
        }

        mModifyRightKeys = new ArrayList<>(mPresetRightKeys);
        setSelect(1);
    }

    private void bindView() {
        mTvShortcutKey = findViewById(R.id.tv_shortcut_key);
        mTvCurrentKey = findViewById(R.id.tv_current_key);
        mTvComplete = findViewById(R.id.tv_complete);
        mRvShortKey = findViewById(R.id.rv_short_key);
        mTvPreset = findViewById(R.id.tv_preset);
        mTvEnterKey = findViewById(R.id.tv_enter_key);
        mLlPresetLayout = findViewById(R.id.ll_preset_layout);
        mLlEnterKeyLayout = findViewById(R.id.ll_enter_key_layout);
        mCcwLayout = findViewById(R.id.layout_ccw);
        mCwLayout = findViewById(R.id.layout_cw);
        mLeftShortKeyView = findViewById(R.id.leftShortKeyView);
        mRightShortKeyView = findViewById(R.id.rightShortKeyView);
        mShortKeyView = findViewById(R.id.shortKeyView);
        mTabCcw = findViewById(R.id.tab_ccw);
        mTabCw = findViewById(R.id.tab_cw);

        mLayoutDial = findViewById(R.id.layout_dial);
        mLayoutAdv = findViewById(R.id.layout_adv);
        mImgAdv = findViewById(R.id.iv_advertise);
        mImgCloseAdv = findViewById(R.id.iv_adv_close);
        mImgSwap = findViewById(R.id.iv_swap);

        //键盘
        mInputKbView = findViewById(R.id.kb_input);
        mArrowKbView = findViewById(R.id.kb_arrow);
        mMediaKbView = findViewById(R.id.kb_media);
        mFkbView = findViewById(R.id.kb_f);
        mModifierKblView = findViewById(R.id.kbl_modifier);
        mFunctionKblView = findViewById(R.id.kbl_function);
        mMouseKblView = findViewById(R.id.kbl_mouse);
        mOtherKblView = findViewById(R.id.kbl_other);
        // All eleven keyboard and shortcut views report to the same listener, which routes the key
        // by the view's id.
        mInputKbView.setOnKeyBoardListener(mKbListener);
        mArrowKbView.setOnKeyBoardListener(mKbListener);
        mMediaKbView.setOnKeyBoardListener(mKbListener);
        mFkbView.setOnKeyBoardListener(mKbListener);
        mMouseKblView.setOnKeyBoardListener(mKbListener);
        mFunctionKblView.setOnKeyBoardListener(mKbListener);
        mModifierKblView.setOnKeyBoardListener(mKbListener);
        mOtherKblView.setOnKeyBoardListener(mKbListener);
        mShortKeyView.setOnKeyBoardListener(mKbListener);
        mLeftShortKeyView.setOnKeyBoardListener(mKbListener);
        mRightShortKeyView.setOnKeyBoardListener(mKbListener);


        findViewById(R.id.blank_background).setOnClickListener(this);
        findViewById(R.id.layout_dismiss).setOnClickListener(this);
        // The touch listener dismisses on the first touch event and consumes it.
        findViewById(R.id.layout_dismiss).setOnTouchListener((v, event) -> {
            dismiss();
            return true;
        });
        mTvComplete.setOnClickListener(this);
        mTvPreset.setOnClickListener(this);
        mTvEnterKey.setOnClickListener(this);
        mCcwLayout.setOnClickListener(this);
        mCwLayout.setOnClickListener(this);
        mImgAdv.setOnClickListener(this);
        mImgCloseAdv.setOnClickListener(this);
        mImgSwap.setOnClickListener(this);

    }

    private void initAdvPicture() {
        // When the package is installed, the banner is hidden and the close counter is reset to 0,
        // so the banner can come back if the app is later removed.
        if (AppUtils.isAppInstalled(mContext, HI_PAINT_PCK)) {
            mLayoutAdv.setVisibility(View.GONE);
            PreferencesUtil.getInstance(mContext).putInt("adv_closed_times", 0);
        } else {
            // After five closes, counted by the iv_adv_close handler, the banner is not shown
            // again while the package is absent.
            if (PreferencesUtil.getInstance(mContext).getInt("adv_closed_times", 0) < 5) {
                long advClosedTime = PreferencesUtil.getInstance(mContext).getLong("adv_closed_time", 0L);
                // Also hidden when isSameDate reports that the last close time and now fall on the
                // same date.
                if (CommonUtils.isSameDate(new Date(advClosedTime), new Date())) {
                    mLayoutAdv.setVisibility(View.GONE);
                } else {
                    mLayoutAdv.setVisibility(View.VISIBLE);
                    // Chinese locales get the zh banner image; every other language gets the en
                    // image.
                    if (getResources().getConfiguration().locale.getLanguage().equals("zh")) {
                        mImgAdv.setImageResource(R.mipmap.bg_adv_zh);
                    } else {
                        mImgAdv.setImageResource(R.mipmap.bg_adv_en);
                    }
                }
            } else {
                mLayoutAdv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化头部数据
     */
    private void initData() {
        // A dial shows the rotate title and the direction tabs; a single key hides them.
        if (isDial) {
            mTvShortcutKey.setText(getContext().getString(R.string.str_dial_rotate_key));
            mLayoutDial.setVisibility(View.VISIBLE);
        } else {
            mTvShortcutKey.setText(getContext().getString(R.string.str_shortcut_key));
            mLayoutDial.setVisibility(View.GONE);
        }
        // For a dial keyName is null, so the label shows "ccw / cw", for example "A / B" for names
        // A and B.
        if (keyName != null) {
            mTvCurrentKey.setText(keyName);
        } else {
            mTvCurrentKey.setText(String.format("%s / %s", dialCcwName, dialCwName));
        }
    }

    /**
     * Loads the key or value string array for an app code; unknown codes fall back to case 0. The
     * first pairSize entries are dial pairs stored in consecutive slots. With pairs set, it
     * returns those pairs joined. Otherwise it returns the entries after the pairs, followed by
     * the pair entries one by one.
     */
    public List<String> getAppKeysOrValues(int appCode, boolean keys, boolean pairs) {
        int pairSize = 6;
        String[] appKey = null;
        switch (appCode) {
            case 1://Art Flow
                appKey = keys ? mContext.getResources().getStringArray(R.array.art_flow_keys) : mContext.getResources().getStringArray(R.array.art_flow_values);
                pairSize = 8;
                break;
            case 2://Canva
                appKey = keys ? mContext.getResources().getStringArray(R.array.canvas_keys) : mContext.getResources().getStringArray(R.array.canvas_values);
                pairSize = 8;
                break;
            case 3://CSP
                appKey = keys ? mContext.getResources().getStringArray(R.array.csp_keys) : mContext.getResources().getStringArray(R.array.csp_values);
                pairSize = 8;
                break;
            case 4://Infinite Painter
                appKey = keys ? mContext.getResources().getStringArray(R.array.infinite_painter_keys) : mContext.getResources().getStringArray(R.array.infinite_painter_values);
                pairSize = 2;
                break;
            case 5://Krita
                appKey = keys ? mContext.getResources().getStringArray(R.array.krita_keys) : mContext.getResources().getStringArray(R.array.krita_values);
                pairSize = 14;
                break;
            case 6://Light Room
                appKey = keys ? mContext.getResources().getStringArray(R.array.light_room_keys) : mContext.getResources().getStringArray(R.array.light_room_values);
                break;
            case 7://Nomad Sculpt
                appKey = keys ? mContext.getResources().getStringArray(R.array.nomad_sculpt_keys) : mContext.getResources().getStringArray(R.array.nomad_sculpt_values);
                break;
            case 8://Android
                appKey = keys ? mContext.getResources().getStringArray(R.array.android_keys) : mContext.getResources().getStringArray(R.array.android_values);
                pairSize = 4;
                break;
            case 0://HiPaint
            default:
                appKey = keys ? mContext.getResources().getStringArray(R.array.hi_paint_keys) : mContext.getResources().getStringArray(R.array.hi_paint_values);
                pairSize = 10;
                break;
        }
        List<String> shortKeys = new ArrayList<>();
        // Every even index below pairSize starts a pair. For example, pairSize 10 gives five pairs
        // from indices 0–1, 2–3, …, 8–9. Keys are joined with " / " and values with "/".
        if (pairs) {//是否是配对数据
            for (int i = 0; i < pairSize; i++) {
                if (i % 2 == 0) {
                    shortKeys.add(keys ? appKey[i] + " / " + appKey[i + 1] : appKey[i] + "/" + appKey[i + 1]);
                }
            }
        } else {
            //单独按键
            for (int i = pairSize; i < appKey.length; i++) {
                // For example, an array of 13 entries with pairSize 8 yields entries 8–12 first
                // and then 0–7, so single keys are listed before the individual pair halves.
                shortKeys.add(appKey[i]);
            }
            for (int i = 0; i < pairSize; i++) {
                shortKeys.add(appKey[i]);
            }
        }
        return shortKeys;
    }

    /**
     * Rebuilds mKeyLists for appCode from the key and value arrays, in pair mode for a dial. It
     * drops one duplicate row, keeps rows that match the search text, and resets mModifyCurKeys to
     * the current keys. The caller must refresh the adapter afterwards.
     */
    private void initRecyclerData(int appCode) {
        this.appCode = appCode;
        List<String> keyList = getAppKeysOrValues(appCode, true, isDial);
        List<String> valueList = getAppKeysOrValues(appCode, false, isDial);
        //移除重复的键位
        int duplicated = -1;
        // Finds the first row j that matches some other row i in both key and value, ignoring
        // case, and removes only that row. For example, if rows 2 and 5 are equal, i = 2 finds j =
        // 5, and row 5 is removed.
        for (int i = 0; i < Math.min(keyList.size(), valueList.size()); i++) {
            for (int j = 0; j < keyList.size(); j++) {
                if (i != j) {
                    if (keyList.get(i).equalsIgnoreCase(keyList.get(j)) &&
                            valueList.get(i).equalsIgnoreCase(valueList.get(j))) {
                        duplicated = j;
                        break;
                    }
                }
            }
            if (duplicated != -1) break;
        }
        if (duplicated != -1) {
            keyList.remove(duplicated);
            valueList.remove(duplicated);
        }

        mKeyLists.clear();
        // The search view exists only once the adapter header has created it; before that, every
        // row is kept.
        String searchStr = "";
        if (searchView != null) {
            searchStr = searchView.getQuery().toString();
        }
        for (int i = 0, len = Math.min(keyList.size(), valueList.size()); i < len; i++) {
            if (searchStr.isEmpty()
                    || sentenceContainsWords(keyList.get(i), searchStr)
                    || sentenceContainsWords(valueList.get(i), searchStr)) {
                ShortKeyEntity keyEntity = new ShortKeyEntity(keyList.get(i), valueList.get(i));
                mKeyLists.add(keyEntity);
            }
        }
        // The list is refilled in place rather than replaced, so any holder of this reference sees
        // the reset.
        if (mModifyCurKeys == null) {
            mModifyCurKeys = new ArrayList<>();
        } else {
            mModifyCurKeys.clear();
        }
        mModifyCurKeys.addAll(mCurrentKeys);
    }

    /**
     * Returns the index in mKeyLists of the first preset equal to the current selection, or -1.
     * Both sides are compared as parsed KDHotkey values rather than as text.
     */
    private int getSelectedKeyIndex() {
        for (int i = 0; i < mKeyLists.size(); i++) {
            ShortKeyEntity shortKeyEntity = mKeyLists.get(i);
            String str = shortKeyEntity.getShortKey();

            // For a single key, the reference is the header label, which holds keyName at start.
            String curKeyName = mTvCurrentKey.getText().toString().trim();
            if (!isDial) {
                // An empty label matches nothing.
                if (curKeyName.isEmpty()) return -1;
                KDHotkey data1 = KDHotkey.hotkeyFromLiteral(str, 0, 0);
                KDHotkey data2 = KDHotkey.hotkeyFromLiteral(curKeyName, 0, 0);
                if (data1 != null && data1.equals(data2)) {
                    return i;
                }
            } else {
                // Dial presets are split on " / " first, and on "/" when that does not give
                // exactly two parts.
                String[] keyValues = shortKeyEntity.getShortKey().split(" / ");
                if (keyValues.length != 2) {
                    keyValues = shortKeyEntity.getShortKey().split("/");
                }
                List<String> currentLeftKeys = mLeftShortKeyView.getKeys();
                List<String> currentRightKeys = mRightShortKeyView.getKeys();
                // For a dial, the references are the left and right views' current keys, joined
                // with "+".
                if (currentLeftKeys == null || currentRightKeys == null) return -1;
                KDHotkey data1 = KDHotkey.hotkeyFromLiteral(keyValues[0], 0, 0);
                KDHotkey data2 = KDHotkey.hotkeyFromLiteral(joinKeysWithPlus(currentLeftKeys), 0, 0);
                // The clockwise half is checked only when the counter-clockwise half matches or
                // cannot be parsed. In the second case the row is decided by the clockwise half
                // alone.
                if (data1 == null || data1.equals(data2)) {
                    data1 = null;
                    if (keyValues.length > 1) {
                        data1 = KDHotkey.hotkeyFromLiteral(keyValues[1], 0, 0);
                    }
                    data2 = KDHotkey.hotkeyFromLiteral(joinKeysWithPlus(currentRightKeys), 0, 0);
                    if (data1 != null && data1.equals(data2)) {
                        return i;
                    }
                }
            }

        }
        return -1;
    }

    /**
     * Loads presets for the selected app's code and attaches ShortKeyAdapter. The adapter header
     * supplies the search view and the app strip through callbacks, so mRvApp and searchView stay
     * null until the header is built.
     */
    private void initRecycler(int appIdx) {
        initRecyclerData(apps.get(appIdx).code);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        //设置布局管理器
        mRvShortKey.setLayoutManager(mLayoutManager);
        //设置为垂直布局，这也是默认的

        mKeyAdapter = new ShortKeyAdapter(mKeyLists, new ShortKeyAdapter.AdapterHeaderViewListener() {
            // Each text change rebuilds the filtered rows and moves the highlight to the row that
            // matches the current keys.
            @Override
            public void searchViewDidCreate(SearchView searchView) {
                ModifyShortcutKeysPopup.this.searchView = searchView;
                ModifyShortcutKeysPopup.this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submitting only closes the keyboard, because filtering already happens
                        // as the text changes.
                        ModifyShortcutKeysPopup.this.searchView.clearFocus();
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        initRecyclerData(appCode);
                        int selPos = getSelectedKeyIndex();
                        mKeyAdapter.setCurrentPosition(selPos);
                        mKeyAdapter.notifyReloadData();
                        return true;
                    }
                });
            }

            @Override
            public void appListViewDidCreate(RecyclerView recyclerView) {
                mRvApp = recyclerView;
                initAppRecycler(ModifyShortcutKeysPopup.this.appIdx);
            }
        });
        mKeyAdapter.setOnItemClickListener(new ShortKeyAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // A tapped single-key row replaces the editable keys and fills the name field with
                // the row's key name. A tapped dial row replaces both preset lists.
                ShortKeyEntity shortKeyEntity = mKeyLists.get(pos);
                String shortKey = shortKeyEntity.getShortKey();
                if (!isDial) {
                    mModifyCurKeys.clear();
                    mModifyCurKeys.addAll(keyStrToList(shortKey));
                    mShortKeyView.rebuild();
                    customNameEt.setText(shortKeyEntity.getKeyName());
                } else {
                    // Dial rows are split on " / " only, and both halves are read.
                    String[] keyValues = shortKey.split(" / ");
                    List<String> leftKeys = keyStrToList(keyValues[0]);
                    mPresetLeftKeys.clear();
                    mPresetLeftKeys.addAll(leftKeys);
                    mLeftShortKeyView.rebuild();
                    List<String> rightKeys = keyStrToList(keyValues[1]);
                    mPresetRightKeys.clear();
                    mPresetRightKeys.addAll(rightKeys);
                    mRightShortKeyView.rebuild();
                }

            }
        });

        mRvShortKey.setNestedScrollingEnabled(false);
        int pos = getSelectedKeyIndex();
        mKeyAdapter.setCurrentPosition(pos);
        mRvShortKey.setAdapter(mKeyAdapter);
        // Scrolls to the top while the first-use guidance is due; otherwise it uses the same
        // mapping as the app click handler.
        mRvShortKey.scrollToPosition(needShowGuide ? 0 : (pos < 0 ? 0 : (pos > 4 ? pos + 2 : pos)));
    }

    private boolean needShowGuide = false;
    private GuidanceModifyDialog guidanceModifyDialog;

    /**
     * Shows GuidanceModifyDialog only on the first popup ever opened. The preference flag is
     * cleared before showing, so the guide does not come back even if it is interrupted. Returns
     * whether the guide was started.
     */
    private boolean showKeyGuidanceDialog() {
        if (PreferencesUtil.getInstance(mContext).getBoolean("isFirstKeyModify", true)) {
            PreferencesUtil.getInstance(mContext).putBoolean("isFirstKeyModify", false);
        } else {
            return false;
        }
        //延迟弹窗
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Waits until the app strip from the adapter header has a height before pointing at
            // it. This relies on layout running after onCreate returns, by which time
            // guidanceModifyDialog has been assigned.
            if (mRvApp != null && mRvApp.getHeight() > 0) {
                guidanceModifyDialog.showView(R.id.layout_app);
            }
        });
        // Supplies the on-screen position and size of each highlighted target. Positions are
        // measured in the window and then shifted up by the status bar height.
        guidanceModifyDialog = new GuidanceModifyDialog(mContext, new BaseGuidanceDialog.OnGetParams() {

            @Override
            public int[] getLocation(Dialog dialog, int id) {

                int[] loc = new int[2];
                // The ad banner sits above the app strip, so its 132 dp is added when it is
                // visible. For example, the strip's y is 292 + 132 = 424 dp in pixels, minus the
                // status bar.
                int advH = 0;
                if (mLayoutAdv.getVisibility() == View.VISIBLE)
                    advH = PGUtil.dip2px(mContext, 132);
                if (id == R.id.layout_app) {
                    loc[0] = 0;
                    loc[1] = PGUtil.dip2px(mContext, 292) +
                            advH - XPopupUtils.getStatusBarHeight();
                } else if (id == R.id.tv_cus) {
                    mTvEnterKey.getLocationInWindow(loc);
                    loc[1] -= XPopupUtils.getStatusBarHeight();
                } else if (id == R.id.iv_i) {
                    mInputKbView.findViewById(R.id.iv_i).getLocationInWindow(loc);
                    loc[1] -= XPopupUtils.getStatusBarHeight();
                } else if (id == R.id.layout_complete) {
                    mTvComplete.getLocationInWindow(loc);
                    // The complete highlight starts 4 dp left of and above the button.
                    loc[0] -= PGUtil.dip2px(mContext, 4);
                    loc[1] -= XPopupUtils.getStatusBarHeight() + PGUtil.dip2px(mContext, 4);
                } else if (id == R.id.layout_key) {
                    // The preset list target is placed 11 dp below the search view, or at a fixed
                    // 43 dp when there is no search view yet.
                    if (searchView != null) loc[1] = searchView.getHeight() + PGUtil.dip2px(mContext, 11);
                    else loc[1] = PGUtil.dip2px(mContext, 43);
                }
                return loc;
            }

            @Override
            public int[] getSize(Dialog dialog, int id) {
                // Only the app and preset-list targets get a width of 359 dp. Every other size
                // component stays 0.
                int[] size = new int[2];
                if (id == R.id.layout_app) {
                    size[0] = PGUtil.dip2px(mContext, 359);
                } else if (id == R.id.layout_key) {
                    size[0] = PGUtil.dip2px(mContext, 359);
                }
                return size;
            }

            @Override
            public void onClick(int id) {
                // Clicks the popup's own view with the guided id. Then, on the next layout of the
                // input keyboard, the guide moves on to its iv_i key.
                View v = findViewById(id);
                if (v != null) {
                    v.performClick();
                    mInputKbView.getViewTreeObserver().addOnGlobalLayoutListener((() -> guidanceModifyDialog.showView(R.id.iv_i)));
                }
            }
        });
        // Closing the guide also closes the popup. When hosted by HomeActivity, it then asks that
        // activity to show its firmware upgrade dialog.
        guidanceModifyDialog.setOnDismissListener(dialogInterface -> {
            dismiss();
            if (mContext instanceof HomeActivity) {
                ((HomeActivity) mContext).showWiredFirmwareVersionUpgradeDialog();
            }
        });
        guidanceModifyDialog.show();
        return true;
    }


    /**
     * Splits a "+"-joined key string into its keys, keeping a literal plus key. For example,
     * "Ctrl+A" gives [Ctrl, A], "Ctrl++" becomes "Ctrl+" and gives [Ctrl] plus an appended "+",
     * and "+" alone gives [+].
     */
    private List<String> keyStrToList(String keyStr) {
        List<String> keyList = new ArrayList<>();
        boolean end = false;
        // String.split drops the trailing empty piece of "Ctrl+", so the plus key has to be added
        // back after splitting.
        if (keyStr.contains("++")) {
            keyStr = keyStr.replace("++", "+");
            end = true;
        } else if (keyStr.equals("+")) {
            keyList.add("+");
            return keyList;
        }
        keyList.addAll(Arrays.asList(keyStr.split("\\+")));
        if (end) {
            keyList.add("+");
        }
        return keyList;
    }

    /**
     * Inverse of keyStrToList: [Ctrl, +] gives "Ctrl++", and a null or empty list gives "".
     */
    private String joinKeysWithPlus(List<String> keys) {
        if (keys == null || keys.isEmpty()) return "";
        String res = keys.get(0);
        if (keys.size() > 1) {
            for (int i = 1; i < keys.size(); i++) {
                res += "+" + keys.get(i);
            }
        }
        return res;
    }

    /**
     * Computes the third argument for KDHotkey.hotkeyFromLiteral. A media key gives 2. Entries 0–6
     * of key_mouse give 3–9, checked in that order, so a list containing key_mouse[2] gives 5.
     * Anything else, including null, gives 1.
     */
    private int checkKeyType(List<String> keys) {
        if (keys == null) return 1;
        // Media keys are checked before mouse keys, so a list holding both gives 2.
        List<String> list = Arrays.asList(mMediaKbView.mediaKeys);
        for (String key : keys) {
            if (list.contains(key))
                return 2;
        }
        String[] key = getResources().getStringArray(R.array.key_mouse);
        if (keys.contains(key[0])) {
            return 3;
        } else if (keys.contains(key[1])) {
            return 4;
        } else if (keys.contains(key[2])) {
            return 5;
        } else if (keys.contains(key[3])) {
            return 6;
        } else if (keys.contains(key[4])) {
            return 7;
        } else if (keys.contains(key[5])) {
            return 8;
        } else if (keys.contains(key[6])) {
            return 9;
        }
        return 1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.blank_background || id == R.id.layout_dismiss) {
            dismiss();
        } else if (id == R.id.tv_complete) {
            // Without a callback, complete only closes the popup.
            if (mOnComplete == null) {
                dismiss();
            } else {
                ArrayList<KDHotkey> keyDatas = new ArrayList<>();
                // A dial result is added only when both directions parse, as [counter-clockwise,
                // clockwise]. Otherwise the callback receives an empty list.
                if (isDial) {
                    List<String> leftList = mLeftShortKeyView.getKeys();
                    KDHotkey leftHotKey = KDHotkey.hotkeyFromLiteral(joinKeysWithPlus(leftList), 0, checkKeyType(leftList));
                    List<String> rightList = mRightShortKeyView.getKeys();
                    KDHotkey rightHotKey = KDHotkey.hotkeyFromLiteral(joinKeysWithPlus(rightList), 0, checkKeyType(rightList));
                    if (leftHotKey != null && rightHotKey != null) {
                        // When a preset row is selected in the preset tab, the row's key name is
                        // split into two names for the hotkeys, using the same " / " then "/" rule
                        // as getSelectedKeyIndex.
                        if (mLlPresetLayout.getVisibility() == View.VISIBLE && mKeyAdapter.getSelectedPosition() != -1) {
                            String[] split = mKeyLists.get(mKeyAdapter.getSelectedPosition()).getKeyName().split(" / ");
                            if (split.length != 2) {
                                split = mKeyLists.get(mKeyAdapter.getSelectedPosition()).getKeyName().split("/");
                            }
                            leftHotKey.name = split[0];
                            rightHotKey.name = split[1];
                        }
                        keyDatas.add(leftHotKey);
                        keyDatas.add(rightHotKey);
                    }
                } else {
                    // In the preset tab, the key string is the selected row's short key, or the
                    // header label when no row is selected.
                    if (mLlPresetLayout.getVisibility() == View.VISIBLE) {
                        int selPos = mKeyAdapter.getSelectedPosition();
                        String shortKey = mTvCurrentKey.getText().toString();
                        String cusKN = customNameEt.getText().toString();
                        // With a selected row, only the unset placeholder is cleared from the
                        // name. Without one, an empty name or a name equal to the original
                        // customNames[0] is also cleared, so an unchanged name becomes null.
                        if (selPos != -1) {
                            //预设按键有选中
                            shortKey = mKeyLists.get(mKeyAdapter.getSelectedPosition()).getShortKey();
                            // The "unset" placeholder is no name.
                            if (getContext().getResources().getString(R.string.str_unset).equals(cusKN)) cusKN = null;
                        } else {
                            String unset = getContext().getResources().getString(R.string.str_unset);
                            if (cusKN.isEmpty() || unset.equals(cusKN)
                                    || (customNames != null && customNames.length > 0 && customNames[0].equals(cusKN))) {
                                cusKN = null;
                            }
                        }
                        // Keys are re-split from the string so that checkKeyType sees the
                        // individual keys.
                        KDHotkey hotKeys = KDHotkey.hotkeyFromLiteral(shortKey, 0, checkKeyType(keyStrToList(shortKey)));
                        if (hotKeys != null) {
                            hotKeys.name = cusKN;
                            keyDatas.add(hotKeys);
                        }
                    } else {
                        // In the enter tab, the hotkey comes from the keys built on the keyboards.
                        // A name is attached only when it is non-empty, not the placeholder, and
                        // different from the original name.
                        KDHotkey hotKeys = KDHotkey.hotkeyFromLiteral(joinKeysWithPlus(mShortKeyView.getKeys()), 0, checkKeyType(mShortKeyView.getKeys()));
                        if (hotKeys != null) {
                            String cusKN = customNameEt.getText().toString();
                            String unset = getContext().getResources().getString(R.string.str_unset);
                            if (!cusKN.isEmpty() && !cusKN.equals(unset)
                                    && !(customNames != null && customNames.length != 0 && cusKN.equals(customNames[0]))) {
                                hotKeys.name = cusKN;
                            }
                            keyDatas.add(hotKeys);
                        }
                    }
                }
                // The callback is cleared before dismiss so that onDismiss does not also report
                // null.
                mOnComplete.onBack(keyDatas);
                mOnComplete = null;
                dismiss();
            }
        } else if (id == R.id.tv_preset) {
            // Switches to the preset tab: it restyles both tabs, hides the key editor, and closes
            // the soft keyboard before restoring the preset display.
            isPreset = true;
            mTvPreset.setTextColor(Color.parseColor("#0A84FF"));
            mTvEnterKey.setTextColor(Color.parseColor("#48484E"));
            mTvPreset.setBackgroundResource(R.drawable.bg_r12_fff);
            mTvEnterKey.setBackgroundColor(Color.parseColor("#efefef"));
            mLlPresetLayout.setVisibility(View.VISIBLE);
            mLlEnterKeyLayout.setVisibility(View.GONE);
            mShortKeyView.setVisibility(View.GONE);
            clearFocus();
            PGUtil.hideSoftKeyBoard(this);

            // Reapplies the current direction so both dial views return to their non-editable
            // preset lists.
            if (isSelCCW) {//逆时针
                setSelect(0);
            } else {//顺时针
                setSelect(1);
            }
            // setSelect writes a single direction's name to the header, so for a dial the combined
            // "ccw / cw" label is restored afterwards.
            if (isDial) {
                mLeftShortKeyView.setKeys(mPresetLeftKeys);
                mRightShortKeyView.setKeys(mPresetRightKeys);
                mTvCurrentKey.setText(String.format("%s / %s", dialCcwName, dialCwName));
            } else {
                mShortKeyView.setKeys(mModifyCurKeys);
            }

        } else if (id == R.id.tv_enter_key) {
            // Switches to the enter tab. For a single key it shows an editable mShortKeyView
            // holding the working keys and marks those keys on the keyboard lists.
            isPreset = false;
            mTvPreset.setTextColor(Color.parseColor("#48484E"));
            mTvEnterKey.setTextColor(Color.parseColor("#0A84FF"));

            mTvPreset.setBackgroundColor(Color.parseColor("#efefef"));
            mTvEnterKey.setBackgroundResource(R.drawable.bg_r12_fff);
            mLlPresetLayout.setVisibility(View.GONE);
            mLlEnterKeyLayout.setVisibility(View.VISIBLE);
            clearFocus();
            PGUtil.hideSoftKeyBoard(this);
            if (isDial) {
                mShortKeyView.setVisibility(View.GONE);
            } else {
                // The single-key editor shows at most six keys per row.
                mShortKeyView.setMaxColumn(6);
                mShortKeyView.setVisibility(View.VISIBLE);
                mShortKeyView.setKeys(mModifyCurKeys);
                mShortKeyView.setSel(false);
                mShortKeyView.setEditable(true);
                mShortKeyView.rebuild();
                setKeyBoardsListViewSelected(mModifyCurKeys);
            }
            if (isSelCCW) {//逆时针
                setSelect(0);
            } else {//顺时针
                setSelect(1);
            }

        } else if (id == R.id.layout_ccw) {//逆时针
            // Direction tabs only respond in the enter tab; in the preset tab both directions come
            // from the chosen preset.
            if (!isPreset) {
                isSelCCW = true;
                setSelect(0);
            }
        } else if (id == R.id.layout_cw) {//顺时针
            if (!isPreset) {
                isSelCCW = false;
                setSelect(1);
            }
        } else if (id == R.id.iv_advertise) {
            // Opens the market page for the package in HI_PAINT_PCK.
            MarketUtils.getTools().startMarket(mContext, HI_PAINT_PCK);
        } else if (id == R.id.iv_adv_close) {
            // Increments the close counter and stores the close time, which initAdvPicture reads
            // to decide on the next popup.
            int advClose = PreferencesUtil.getInstance(mContext).getInt("adv_closed_times", 0);
            PreferencesUtil.getInstance(mContext).putInt("adv_closed_times", ++advClose);
            PreferencesUtil.getInstance(mContext).putLong("adv_closed_time", System.currentTimeMillis());
            mLayoutAdv.setVisibility(View.GONE);
        } else if (id == R.id.iv_swap) {
            // Swaps the keys of the two dial views in place, using a copy of the left list. The
            // preset highlight is cleared because the keys no longer match any row.
            if (isDial) {
                mKeyAdapter.setCurrentPosition(-1);
                List<String> modifyLeftKeys = mLeftShortKeyView.getKeys();
                List<String> modifyRightKeys = mRightShortKeyView.getKeys();
                List<String> keys = new ArrayList<>();
                keys.addAll(modifyLeftKeys);
                modifyLeftKeys.clear();
                modifyLeftKeys.addAll(modifyRightKeys);
                modifyRightKeys.clear();
                modifyRightKeys.addAll(keys);
                mLeftShortKeyView.rebuild();
                mRightShortKeyView.rebuild();

            }
        }
    }

    /**
     * 底部弹窗显示时调用
     */
    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * 底部弹窗弹窗消失时调用
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Reached with a non-null callback only when the popup closes without complete, so the
        // caller receives null.
        if (mOnComplete != null) {
            mOnComplete.onBack(null);
        }
        // Removes the keyboard-close listener so that it does not outlive the popup.
        if (keyboardListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
        }
    }

    /**
     * 切换选择项
     */
    private void setSelect(int index) {
        // Does nothing for a single key. For a dial it loads the preset or modify lists into both
        // views and highlights one direction. In the enter tab that direction's view is made
        // editable and the keyboard lists mark its keys. index 0 is counter-clockwise and 1 is
        // clockwise.
        if (!isDial) return;
        mLeftShortKeyView.setKeys(isPreset ? mPresetLeftKeys : mModifyLeftKeys);
        mRightShortKeyView.setKeys(isPreset ? mPresetRightKeys : mModifyRightKeys);
        switch (index) {
            case 0://逆时针
                // clearTab resets both tabs, so only the chosen one is left highlighted.
                clearTab();
                mCcwLayout.setBackgroundResource(isPreset ? R.drawable.bg_r4_efefef : R.drawable.bg_r4_fff);
                mTabCcw.setTextColor(Color.parseColor("#0A84FF"));
                mLeftShortKeyView.setSel(!isPreset);
                mLeftShortKeyView.setEditable(!isPreset);
                mRightShortKeyView.setSel(false);
                mRightShortKeyView.setEditable(false);
                tab = "Ccw";
                mTvCurrentKey.setText(dialCcwName);
                mLeftShortKeyView.rebuild();
                mRightShortKeyView.rebuild();
                // Keyboard lists are synced only in the enter tab, where the keys can be edited.
                if (!isPreset) {
                    setKeyBoardsListViewSelected(mModifyLeftKeys);
                }
                break;
            case 1://顺时针
                clearTab();
                mCwLayout.setBackgroundResource(isPreset ? R.drawable.bg_r4_efefef : R.drawable.bg_r4_fff);
                mTabCw.setTextColor(Color.parseColor("#0A84FF"));
                mLeftShortKeyView.setSel(false);
                mLeftShortKeyView.setEditable(false);
                mRightShortKeyView.setSel(!isPreset);
                mRightShortKeyView.setEditable(!isPreset);
                tab = "Cw";
                mTvCurrentKey.setText(dialCwName);
                mRightShortKeyView.rebuild();
                mLeftShortKeyView.rebuild();
                if (!isPreset) {
                    setKeyBoardsListViewSelected(mModifyRightKeys);
                }
                break;

        }
    }

    /**
     * Removes the backgrounds from both direction tabs and gives both labels the unselected grey.
     */
    private void clearTab() {
        mCcwLayout.setBackground(null);
        mTabCcw.setTextColor(Color.parseColor("#48484E"));
        mCwLayout.setBackground(null);
        mTabCw.setTextColor(Color.parseColor("#48484E"));
    }

    /**
     * 最大高度
     */
    @Override
    protected int getMaxHeight() {
        // Allows the popup to grow to the full screen height.
        return PGUtil.getScreenHeight(mContext);
    }

    /**
     * 创建监听器实现类
     */
    private BaseKeyboardView.OnKeyBoardListener mKbListener = new BaseKeyboardView.OnKeyBoardListener() {
        // Every key may be selected; the limits are enforced afterwards by the deal* rules.
        @Override
        public boolean isAllowSelect(View view) {
            return true;
        }

        @Override
        public void onKeySelected(View view, String key) {
            // Routes each key press by the id of the source keyboard to one combination rule. The
            // target list is the left or right dial view (chosen by isSelCCW), or mShortKeyView
            // for a single key.
            int id = view.getId();
            if (id == R.id.kbl_modifier) {//组合键列表
                if (isDial) {
                    if (isSelCCW) {
                        dealModifierKey(mLeftShortKeyView.getKeys(), mLeftShortKeyView, key);
                    } else {
                        dealModifierKey(mRightShortKeyView.getKeys(), mRightShortKeyView, key);
                    }
                } else {
                    dealModifierKey(mShortKeyView.getKeys(), mShortKeyView, key);
                }

            } else if (id == R.id.kbl_function || id == R.id.kb_arrow || id == R.id.kb_f) {//功能键 //方向键//F区
                //方向键、F区和功能键只能选一个，可与组合键组合
                if (isDial) {
                    if (isSelCCW) {
                        dealModifierSingleKey(mLeftShortKeyView.getKeys(), mLeftShortKeyView, key);
                    } else {
                        dealModifierSingleKey(mRightShortKeyView.getKeys(), mRightShortKeyView, key);
                    }
                } else {
                    dealModifierSingleKey(mShortKeyView.getKeys(), mShortKeyView, key);
                }
            } else if (id == R.id.kbl_other || id == R.id.kbl_mouse || id == R.id.kb_media) {//其它 //鼠标//多媒体
                //多媒体和其它、鼠标只能单选
                if (isDial) {
                    if (isSelCCW) {
                        dealSingleKey(mLeftShortKeyView.getKeys(), mLeftShortKeyView, key);
                    } else {
                        dealSingleKey(mRightShortKeyView.getKeys(), mRightShortKeyView, key);
                    }
                } else {
                    dealSingleKey(mShortKeyView.getKeys(), mShortKeyView, key);
                }

            } else if (id == R.id.kb_input) {
                if (isDial) {
                    if (isSelCCW) {
                        dealInputKey(mLeftShortKeyView.getKeys(), mLeftShortKeyView, key);
                    } else {
                        dealInputKey(mRightShortKeyView.getKeys(), mRightShortKeyView, key);
                    }
                } else {
                    dealInputKey(mShortKeyView.getKeys(), mShortKeyView, key);
                }
            }
        }

        // Drops media, mouse and other keys, then puts the modifier at the front if fewer than six
        // keys remain and it is not already present. For example, [M] with media key M plus
        // modifier X gives [X].
        private void dealModifierKey(List<String> keys, ShortKeyView shortKeyView, String key) {
            List<String> mediaKeyList = Arrays.asList(mMediaKbView.mediaKeys);
            List<String> mouseKeyList = Arrays.asList(getResources().getStringArray(R.array.key_mouse));
            List<String> otherKeyList = Arrays.asList(getResources().getStringArray(R.array.key_other));
            keys.removeAll(mediaKeyList);//屏蔽多媒体数据
            keys.removeAll(mouseKeyList);//屏蔽鼠标
            keys.removeAll(otherKeyList);//屏蔽其他
            if (keys.size() < 6 && !keys.contains(key)) {
                keys.add(0, key);
                shortKeyView.rebuild();
                setKeyBoardsListViewSelected(keys);
            }
        }

        // Keeps only modifiers, then appends the key, so one function, arrow or F key replaces any
        // earlier one. For example, [Mod, F1] plus F2 gives [Mod, F2].
        private void dealModifierSingleKey(List<String> keys, ShortKeyView shortKeyView, String key) {
            keys.retainAll(Arrays.asList(mContext.getResources().getStringArray(R.array.key_modifier)));//取交集结果
            if (keys.size() < 6 && !keys.contains(key)) {
                keys.add(key);
                shortKeyView.rebuild();
                setKeyBoardsListViewSelected(keys);
            }
        }

        // Media, mouse and other keys stand alone: the list becomes just the new key.
        private void dealSingleKey(List<String> keys, ShortKeyView shortKeyView, String key) {
            keys.clear();
            keys.add(key);
            shortKeyView.rebuild();
            setKeyBoardsListViewSelected(keys);
        }

        // Accepts only keys from KeyBoardsView.inputKeys. It allows up to four input keys
        // alongside modifiers, drops every other kind of key, and caps the total at six.
        private void dealInputKey(List<String> keys, ShortKeyView shortKeyView, String key) {
            List<String> modifierKeys = new ArrayList<>();
            modifierKeys.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.key_modifier)));
            List<String> inputKeys = Arrays.asList(KeyBoardsView.inputKeys);
            modifierKeys.addAll(inputKeys);
            if (inputKeys.contains(key)) {
                List<String> tempList = new ArrayList<>();
                tempList.addAll(keys);
                // Counts the input keys already chosen. With four already present, tempList.size()
                // is 4 and the press is ignored.
                tempList.retainAll(inputKeys);//是否大于3个，大于三个 不添加
                if (tempList.size() < 4) {
                    //组合键　取交集
                    keys.retainAll(modifierKeys);//取交集结果
                    // Reached only after the list has been reduced to modifiers and input keys.
                    if (keys.size() < 6 && !keys.contains(key)) {
                        keys.add(key);
                        shortKeyView.rebuild();
                        setKeyBoardsListViewSelected(keys);
                    }
                }

            }
        }

        // Removes the key from whichever list is being edited, then resyncs the keyboard lists.
        @Override
        public void onKeyUnselected(View view, String key) {
            if (isDial) {
                if (isSelCCW) {
                    mLeftShortKeyView.getKeys().remove(key);
                    mLeftShortKeyView.rebuild();
                    setKeyBoardsListViewSelected(mLeftShortKeyView.getKeys());
                } else {
                    mRightShortKeyView.getKeys().remove(key);
                    mRightShortKeyView.rebuild();
                    setKeyBoardsListViewSelected(mRightShortKeyView.getKeys());
                }
            } else {
                mShortKeyView.getKeys().remove(key);
                mShortKeyView.rebuild();
                setKeyBoardsListViewSelected(mShortKeyView.getKeys());
            }
        }
    };

    /**
     * 同步到其它键盘列表
     */
    private void setKeyBoardsListViewSelected(List<String> keys) {
        // Only the four list-style keyboards are told the current keys; the KeyBoardsView
        // keyboards are not updated here.
        mModifierKblView.setCurrentKeys(keys);
        mFunctionKblView.setCurrentKeys(keys);
        mMouseKblView.setCurrentKeys(keys);
        mOtherKblView.setCurrentKeys(keys);
    }

    //是否包含字符串
    private boolean sentenceContainsWords(String sentence, String words) {
        // Case-insensitive subsequence match: each character of words must appear in sentence in
        // order, though not necessarily next to each other. For example, "cp" matches "copy" at
        // positions 0 and 2.
        if (sentence == null || words == null) return false;
        if (words.length() > sentence.length()) {
            return false;
        }
        sentence = sentence.toLowerCase();
        words = words.toLowerCase();

        // When the lengths are equal, only an exact match counts.
        if (words.length() == sentence.length() && !words.equals(sentence))
            return false;

        // Each search starts one past the previous hit, so a repeated character needs a second
        // occurrence: "oo" does not match "ox".
        int lastIndex = 0, idx;
        for (int i = 0; i < words.length(); i++) {
            idx = sentence.indexOf(words.substring(i, i + 1), lastIndex);
            if (idx < 0) return false;
            lastIndex = idx + 1;
        }

        return true;
    }

    /**
     * Maps positions 1–8 to "01"–"08", 9 to "81" and 10 to "82". Any other position gives null.
     */
    private String keyPosition(int position) {
        String code = null;
        switch (position) {
            case 1:
                code = "01";
                break;
            case 2:
                code = "02";
                break;
            case 3:
                code = "03";
                break;
            case 4:
                code = "04";
                break;
            case 5:
                code = "05";
                break;
            case 6:
                code = "06";
                break;
            case 7:
                code = "07";
                break;
            case 8:
                code = "08";
                break;
            case 9:
                code = "81";
                break;
            case 10:
                code = "82";
                break;
        }
        return code;
    }


}
