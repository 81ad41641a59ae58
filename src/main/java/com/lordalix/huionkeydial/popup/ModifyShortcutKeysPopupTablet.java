/*
 * Lets the user assign a shortcut to one key, or a pair of shortcuts to the two rotation
 * directions of a dial, in a centered popup. The user either picks a preset from per-app lists or
 * builds a combination on on-screen keyboards. The constructor chooses the mode. onCreate binds
 * views, parses the incoming key text into lists, loads the stored app list and fills the preset
 * rows in mKeyLists, which ShortKeyAdapter displays. Keyboard taps go through mKbListener, which
 * edits the key list of the active ShortKeyView. Pressing complete turns those lists into KDHotkey
 * objects for OnComplete; any other close reports null. PreferencesUtil keeps the app order, a
 * first-run guide flag and the banner close count and time.
 */
package com.lordalix.huionkeydial.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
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
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the click listener for every tappable view wired in bindView, with onClick
 * dispatching on the view id.
 */
public class ModifyShortcutKeysPopupTablet extends CenterPopupView implements View.OnClickListener {

    /**
     * Set to null right after onBack delivers a result, so onDismiss reports null only when the
     * popup closes without completing.
     */
    private OnComplete mOnComplete;
    /**
     * ShortKeyAdapter is built with this same list instance, and initRecyclerData clears and
     * refills it in place, so the field must never be reassigned or the adapter would show stale
     * rows.
     */
    private List<ShortKeyEntity> mKeyLists = new ArrayList<>();
    /**
     * Current shortcut text of a single key, set only when the constructor gets exactly one name;
     * in dial mode it stays null, and initData relies on that to choose its label.
     */
    public String keyName;
    public int keyValuePosition;
    private Context mContext;
    /**
     * True when the constructor gets more than one name; nearly every method branches on it
     * between the single-key and the dial paths.
     */
    private boolean isDial = false;
    /**
     * Chooses which dial side keyboard taps edit in manual mode: true means the counter-clockwise
     * (left) view, false the clockwise (right) view.
     */
    private boolean isSelCCW = true;
    private TextView mTvShortcutKey, mTvCurrentKey, mTvComplete;
    private RecyclerView mRvShortKey, mRvApp;
    private View mLlPresetLayout, mLlEnterKeyLayout, mCcwLayout, mCwLayout, mLayoutDial, mLayoutAdv;
    private ShortKeyView mLeftShortKeyView, mRightShortKeyView, mShortKeyView;
    private TextView mTabCcw, mTabCw, mTvPreset, mTvEnterKey;
    public String dialCcwName;
    public String dialCwName;
    private String tab;
    private KeyBoardsView mInputKbView, mArrowKbView, mMediaKbView, mFkbView;
    private KeyBoardsListView mModifierKblView, mFunctionKblView, mMouseKblView, mOtherKblView;
    private ShortKeyAdapter mKeyAdapter;
    /**
     * True while the preset tab is active; setSelect uses it to choose between preset and working
     * lists and to lock editing of both sides.
     */
    private boolean isPreset = true;
    /**
     * Only index 0 is read: it seeds the name field and is the value a typed name must differ from
     * to be sent back.
     */
    private String[] customNames;
    private EditText customNameEt;
    /**
     * Working copies edited in manual mode for the single key and for the two dial sides;
     * mModifyCurKeys is reset to mCurrentKeys each time the preset list is rebuilt.
     */
    private List<String> mModifyCurKeys, mModifyLeftKeys, mModifyRightKeys;
    /**
     * Counter-clockwise keys shown on the preset tab, paired with mPresetRightKeys for clockwise;
     * both are filled from the incoming names and replaced when a preset row is tapped.
     */
    private List<String> mPresetLeftKeys = new ArrayList<>();
    /**
     * Single-key combination parsed from keyName; it is not changed after initShortKeyData and
     * serves as the reset source for mModifyCurKeys.
     */
    private List<String> mCurrentKeys = new ArrayList<>();
    private List<String> mPresetRightKeys = new ArrayList<>();
    /**
     * Drops focus from the name field once the soft keyboard has closed; onDismiss removes it and
     * sets it to null.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private ImageView mImgAdv, mImgCloseAdv, mImgSwap;
    /**
     * Package checked to decide whether the banner shows, and opened in the store when the banner
     * is tapped.
     */
    private static String HI_PAINT_PCK = "com.aige.hipaint";
    /**
     * Index into apps of the entry whose presets are listed.
     */
    private int appIdx = 0;
    // Code of the app whose presets are listed; the search filters that app's list.
    private int appCode = 0;
    /**
     * Set only when the adapter reports its search box; stays null until then, so every reader
     * checks it.
     */
    private SearchView searchView;
    /**
     * Time the name field last gained or lost focus; the keyboard listener waits until it is over
     * 500 ms old before clearing focus, then sets it back to null.
     */
    private Date focusChangedDate = null;


    /**
     * A single name means one key; otherwise names[0] is the counter-clockwise and names[1] the
     * clockwise shortcut, and any further entries are ignored. names must hold at least one entry.
     */
    public ModifyShortcutKeysPopupTablet(Context context, String[] names, String[] cusNames, int position, OnComplete onComplete) {
        super(context);
        mContext = context;
        if (names.length == 1) {
            keyName = names[0];
        } else {
            isDial = true;
            dialCcwName = names[0];
            dialCwName = names[1];
        }
        keyValuePosition = position;
        mOnComplete = onComplete;
        customNames = cusNames;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Must run first: initShortKeyData calls setSelect, which touches the dial views, and
        // every later step reads bound views.
        bindView();
        initShortKeyData();
        // Puts the current key text into mTvCurrentKey, which getSelectedKeyIndex reads inside
        // initRecycler, so it has to come before that call.
        initData();

        // 生成需要的应用列表
        appIdx = generateAppList();

        // Evaluated before initRecycler because that method keeps the preset list at the top while
        // the guide is showing.
        needShowGuide = showKeyGuidanceDialog();
        initRecycler(appIdx);
        // 设置广告图
        initAdvPicture();
        // Only a single key has a name field; dial mode hides the row.
        if (!isDial) {
            customNameEt = findViewById(R.id.et_key_cusname);
            // Names are capped at 22 characters.
            customNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(22)});
            String customName = "";
            if (customNames != null && customNames.length != 0) {
                customName = customNames[0];
            }

            // An empty stored name is shown as the unset placeholder; onClick later treats that
            // exact text as no name.
            if (customName.isEmpty()) {
                customName = getContext().getResources().getString(R.string.str_unset);
            }
            customNameEt.setText(customName);

            LinearLayout linearLayout = findViewById(R.id.view_key_name);
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            // Fixes the name row at 38 dp by scaling with the display density, e.g. 76 px at
            // density 2.
            linearLayoutParams.height = (int) (getResources().getDisplayMetrics().density * 38);
            linearLayout.setLayoutParams(linearLayoutParams);

            customNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Accepts the IME Done action, or a hardware Enter that arrives as IME_NULL
                    // with an event; either drops focus, hides the soft keyboard and consumes the
                    // action.
                    if (actionId == EditorInfo.IME_ACTION_DONE || (actionId == EditorInfo.IME_NULL && null != keyEvent)) {
                        clearFocus();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(getWindowToken(), 0);
                        }
                        return true;
                    }
                    return false;
                }
            });

            customNameEt.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // While the field has focus the window is not resized for the soft keyboard,
                    // and it resizes again once focus leaves; each change is timestamped for the
                    // keyboard listener below.
                    dialog.getWindow().setSoftInputMode(hasFocus ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    focusChangedDate = new Date();
                }
            });
        } else {
            findViewById(R.id.view_key_cusname).setVisibility(GONE);
        }

        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only single-key mode has a name field to unfocus, so dial mode returns at once.
                if (customNameEt == null) {
                    return;
                }

                Window window = null;
                if (dialog != null) {
                    window = dialog.getWindow();
                }

                if (window == null) {
                    return;
                }

                Rect rect = new Rect();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                View rootView = getRootView();
                int screenHeight = rootView.getHeight();
                // Height of the root view hidden below the visible frame, taken as the keyboard
                // height; a root height of 1600 and a frame bottom of 1000 gives 600.
                int keyboardHeight = screenHeight - rect.bottom;
                if (screenHeight > 0) {
                    // Below 80 px the keyboard counts as closed. Focus is cleared only when the
                    // last focus change is over 500 ms old, so a field that has just gained focus
                    // is not dropped before its keyboard has come up.
                    if (keyboardHeight < 80) {
                        if (focusChangedDate != null) {
                            long currentTime = new Date().getTime();
                            long diffMills = Math.abs(focusChangedDate.getTime() - currentTime);
                            // 键盘已收起（小于80）时回收焦点
                            if (diffMills > 500) {
                                focusChangedDate = null;
                                clearFocus();
                            }
                        }
                    }
                }
            }
        };
        // Registered on this popup's view tree, so every layout pass, including the keyboard
        // showing and hiding, re-runs the check.
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * Fills apps from the stored JSON, or on first use builds a default list of eight entries with
     * the first one selected and stores it. Returns the index of the selected entry; the first-use
     * branch returns 0.
     */
    private int generateAppList() {
        // Clearing first keeps repeated calls from doubling the list.
        apps.clear();

        // 先获取已保存的应用列表是否为空，若为空，创建数据，不为空则读取已经存在的数据。
        String appListStr = PreferencesUtil.getInstance(mContext).getString("app_list", "");
        Gson gson = new Gson();
        if (TextUtils.isEmpty(appListStr)) {
            // 若为一开始使用，预添加下述列表数据
            List<Integer> appIcons = new ArrayList<>();
            appIcons.add(R.mipmap.ic_hipaint);
            appIcons.add(R.mipmap.ic_art_flow);
            appIcons.add(R.mipmap.ic_canva);
            appIcons.add(R.mipmap.ic_clip_studio_paint);
            appIcons.add(R.mipmap.ic_infinite_painter);
            appIcons.add(R.mipmap.ic_krita);
            appIcons.add(R.mipmap.ic_light_room);
            appIcons.add(R.mipmap.ic_nomad);
            List<String> appNames = new ArrayList<>();
            appNames.add("HiPaint");
            appNames.add("Art Flow");
            appNames.add("Canva");
            appNames.add("Clip Studio Paint");
            appNames.add("Infinite Painter");
            appNames.add("Krita");
            appNames.add("Lightroom");
            appNames.add("Nomad");

            // 这里创建好List后用存好这个List的数据
            for (int i = 0; i < appIcons.size(); i++) {
                // Icons and names are paired by index, so both lists must keep the same length and
                // order; only entry 0 starts selected.
                AppEntity entity = new AppEntity(appIcons.get(i), appNames.get(i), i == 0, i);
                if (i == 0) {
                    entity.selected = true;
                } else {
                    entity.selected = false;
                }
                apps.add(entity);
            }
            // Stored at once, so the next open takes the stored-list branch.
            PreferencesUtil.getInstance(mContext).putString("app_list", gson.toJson(apps));
        } else {
            // 不为空则返回实体类对象
            // 从json格式转换为List<AppEntity>
            Type listType = new TypeToken<List<AppEntity>>() {
            }.getType();
            List<AppEntity> list = gson.fromJson(appListStr, listType);
            // If several entries are marked selected, the last one wins; if none is, index 0 is
            // used.
            int selectIdx = 0;
            for (int i = 0; i < list.size(); i++) {
                AppEntity entity = list.get(i);
                if (entity.selected) {
                    selectIdx = i;
                }
                // Normalises older spellings of two names and reassigns the icon of every known
                // name from current resources, since a resource id saved in JSON need not match
                // the current build's id. Entries with any other name keep their stored icon.
                switch (entity.appName) {
                    case "hipaint":
                    case "HiPaint":
                        entity.appName = "HiPaint";
                        entity.iconRes = R.mipmap.ic_hipaint;
                        break;
                    case "Art Flow":
                    case "ArtFlow":
                        entity.appName = "Art Flow";
                        entity.iconRes = R.mipmap.ic_art_flow;
                        break;
                    case "Canva":
                        entity.iconRes = R.mipmap.ic_canva;
                        break;
                    case "Clip Studio Paint":
                        entity.iconRes = R.mipmap.ic_clip_studio_paint;
                        break;
                    case "Infinite Painter":
                        entity.iconRes = R.mipmap.ic_infinite_painter;
                        break;
                    case "Krita":
                        entity.iconRes = R.mipmap.ic_krita;
                        break;
                    case "Lightroom":
                        entity.iconRes = R.mipmap.ic_light_room;
                        break;
                    case "Nomad":
                        entity.iconRes = R.mipmap.ic_nomad;
                        break;
                }
                apps.add(entity);
            }
            return selectIdx;
        }
        return 0;
    }

    private ArrayList<AppEntity> apps = new ArrayList<>();

    /**
     * Sets up the horizontal app strip once the adapter has created it in its header. Drag
     * reordering goes through MyItemTouchHelper, which works on the same apps list as the adapter.
     */
    private void initAppRecycler(int idx) {
        AppAdapter appAdapter = new AppAdapter(mContext, apps, 0);
        appAdapter.setOnClickListener(index -> {
            // 点击后
            PreferencesUtil.getInstance(mContext).putString("app_list", new Gson().toJson(apps));
            appIdx = index;
            // Reloads presets for the clicked index; the rebuild also discards unsaved manual
            // edits of a single key, and the row matching the current shortcut is highlighted
            // again.
            initRecyclerData(appIdx);
            int curPosition = getSelectedKeyIndex();
            mKeyAdapter.setCurrentPosition(curPosition);
            mKeyAdapter.notifyReloadData();
            // Scroll target: -1 (no match) goes to 0, positions up to 4 stay as they are, and
            // larger ones add 2, so a match at 7 scrolls to 9.
            mRvShortKey.scrollToPosition(curPosition < 0 ? 0 : curPosition > 4 ? curPosition + 2 : curPosition);
        });
        LinearLayoutManager lm = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        ItemTouchHelper.Callback callback = new MyItemTouchHelper(apps, appAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRvApp);
        mRvApp.setLayoutManager(lm);
        mRvApp.setAdapter(appAdapter);
        mRvApp.scrollToPosition(idx);
    }

    /**
     * Parses the incoming key text into lists and seeds the working copies. A name containing '+'
     * is split by keyStrToList, any other name becomes a one-element list, and an empty or null
     * name leaves the list empty.
     */
    private void initShortKeyData() {
        if (!isDial) {
            if (!TextUtils.isEmpty(keyName)) {
                mCurrentKeys.clear();
                if (keyName.contains("+")) {
                    mCurrentKeys.addAll(keyStrToList(keyName));
                } else {
                    mCurrentKeys.add(keyName);
                }
            }
            mModifyCurKeys = new ArrayList<>(mCurrentKeys);
        } else {
            if (!TextUtils.isEmpty(dialCcwName)) {
                mPresetLeftKeys.clear();
                if (dialCcwName.contains("+")) {
                    mPresetLeftKeys.addAll(keyStrToList(dialCcwName));
                } else {
                    mPresetLeftKeys.add(dialCcwName);
                }
            }
            mModifyLeftKeys = new ArrayList<>(mPresetLeftKeys);
            // Side 0 and then side 1 are applied, so the clockwise tab ends up highlighted at
            // first even though isSelCCW stays true.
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
    }

    // 绑定控件
    private void bindView() {
        // mRvApp is not looked up here; it is assigned when the adapter reports its header list.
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

        mInputKbView = findViewById(R.id.kb_input);
        mArrowKbView = findViewById(R.id.kb_arrow);
        mMediaKbView = findViewById(R.id.kb_media);
        mFkbView = findViewById(R.id.kb_f);
        mModifierKblView = findViewById(R.id.kbl_modifier);
        mFunctionKblView = findViewById(R.id.kbl_function);
        mMouseKblView = findViewById(R.id.kbl_mouse);
        mOtherKblView = findViewById(R.id.kbl_other);

        // Every keyboard, list and key view shares mKbListener, which tells them apart by the
        // parent view's id.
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
        mTvComplete.setOnClickListener(this);
        mTvPreset.setOnClickListener(this);
        mTvEnterKey.setOnClickListener(this);
        mCcwLayout.setOnClickListener(this);
        mCwLayout.setOnClickListener(this);
        mImgAdv.setOnClickListener(this);
        mImgCloseAdv.setOnClickListener(this);
        mImgSwap.setOnClickListener(this);
    }

    /**
     * Shows the banner only when the package in HI_PAINT_PCK is not installed, the banner was
     * closed fewer than 5 times, and the last close fell on a different date. When the package is
     * installed, the close count is reset to 0.
     */
    private void initAdvPicture() {
        if (AppUtils.isAppInstalled(mContext, HI_PAINT_PCK)) {
            mLayoutAdv.setVisibility(GONE);
            PreferencesUtil.getInstance(mContext).putInt("adv_closed_times", 0);
        } else {
            int times = PreferencesUtil.getInstance(mContext).getInt("adv_closed_times", 0);
            if (times < 5) { // 允许一天后重新显示
                long lastTime = PreferencesUtil.getInstance(mContext).getLong("adv_closed_time", 0); // 最后关闭时间戳
                // With no stored close time, the default 0 gives the epoch date, which is never
                // today, so the banner shows.
                Date lastDate = new Date(lastTime);
                Date nowDate = new Date();
                if (CommonUtils.isSameDate(lastDate, nowDate)) { // 是同一天
                    mLayoutAdv.setVisibility(GONE);
                } else { // 不是同一天了
                    mLayoutAdv.setVisibility(VISIBLE);
                    Configuration config = getResources().getConfiguration();
                    // A locale language of zh picks the zh image; any other language picks the en
                    // image.
                    String lang = config.locale.getLanguage();
                    if (lang.equals("zh")) {
                        mImgAdv.setImageResource(R.mipmap.bg_adv_zh);
                    } else {
                        mImgAdv.setImageResource(R.mipmap.bg_adv_en);
                    }
                }
            } else { // 关闭5次及以上
                mLayoutAdv.setVisibility(GONE);
            }
        }
    }

    // 初始化数据
    private void initData() {
        // The title and dial section follow the mode. The current-key label shows keyName, or "ccw
        // / cw" built from both dial names when keyName is null.
        if (isDial) {
            mTvShortcutKey.setText(getContext().getString(R.string.str_dial_rotate_key));
            mLayoutDial.setVisibility(VISIBLE);
        } else {
            mTvShortcutKey.setText(getContext().getString(R.string.str_shortcut_key));
            mLayoutDial.setVisibility(GONE);
        }
        if (keyName != null) {
            mTvCurrentKey.setText(keyName);
        } else {
            mTvCurrentKey.setText(dialCcwName + " / " + dialCwName);
        }
    }

    /**
     * Loads the key or value string array for an app code: codes 1 to 8 each have their own arrays
     * and any other code uses the default pair. ccwEnd and cwStart are equal in every case and
     * split the array into a leading part consumed in pairs for dial mode and the rest.
     */
    public List<String> getAppKeysOrValues(int appCode, boolean isKeys, boolean isDialMode) {
        String[] keys;
        List<String> keysList = new ArrayList<>();

        // isDialMode决定了遍历步幅
        // 拨轮模式下将前面的数据两两用斜杠组合起来

        int ccwEnd = 6;
        int cwStart = 6;

        switch (appCode) {
            case 1:
                // ArtFlow
                ccwEnd = 8;
                cwStart = 8;
                if (isKeys) {
                    keys = mContext.getResources().getStringArray(R.array.art_flow_keys);
                } else {
                    keys = mContext.getResources().getStringArray(R.array.art_flow_values);
                }
                break;
            case 2:
                // canva
                ccwEnd = 8;
                cwStart = 8;
                if (isKeys) {
                    keys = mContext.getResources().getStringArray(R.array.canvas_keys);
                } else {
                    keys = mContext.getResources().getStringArray(R.array.canvas_values);
                }
                break;
            case 3:
                // csp
                ccwEnd = 8;
                cwStart = 8;
                if (isKeys) {
                    keys = mContext.getResources().getStringArray(R.array.csp_keys);
                } else {
                    keys = mContext.getResources().getStringArray(R.array.csp_values);
                }
                break;
            case 4:
                // infinite_painter
                ccwEnd = 2;
                cwStart = 2;
                if (isKeys) {
                    keys = mContext.getResources().getStringArray(R.array.infinite_painter_keys);
                } else {
                    keys = mContext.getResources().getStringArray(R.array.infinite_painter_values);
                }
                break;
            case 5:
                // krita
                ccwEnd = 14;
                cwStart = 14;
                if (isKeys) {
                    keys = mContext.getResources().getStringArray(R.array.krita_keys);
                } else {
                    keys = mContext.getResources().getStringArray(R.array.krita_values);
                }
                break;
            case 6:
                // lightRoom
                ccwEnd = 6;
                cwStart = 6;
                if (isKeys) {
                    keys = mContext.getResources().getStringArray(R.array.light_room_keys);
                } else {
                    keys = mContext.getResources().getStringArray(R.array.light_room_values);
                }
                break;
            case 7:
                // nomad_sculpt
                ccwEnd = 6;
                cwStart = 6;
                if (isKeys) {
                    keys = mContext.getResources().getStringArray(R.array.nomad_sculpt_keys);
                } else {
                    keys = mContext.getResources().getStringArray(R.array.nomad_sculpt_values);
                }
                break;
            case 8:
                // hi-paint for android
                ccwEnd = 4;
                cwStart = 4;
                if (isKeys) {
                    keys = mContext.getResources().getStringArray(R.array.android_keys);
                } else {
                    keys = mContext.getResources().getStringArray(R.array.android_values);
                }
                break;
            default:
                ccwEnd = 10;
                cwStart = 10;
                if (isKeys) {
                    keys = mContext.getResources().getStringArray(R.array.hi_paint_keys);
                } else {
                    keys = mContext.getResources().getStringArray(R.array.hi_paint_values);
                }
                break;
        }

        // Dial mode pairs entries 0–1, 2–3 and so on below ccwEnd, joining keys with " / " and
        // values with "/"; ccwEnd 6 gives three rows from entries 0 to 5, so ccwEnd must be even
        // and within the array. Single-key mode lists entries from cwStart to the end first, then
        // the first ccwEnd entries: for 12 entries and cwStart 6 the order is 6–11, then 0–5.
        if (isDialMode) {
            for (int i = 0; i < ccwEnd; i++) {
                if (i % 2 == 0)
                    keysList.add(isKeys ? keys[i] + " / " + keys[i + 1] : keys[i] + "/" + keys[i + 1]);
            }
        } else {
            // 先添加cwStart之后的数据
            for (int i = cwStart; i < keys.length; i++) {
                keysList.add(keys[i]);
            }
            // 再添加前面的数据
            for (int i = 0; i < ccwEnd; i++) {
                keysList.add(keys[i]);
            }
        }
        return keysList;
    }

    /**
     * Rebuilds mKeyLists for an app from paired key and value lists, filtered by the search text,
     * then resets the single-key working copy. It runs on open, on every app switch and on every
     * change to the search text.
     */
    private void initRecyclerData(int appCode) {
        this.appCode = appCode;
        List<String> keys = getAppKeysOrValues(appCode, true, isDial);
        List<String> values = getAppKeysOrValues(appCode, false, isDial);
        // 数据去除重复项
        int repeatIndex = -1;
        for (int i = 0; i < Math.min(keys.size(), values.size()); i++) {
            for (int g = 0; g < keys.size(); g++) {
                if (i != g && keys.get(i).equalsIgnoreCase(keys.get(g)) && values.get(i).equalsIgnoreCase(values.get(g))) {
                    repeatIndex = g;
                    break;
                }
            }
            if (repeatIndex != -1) {
                break;
            }
        }

        if (repeatIndex != -1) {
            keys.remove(repeatIndex);
            values.remove(repeatIndex);
        }

        mKeyLists.clear();

        // Keys and values are paired by index; extra entries in the longer list are ignored.
        int range = Math.min(keys.size(), values.size());

        String text = "";

        if (searchView != null) {
            text = searchView.getQuery().toString();
        }

        for (int i = 0; i < range; i++) {
            // An empty query keeps every row; otherwise a row stays when its key or its value
            // contains the query's characters in order.
            if (text.isEmpty() || sentenceContainsWords(keys.get(i), text) || sentenceContainsWords(values.get(i), text)) {
                ShortKeyEntity keyEntity = new ShortKeyEntity(keys.get(i), values.get(i));
                mKeyLists.add(keyEntity);
            }
        }

        // 将修改中的按键重置为当前按键

        if (mModifyCurKeys == null) {
            mModifyCurKeys = new ArrayList<>();
        } else {
            mModifyCurKeys.clear();
        }

        // Any unsaved manual edit of a single key is discarded here whenever the list is rebuilt.
        mModifyCurKeys.addAll(mCurrentKeys);
    }

    /**
     * Returns the index in mKeyLists of the first preset that matches the current shortcut, or -1.
     * For a single key, each preset and the current-key label are parsed with KDHotkey and
     * compared, and an empty label gives -1. For a dial, each preset is split into halves and
     * compared with the keys now in the left and right views.
     */
    private int getSelectedKeyIndex() {
        // 检测上一次的按键在不在新生成的下拉列表中
        for (int i = 0; i < mKeyLists.size(); i++) {
            ShortKeyEntity entity = mKeyLists.get(i);
            String shortKey = entity.getShortKey();
            String currentKey = mTvCurrentKey.getText().toString().trim();
            if (!isDial) {
                if (currentKey.isEmpty()) {
                    return -1;
                }
                KDHotkey keyHotkey = KDHotkey.hotkeyFromLiteral(shortKey, 0, 0);
                KDHotkey curHotkey = KDHotkey.hotkeyFromLiteral(currentKey, 0, 0);
                if (keyHotkey != null && keyHotkey.equals(curHotkey)) {
                    return i;
                }
            } else {
                String[] dialKeys = entity.getShortKey().split(" / ");
                // 数据源中可能没有空格
                // 分割失败的话就分割数组就会长度就是1了
                if (dialKeys.length != 2) {
                    dialKeys = entity.getShortKey().split("/");
                }
                // A null key list from either view ends the search with -1.
                List<String> Ccw = mLeftShortKeyView.getKeys();
                List<String> Cw = mRightShortKeyView.getKeys();

                if (Ccw == null || Cw == null) {
                    return -1;
                }
                KDHotkey ccwHotkey = KDHotkey.hotkeyFromLiteral(dialKeys[0], 0, 0);
                KDHotkey curCcwHotkey = KDHotkey.hotkeyFromLiteral(joinKeysWithPlus(Ccw), 0, 0);
                // A counter-clockwise half that parses to null does not rule the row out; the row
                // matches only if its clockwise half parses and equals the right view's keys.
                if (ccwHotkey == null || ccwHotkey.equals(curCcwHotkey)) {
                    KDHotkey cwHotkey = null;
                    if (dialKeys.length > 1) {
                        cwHotkey = KDHotkey.hotkeyFromLiteral(dialKeys[1], 0, 0);
                    }
                    KDHotkey curCwHotkey = KDHotkey.hotkeyFromLiteral(joinKeysWithPlus(Cw), 0, 0);
                    if (cwHotkey != null && cwHotkey.equals(curCwHotkey)) {
                        return i;
                    }

                }
            }
        }
        return -1;
    }

    // View中快捷键列表ListView的布局、Adapter等一些相关内容
    private void initRecycler(int idx) {
        // 初始化数据
        AppEntity entity = apps.get(idx);
        // Needs apps already filled by generateAppList; the preset list is loaded with the
        // selected entry's code.
        initRecyclerData(entity.code);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        mRvShortKey.setLayoutManager(lm);
        // The adapter builds the search box and the app strip itself and hands them back through
        // these callbacks, so searchView and mRvApp stay null until then.
        mKeyAdapter = new ShortKeyAdapter(mKeyLists, new ShortKeyAdapter.AdapterHeaderViewListener() {
            @Override
            public void searchViewDidCreate(SearchView searchView) {
                ModifyShortcutKeysPopupTablet.this.searchView = searchView;
                ModifyShortcutKeysPopupTablet.this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        ModifyShortcutKeysPopupTablet.this.searchView.clearFocus();
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Each keystroke rebuilds the list for the new query and marks the
                        // matching row again.
                        initRecyclerData(appCode);
                        int curPosition = getSelectedKeyIndex();
                        mKeyAdapter.setCurrentPosition(curPosition);
                        mKeyAdapter.notifyReloadData();
                        return true;
                    }
                });
            }

            @Override
            public void appListViewDidCreate(RecyclerView recyclerView) {
                mRvApp = recyclerView;
                initAppRecycler(appIdx);
            }
        });
        // Tapping a preset loads its keys. For a single key they go into mModifyCurKeys and the
        // name field gets the preset's name. For a dial, the key text is split on " / " into the
        // two preset lists. In both cases the list contents are replaced and the key views
        // redrawn.
        mKeyAdapter.setOnItemClickListener((v, position) -> {
            ShortKeyEntity keyEntity = mKeyLists.get(position);
            String key = keyEntity.getShortKey();
            if (!isDial) {
                mModifyCurKeys.clear();
                mModifyCurKeys.addAll(keyStrToList(key));
                mShortKeyView.rebuild();
                customNameEt.setText(keyEntity.getKeyName());
            } else {
                String[] dialKeys = key.split(" / ");

                List<String> ccw = keyStrToList(dialKeys[0]);
                mPresetLeftKeys.clear();
                mPresetLeftKeys.addAll(ccw);
                mLeftShortKeyView.rebuild();

                List<String> cw = keyStrToList(dialKeys[1]);
                mPresetRightKeys.clear();
                mPresetRightKeys.addAll(cw);
                mRightShortKeyView.rebuild();
            }
        });
        mRvShortKey.setNestedScrollingEnabled(false);
        int position = getSelectedKeyIndex();
        mKeyAdapter.setCurrentPosition(position);

        mRvShortKey.setAdapter(mKeyAdapter);

        // While the guide is open, the list stays at the top; otherwise the offset rule from the
        // app click applies, so a match at 5 scrolls to 7.
        int scrollerPosition = (needShowGuide || position < 0) ? 0 : position > 4 ? position + 2 : position;
        mRvShortKey.scrollToPosition(scrollerPosition);
    }

    private boolean needShowGuide = false;
    private GuidanceModifyDialog guidanceModifyDialog;

    /**
     * Returns false at once when the stored flag says the guide was already shown; otherwise shows
     * it and returns true. The flag is cleared before showing, so the guide appears once even if
     * the popup is closed early.
     */
    private boolean showKeyGuidanceDialog() {
        boolean isFirstModify = PreferencesUtil.getInstance(mContext).getBoolean("isFirstKeyModify", true);

        // 若非初次进行引导，直接显示键帽修改
        if (!isFirstModify) {
            return false;
        }

        PreferencesUtil.getInstance(mContext).putBoolean("isFirstKeyModify", false);

        // ---- 引导弹窗 ----
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Points the guide at the app strip once the strip has been laid out with a height;
            // the listener stays registered, so this repeats on later layout passes.
            if (mRvApp != null && mRvApp.getHeight() > 0) {
                guidanceModifyDialog.showView(R.id.layout_app);
            }
        });

        guidanceModifyDialog = new GuidanceModifyDialog(mContext, new BaseGuidanceDialog.OnGetParams() {
            @Override
            public int[] getLocation(Dialog dialog, int viewId) {
                // Locations are window coordinates shifted up by the status bar height. The app
                // strip is pinned to x 0, and the complete button is moved a further 4 dp left and
                // up.
                int[] location = new int[2];
                if (viewId == R.id.layout_app) {
                    mRvApp.getLocationInWindow(location);
                    location[0] = 0;
                    location[1] -= XPopupUtils.getStatusBarHeight();
                    return location;
                }
                if (viewId == R.id.tv_cus) {
                    mTvEnterKey.getLocationInWindow(location);
                    location[1] -= XPopupUtils.getStatusBarHeight();
                    return location;
                }
                if (viewId == R.id.iv_i) {
                    mInputKbView.findViewById(R.id.iv_i).getLocationInWindow(location);
                    location[1] -= XPopupUtils.getStatusBarHeight();
                    return location;
                }
                if (viewId == R.id.layout_complete) {
                    mTvComplete.getLocationInWindow(location);
                    location[0] -= PGUtil.dip2px(mContext, 4);
                    location[1] -= (XPopupUtils.getStatusBarHeight() + PGUtil.dip2px(mContext, 4));
                    return location;
                }
                // The key area has no view lookup: only its y is set, from the search box height
                // plus 21 dp, or 53 dp before the search box exists, and x stays 0.
                if (viewId == R.id.layout_key) {
                    if (searchView != null) {
                        location[1] = searchView.getHeight() + PGUtil.dip2px(mContext, 21);
                    } else {
                        location[1] = PGUtil.dip2px(mContext, 53);
                    }
                }
                return location;
            }

            @Override
            public int[] getSize(Dialog dialog, int viewId) {
                int[] size = new int[2];
                // Only the app strip and the key area get a size: 359 dp wide with height 0. Every
                // other id gets 0 by 0.
                if (viewId == R.id.layout_app) {
                    size[0] = PGUtil.dip2px(mContext, 359);
                    return size;
                }
                if (viewId == R.id.layout_key) {
                    size[0] = PGUtil.dip2px(mContext, 359);
                    return size;
                }
                return new int[]{0, 0};
            }

            @Override
            public void onClick(int viewId) {
                // Forwards a tap in the guide to the popup's own view with the same id, then moves
                // the guide to the input keyboard's key once that keyboard lays out.
                View targetView = findViewById(viewId);
                if (targetView != null) {
                    targetView.performClick();
                    mInputKbView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                        guidanceModifyDialog.showView(R.id.iv_i);
                    });
                }
            }
        });

        // Closing the guide closes this popup too; when the context is HomeActivity, its
        // showWiredFirmwareVersionUpgradeDialog is called afterwards.
        guidanceModifyDialog.setOnDismissListener(di -> {
            dismiss();
            if (mContext instanceof HomeActivity) {
                ((HomeActivity) mContext).showWiredFirmwareVersionUpgradeDialog();
            }
        });

        guidanceModifyDialog.show();
        return true;
    }

    /**
     * Splits "A+B" text into keys while keeping a literal plus key. "Ctrl+Shift+Z" gives [Ctrl,
     * Shift, Z]. "Ctrl++" becomes "Ctrl+", which splits to [Ctrl] because split drops the trailing
     * empty part, and then "+" is appended, giving [Ctrl, +]. A lone "+" gives [+]. A plus key
     * always ends up last.
     */
    private List<String> keyStrToList(String keyStr) {
        List<String> retKeys = new ArrayList<>();
        boolean hasPlus = false;
        if (keyStr.contains("++")) {
            keyStr = keyStr.replace("++", "+");
            hasPlus = true;
        }

        if (keyStr.equals("+")) {
            retKeys.add("+");
            return retKeys;
        }

        String[] keys = keyStr.split("\\+");
        retKeys.addAll(Arrays.asList(keys));
        if (hasPlus) {
            retKeys.add("+");
        }

        return retKeys;
    }

    /**
     * Reverses keyStrToList: [Ctrl, +] gives "Ctrl++" and [Ctrl, Z] gives "Ctrl+Z"; a null or
     * empty list gives an empty string.
     */
    private String joinKeysWithPlus(List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return "";
        }
        String keyStr = keys.get(0);
        for (int i = 1; i < keys.size(); i++) {
            keyStr += "+";
            keyStr = keyStr + keys.get(i);
        }
        return keyStr;
    }

    /**
     * Routes each keyboard tap to the key list being edited: the single key view, or the left or
     * right dial view chosen by isSelCCW. The parent view's id picks which combination rule
     * applies.
     */
    private BaseKeyboardView.OnKeyBoardListener mKbListener = new BaseKeyboardView.OnKeyBoardListener() {
        @Override
        public void onKeySelected(View parent, String keyValue) {
            // Modifier taps go to dealModifierKey, so they combine with anything except media,
            // mouse and other keys, which are removed first.
            int id = parent.getId();
            // 修改键组，可与其他分组随意组合
            if (id == R.id.kbl_modifier) {
                // 最多支持6个修饰键
                if (isDial) {
                    if (isSelCCW) {
                        List<String> keys = mLeftShortKeyView.getKeys();
                        dealModifierKey(keys, mLeftShortKeyView, keyValue);
                    } else {
                        List<String> keys = mRightShortKeyView.getKeys();
                        dealModifierKey(keys, mRightShortKeyView, keyValue);
                    }
                } else {
                    List<String> keys = mShortKeyView.getKeys();
                    dealModifierKey(keys, mShortKeyView, keyValue);
                }
            }
            // F键区、Arrow键区、特殊键区，支持修饰键的组合，
            // 只保留修饰键，再添加新选择的按键
            else if (id == R.id.kbl_function ||
                    id == R.id.kb_arrow ||
                    id == R.id.kb_f) {
                // Function, arrow and F keys keep only the modifiers already chosen and then add
                // the new key; [Ctrl, F5] plus F6 gives [Ctrl, F6].
                if (isDial) {
                    if (isSelCCW) {
                        List<String> keys = mLeftShortKeyView.getKeys();
                        dealModifierSingleKey(keys, mLeftShortKeyView, keyValue);
                    } else {
                        List<String> keys = mRightShortKeyView.getKeys();
                        dealModifierSingleKey(keys, mRightShortKeyView, keyValue);
                    }
                } else {
                    List<String> keys = mShortKeyView.getKeys();
                    dealModifierSingleKey(keys, mShortKeyView, keyValue);
                }
            }
            // 鼠标、其他、媒体快捷键，这三类都是互斥的，只能保留一个
            else if (id == R.id.kbl_other ||
                    id == R.id.kbl_mouse ||
                    id == R.id.kb_media) {
                // Media, mouse and other keys stand alone and replace the whole combination.
                if (isDial) {
                    if (isSelCCW) {
                        List<String> keys = mLeftShortKeyView.getKeys();
                        dealSingleKey(keys, mLeftShortKeyView, keyValue);
                    } else {
                        List<String> keys = mRightShortKeyView.getKeys();
                        dealSingleKey(keys, mRightShortKeyView, keyValue);
                    }
                } else {
                    List<String> keys = mShortKeyView.getKeys();
                    dealSingleKey(keys, mShortKeyView, keyValue);
                }
            } else if (id == R.id.kb_input) {
                // Input keys go to dealInputKey, which allows several of them alongside modifiers.
                if (isDial) {
                    if (isSelCCW) {
                        List<String> keys = mLeftShortKeyView.getKeys();
                        dealInputKey(keys, mLeftShortKeyView, keyValue);
                    } else {
                        List<String> keys = mRightShortKeyView.getKeys();
                        dealInputKey(keys, mRightShortKeyView, keyValue);
                    }
                } else {
                    List<String> keys = mShortKeyView.getKeys();
                    dealInputKey(keys, mShortKeyView, keyValue);
                }
            }
        }

        // Removes media, mouse and other keys, then puts the modifier first when the list has
        // fewer than 6 keys and does not already hold it. A repeated key or a full list keeps the
        // removals but skips the rebuild.
        private void dealModifierKey(List<String> keys, ShortKeyView shortKeyView, String keyValue) {
            // 需要把媒体键、鼠标键和其他键去除
            List<String> mediaKeys = Arrays.asList(mMediaKbView.mediaKeys);
            List<String> mouseKeys = Arrays.asList(getResources().getStringArray(R.array.key_mouse));
            List<String> otherKeys = Arrays.asList(getResources().getStringArray(R.array.key_other));
            // 撤销选择其他按键
            keys.removeAll(mediaKeys);
            keys.removeAll(mouseKeys);
            keys.removeAll(otherKeys);
            if (keys.size() < 6 && !keys.contains(keyValue)) {
                keys.add(0, keyValue);
                shortKeyView.rebuild();
                setKeyBoardsListViewSelected(keys);
            }
        }

        // retainAll runs before the size check, so an earlier non-modifier key is replaced rather
        // than kept; the new key goes at the end.
        private void dealModifierSingleKey(List<String> keys, ShortKeyView shortKeyView, String keyValue) {
            List<String> modifierKeys = Arrays.asList(mContext.getResources().getStringArray(R.array.key_modifier));
            // 撤销选择其他按键
            keys.retainAll(modifierKeys);
            if (keys.size() < 6 && !keys.contains(keyValue)) {
                keys.add(keyValue);
                shortKeyView.rebuild();
                setKeyBoardsListViewSelected(keys);
            }
        }

        // No limit or duplicate check is needed, since the list always ends up with exactly one
        // key.
        private void dealSingleKey(List<String> keys, ShortKeyView shortKeyView, String keyValue) {
            // 清空所有，添加并重建
            keys.clear();
            keys.add(keyValue);
            shortKeyView.rebuild();
            setKeyBoardsListViewSelected(keys);
        }

        // Accepts only keys in KeyBoardsView.inputKeys. If the combination already holds 4 or more
        // input keys, the tap is ignored. Otherwise everything except modifiers and input keys is
        // removed, and the key is appended when there are fewer than 6 keys and it is not already
        // there. [Ctrl, A, B, C] plus D gives [Ctrl, A, B, C, D], while [A, B, C, D] plus E is
        // refused.
        private void dealInputKey(List<String> keys, ShortKeyView shortKeyView, String keyValue) {
            List<String> modifierList = new ArrayList<>();
            List<String> modifierKeys = Arrays.asList(mContext.getResources().getStringArray(R.array.key_modifier));
            modifierList.addAll(modifierKeys);

            List<String> inputKeys = Arrays.asList(KeyBoardsView.inputKeys);
            modifierList.addAll(inputKeys);

            if (inputKeys.contains(keyValue)) {
                List<String> matchedInputs = new ArrayList<>();
                matchedInputs.addAll(keys);
                matchedInputs.retainAll(inputKeys);
                if (matchedInputs.size() < 4) {
                    keys.retainAll(modifierList);
                    if (keys.size() < 6 && !keys.contains(keyValue)) {
                        keys.add(keyValue);
                        shortKeyView.rebuild();
                        setKeyBoardsListViewSelected(keys);
                    }
                }
            }
        }

        // Removes the key from whichever list is being edited, redraws that view and refreshes the
        // marks on the list keyboards.
        @Override
        public void onKeyUnselected(View parent, String keyValue) {
            if (isDial) {
                if (isSelCCW) {
                    mLeftShortKeyView.getKeys().remove(keyValue);
                    mLeftShortKeyView.rebuild();
                    setKeyBoardsListViewSelected(mLeftShortKeyView.getKeys());
                } else {
                    mRightShortKeyView.getKeys().remove(keyValue);
                    mRightShortKeyView.rebuild();
                    setKeyBoardsListViewSelected(mRightShortKeyView.getKeys());
                }
            } else {
                mShortKeyView.getKeys().remove(keyValue);
                mShortKeyView.rebuild();
                setKeyBoardsListViewSelected(mShortKeyView.getKeys());
            }
        }

        @Override
        public boolean isAllowSelect(View parent) {
            // Every keyboard is always allowed to select.
            return true;
        }
    };

    /**
     * Computes the type passed to KDHotkey. A null list or plain keys give 1, and any media key
     * gives 2. Otherwise the first key_mouse entry from 0 to 6 found in the list, checked in that
     * order, gives 3 to 9; a list holding entry 2 gives 5. Media keys are checked before mouse
     * keys.
     */
    private int checkKeyType(List<String> list) {
        if (list == null) {
            return 1;
        }

        List<String> mediaKeys = Arrays.asList(mMediaKbView.mediaKeys);
        for (String item : list) {
            if (mediaKeys.contains(item)) {
                return 2;
            }
        }

        int type = 1;

        String[] mouseKeys = getResources().getStringArray(R.array.key_mouse);
        // 记录鼠标按键
        if (list.contains(mouseKeys[0])) {
            type = 3;
        } else if (list.contains(mouseKeys[1])) {
            type = 4;
        } else if (list.contains(mouseKeys[2])) {
            type = 5;
        } else if (list.contains(mouseKeys[3])) {
            type = 6;
        } else if (list.contains(mouseKeys[4])) {
            type = 7;
        } else if (list.contains(mouseKeys[5])) {
            type = 8;
        } else if (list.contains(mouseKeys[6])) {
            type = 9;
        }
        return type;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_complete) {
            // With no callback, the popup just closes.
            if (mOnComplete == null) {
                dismiss();
            } else {
                // Builds the result; when parsing fails the list can stay empty, and an empty list
                // is still sent.
                ArrayList<KDHotkey> hotkeys = new ArrayList<>();
                if (isDial) {
                    List<String> ccw = mLeftShortKeyView.getKeys();
                    int type = checkKeyType(ccw);

                    KDHotkey ccwHotkey = KDHotkey.hotkeyFromLiteral(joinKeysWithPlus(ccw), 0, type);

                    List<String> cw = mRightShortKeyView.getKeys();
                    type = checkKeyType(cw);
                    KDHotkey cwHotkey = KDHotkey.hotkeyFromLiteral(joinKeysWithPlus(cw), 0, type);

                    // Both dial halves must parse or nothing is added. When the preset tab is
                    // showing with a row selected, that row's name, split like the key text, names
                    // each half.
                    if (ccwHotkey != null && cwHotkey != null) {
                        if (mLlPresetLayout.getVisibility() == VISIBLE && mKeyAdapter.getSelectedPosition() != -1) {
                            String selectedShortKey = mKeyLists.get(mKeyAdapter.getSelectedPosition()).getKeyName();
                            String[] dialKeys = selectedShortKey.split(" / ");
                            // 数据源中可能没有空格
                            // 分割失败的话就分割数组就会长度就是1了
                            if (dialKeys.length != 2) {
                                dialKeys = selectedShortKey.split("/");
                            }
                            ccwHotkey.name = dialKeys[0];
                            cwHotkey.name = dialKeys[1];
                        }

                        hotkeys.add(ccwHotkey);
                        hotkeys.add(cwHotkey);
                    }
                } else {
                    // Preset tab, single key: the key text is the current-key label, unless a row
                    // is selected, in which case the row's key is used.
                    if (mLlPresetLayout.getVisibility() == VISIBLE) {
                        int curPosition = mKeyAdapter.getSelectedPosition();
                        String shortKey = mTvCurrentKey.getText().toString();
                        // 如果改为空了，就认为当前用户不指定自定义名字
                        String customNameValue = customNameEt.getText().toString();
                        if (curPosition != -1) {
                            // 用户选择了预设的工作模式，使用预设的按键
                            shortKey = mKeyLists.get(curPosition).getShortKey();
                            // The "unset" placeholder is no name.
                            if (getContext().getResources().getString(R.string.str_unset).equals(customNameValue)) customNameValue = null;
                        } else {
                            // With no row selected, a name is kept only if it is non-empty, is not
                            // the unset placeholder and differs from the original customNames[0];
                            // otherwise it becomes null.
                            String unsetStr = getContext().getResources().getString(R.string.str_unset);
                            if (!customNameValue.isEmpty() && !unsetStr.equals(customNameValue)) {
                                if (customNames != null && customNames.length > 0 && customNames[0].equals(customNameValue)) {
                                    customNameValue = null;
                                }
                            } else {
                                customNameValue = null;
                            }
                        }

                        List<String> list = keyStrToList(shortKey);
                        int type = checkKeyType(list);

                        KDHotkey item = KDHotkey.hotkeyFromLiteral(shortKey, 0, type);

                        if (item != null) {
                            // In this branch the name is always overwritten, with null when no
                            // name applies.
                            item.name = customNameValue;
                            hotkeys.add(item);
                        }
                    } else {
                        // 用户手动输入的，那么这里进行自定义名字检测
                        List<String> keys = mShortKeyView.getKeys();
                        // Manual tab: the combination comes from the single key view. The name
                        // follows the same rule as above, but when the rule rejects it, item.name
                        // is left as KDHotkey produced it.
                        String shortKey = joinKeysWithPlus(keys);
                        int type = checkKeyType(keys);

                        KDHotkey item = KDHotkey.hotkeyFromLiteral(shortKey, 0, type);

                        if (item != null) {
                            String customName = customNameEt.getText().toString();
                            String unsetStr = getContext().getResources().getString(R.string.str_unset);
                            if (!customName.isEmpty() && !customName.equals(unsetStr)) {
                                // 这里比较的时候，要确保原始的值是不是一致
                                if (customNames == null || customNames.length == 0 || !customName.equals(customNames[0])) {
                                    item.name = customName;
                                }
                            }
                            hotkeys.add(item);
                        }
                    }
                }

                // The callback is cleared before dismiss, so onDismiss does not send a second,
                // null result.
                mOnComplete.onBack(hotkeys);
                mOnComplete = null;
                dismiss();
            }
        } else if (id == R.id.blank_background
                || id == R.id.layout_dismiss) {
            dismiss();
        } else if (id == R.id.tv_preset) {
            // Switching to presets hides the manual editor and its key view, reapplies the side
            // last chosen, and puts the preset lists (dial) or the working copy (single key) back
            // into the key views.
            isPreset = true;
            mTvPreset.setTextColor(Color.parseColor("#0A84FF"));
            mTvEnterKey.setTextColor(Color.parseColor("#48484E"));

            mTvPreset.setBackgroundResource(R.drawable.bg_r12_fff);
            mTvEnterKey.setBackgroundColor(Color.parseColor("#efefef"));
            mLlPresetLayout.setVisibility(VISIBLE);
            mLlEnterKeyLayout.setVisibility(GONE);
            mShortKeyView.setVisibility(GONE);
            clearFocus();
            PGUtil.hideSoftKeyBoard(this);

            if (isSelCCW) {
                setSelect(0);
            } else {
                setSelect(1);
            }

            if (isDial) {
                mLeftShortKeyView.setKeys(mPresetLeftKeys);
                mRightShortKeyView.setKeys(mPresetRightKeys);
            } else {
                mShortKeyView.setKeys(mModifyCurKeys);
            }
        } else if (id == R.id.tv_enter_key) {
            // Switching to manual entry shows the keyboards. For a single key, the editable view
            // shows the working copy in up to 6 columns, and the list keyboards mark its keys.
            isPreset = false;
            mTvPreset.setTextColor(Color.parseColor("#48484E"));
            mTvEnterKey.setTextColor(Color.parseColor("#0A84FF"));

            mTvPreset.setBackgroundColor(Color.parseColor("#efefef"));
            mTvEnterKey.setBackgroundResource(R.drawable.bg_r12_fff);
            mLlPresetLayout.setVisibility(GONE);
            mLlEnterKeyLayout.setVisibility(VISIBLE);
            clearFocus();
            PGUtil.hideSoftKeyBoard(this);

            if (isDial) {
                mShortKeyView.setVisibility(GONE);
            } else {
                mShortKeyView.setMaxColumn(6);
                mShortKeyView.setVisibility(VISIBLE);
                mShortKeyView.setKeys(mModifyCurKeys);
                mShortKeyView.setSel(false);
                mShortKeyView.setEditable(true);
                mShortKeyView.rebuild();
                setKeyBoardsListViewSelected(mModifyCurKeys);
            }

            if (isSelCCW) {
                setSelect(0);
            } else {
                setSelect(1);
            }
        } else if (id == R.id.layout_ccw) {
            // A side can be chosen only in manual mode; on the preset tab, taps on the sides are
            // ignored.
            if (!isPreset) {
                isSelCCW = true;
                setSelect(0);
            }
        } else if (id == R.id.layout_cw) {
            if (!isPreset) {
                isSelCCW = false;
                setSelect(1);
            }
        } else if (id == R.id.iv_advertise) {
            // 打开应用商店
            MarketUtils.getTools().startMarket(mContext, HI_PAINT_PCK);
        } else if (id == R.id.iv_adv_close) {
            // 关闭后，再存入时间
            int timesClosed = PreferencesUtil.getInstance(mContext).getInt("adv_closed_times", 0);
            // Each close adds one to the count and stores the time. That hides the banner for the
            // rest of the date, and from the fifth close on, for good while the package is not
            // installed.
            timesClosed += 1;
            PreferencesUtil.getInstance(mContext).putInt("adv_closed_times", timesClosed);
            PreferencesUtil.getInstance(mContext).putLong("adv_closed_time", System.currentTimeMillis());
            mLayoutAdv.setVisibility(GONE);
        } else if (id == R.id.iv_swap) {
            // left  <---> right
            if (isDial) {
                // Swaps the contents of the two side lists through a temporary copy, then redraws
                // both; on the preset tab the highlighted row is recomputed against the swapped
                // keys.
                List<String> leftKeys = mLeftShortKeyView.getKeys();
                List<String> rightKeys = mRightShortKeyView.getKeys();
                List<String>  temp = new ArrayList<>();
                if (leftKeys != null) {
                    temp.addAll(leftKeys);
                    leftKeys.clear();
                    if (rightKeys != null) {
                        leftKeys.addAll(rightKeys);
                    }
                }
                if (rightKeys != null) {
                    rightKeys.clear();
                    rightKeys.addAll(temp);
                }

                mLeftShortKeyView.rebuild();
                mRightShortKeyView.rebuild();

                if (mLlPresetLayout.getVisibility() == VISIBLE) {
                    int curPosition = getSelectedKeyIndex();
                    mKeyAdapter.setCurrentPosition(curPosition);
                    mKeyAdapter.notifyReloadData();
                }
            }
        }
    }

    // Checks whether the characters of text appear in str in the same order, ignoring case
    private boolean sentenceContainsWords(String str, String text) {
        // A null string or null query counts as no match.
        if (str == null || text == null) {
            return false;
        }

        // If words is longer than sentence, then it cannot be contained in
        // sentence
        if (text.length() > str.length()) {
            return false;
        }
        // At equal length, only a case-insensitive exact match can pass, which the character scan
        // below would also require.
        if (text.length() == str.length()) {
            if (!text.toLowerCase().equals(str.toLowerCase())) {
                return false;

            }
        }
        int startPos = 0;
        // Each query character is searched for from just after the previous match: "ctl" matches
        // "Ctrl+Z" at 0, 1 and 3, while "lc" fails because no c follows the l.
        for (int i = 0; i < text.length(); i++) {
            int index = str.toLowerCase().indexOf(
                    text.toLowerCase().substring(i, i + 1), startPos);
            if (index < 0)
                return false;
            startPos = index + 1;
        }

        return true;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Runs on every close path; a callback still set here means the popup closed without
     * completing, so it receives null. The keyboard listener and the search listener are detached.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (mOnComplete != null) {
            mOnComplete.onBack(null);
        }
        if (keyboardListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }

        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_modify_shortcut_keys_tablet;
    }

    /**
     * @param pos 0表示ccw，1表示cw
     */
    private void setSelect(int pos) {
        // Only dial mode has sides to select.
        if (!isDial) {
            return;
        }
        // Preset mode shows the preset lists read-only. Manual mode shows the working copies, lets
        // only the chosen side be edited and marks that side's keys on the list keyboards.
        mLeftShortKeyView.setKeys(isPreset ? mPresetLeftKeys : mModifyLeftKeys);
        mRightShortKeyView.setKeys(isPreset ? mPresetRightKeys : mModifyRightKeys);
        switch (pos) {
            case 0:
                clearTab();
                mCcwLayout.setBackgroundResource(isPreset ? R.drawable.bg_r4_efefef : R.drawable.bg_r4_fff);
                mTabCcw.setTextColor(Color.parseColor("#0A84FF"));
                mLeftShortKeyView.setSel(!isPreset);
                mLeftShortKeyView.setEditable(!isPreset);
                mRightShortKeyView.setSel(false);
                mRightShortKeyView.setEditable(false);
                tab = "Ccw";
                mLeftShortKeyView.rebuild();
                mRightShortKeyView.rebuild();
                if (!isPreset) {
                    setKeyBoardsListViewSelected(mModifyLeftKeys);
                }
                break;
            case 1:
                clearTab();
                mCwLayout.setBackgroundResource(isPreset ? R.drawable.bg_r4_efefef : R.drawable.bg_r4_fff);
                mTabCw.setTextColor(Color.parseColor("#0A84FF"));
                mLeftShortKeyView.setSel(false);
                mLeftShortKeyView.setEditable(false);
                mRightShortKeyView.setSel(!isPreset);
                mRightShortKeyView.setEditable(!isPreset);
                tab = "Cw";
                mRightShortKeyView.rebuild();
                mLeftShortKeyView.rebuild();
                if (!isPreset) {
                    setKeyBoardsListViewSelected(mModifyRightKeys);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets both side tabs to unselected before one is highlighted again.
     */
    private void clearTab() {
        mCcwLayout.setBackground(null);
        mTabCcw.setTextColor(Color.parseColor("#48484E"));
        mCwLayout.setBackground(null);
        mTabCw.setTextColor(Color.parseColor("#48484E"));
    }

    /**
     * Only the four list keyboards receive the selection; the grid keyboards are not updated here.
     */
    private void setKeyBoardsListViewSelected(List<String> data) {
        mModifierKblView.setCurrentKeys(data);
        mFunctionKblView.setCurrentKeys(data);
        mMouseKblView.setCurrentKeys(data);
        mOtherKblView.setCurrentKeys(data);
    }

    /**
     * Repeats the banner test from initAdvPicture, so space is reserved only when the banner will
     * show. The height is 340 dp plus 5 × 47 dp, plus 116 dp for the dial section and 116 dp for
     * the banner: a dial popup with the banner comes to 807 dp, a single key without it to 575 dp.
     */
    @Override
    protected int getPopupHeight() {
        int addHeight = 0;
        int advHeight = 0; // 广告图高度参数
        // 仅在未安装 Hi-paint 且关闭次数少于5次时才计入广告图高度
        if (!AppUtils.isAppInstalled(mContext, HI_PAINT_PCK)
                && PreferencesUtil.getInstance(mContext).getInt("adv_closed_times", 0) < 5) {
            long lastTime = PreferencesUtil.getInstance(mContext).getLong("adv_closed_time", 0); // 最后关闭时间戳
            Date lastDate = new Date(lastTime);
            Date nowDate = new Date();
            if (CommonUtils.isSameDate(lastDate, nowDate)) {
                advHeight = 0;
            } else {
                advHeight = PGUtil.dip2px(mContext, 116);
            }
        }
        if (isDial) {
            addHeight += PGUtil.dip2px(mContext, 116);
        }
        addHeight += PGUtil.dip2px(mContext, 47) * 5;
        addHeight += advHeight;
        return addHeight + PGUtil.dip2px(mContext, 340);
    }

    /**
     * Maps positions 1 to 8 to the two-digit strings "01" to "08", 9 to "81" and 10 to "82"; any
     * other value gives null.
     */
    private String keyPosition(int position) {
        String result = null;
        switch (position) {
            case 1:
                result = "01";
                break;
            case 2:
                result = "02";
                break;
            case 3:
                result = "03";
                break;
            case 4:
                result = "04";
                break;
            case 5:
                result = "05";
                break;
            case 6:
                result = "06";
                break;
            case 7:
                result = "07";
                break;
            case 8:
                result = "08";
                break;
            case 9:
                result = "81";
                break;
            case 10:
                result = "82";
                break;
        }
        return result;
    }
}
