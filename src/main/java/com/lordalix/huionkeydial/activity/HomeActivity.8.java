package com.lordalix.huionkeydial.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.bean.KeyEntity;
import com.lordalix.huionkeydial.callback.OnComplete;
import com.lordalix.huionkeydial.common.BaseActivity;
import com.lordalix.huionkeydial.popup.DialUpdatePopup;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopup;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopupTablet;
import com.lordalix.huionkeydial.utils.ClickUtils;
import com.lordalix.huionkeydial.utils.HexUtils;
import com.lordalix.huionkeydial.utils.KDHotkey;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.polidea.rxandroidble2.RxBleDevice;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is static, so it is shared by every instance and decides which branch sendDate takes.
     */
    public static boolean isRemote = true;
    private final Context mContext = this;

    private TextView mTvCurrentKey;
    private EditText mTvKeyName;
    private TextView mTvCcwKeyValue;
    private TextView mTvCwKeyValue;

    private ImageView mImgDialButton;
    private ImageView mImgDialCenterButton;
    private ImageView mImgOne;
    private ImageView mImgTwo;
    private ImageView mImgThree;
    private ImageView mImgFour;
    private ImageView mImgFive;
    private ImageView mImgSix;
    private ImageView mImgSeven;
    private ImageView mImgEight;
    private ImageView mImgNine;
    private ImageView mImgTen;
    private ImageView mImgEleven;
    private ImageView mImgTwelve;
    private ImageView mImgThirteen;
    private ImageView mImgFourteen;
    private ImageView mImgFifteen;
    private ImageView mImgSixteen;
    private ImageView mImgSeventeen;
    private ImageView mImgEighteen;

    private LinearLayout mLayoutNormalKeyValue;
    private LinearLayout mLayoutShowGroup;

    private LinearLayout mLayoutDialKeyValue;

    private final String[] boardValues;
    private String[] boardValuesData;
    private String[] boardValuesDataDial;

    private final String[] boardValuesDial;

    private String[] remoteBoardValues;
    private String[] remoteBoardValuesData;
    private String[] keyName;

    private final List<KeyEntity> mKeyList;

    private int position;
    private int positionDial;
    private int positionRemote;

    private BasePopupView mDialUpdatePopupView;

    private View mScreenShowKey, mScreenShowKeyLand;
    private TextView mScreenUnset, mScreenLandUnset;

    ModifyShortcutKeysPopup modifyPopupDial;
    ModifyShortcutKeysPopupTablet modifyPopupTabletDial;
    private Integer currentGroup;
    private int mRemoteDirection;

    private RxBleDevice mBleDevice;

    OnComplete mOnCompleteDial;

    /**
     * Shows the firmware update popup for the connected dial. mBleDevice must be set before this
     * runs. Touching outside and pressing back are both turned off, so the popup closes only from
     * its own controls.
     */
    private void showUpdateDialPopup() {
        Boolean popupViewMode = false;
        Boolean dismissOnTouchOutside = false;
        Boolean dismissOnBackPressed = false;
        Boolean isDestroy = true;
        mDialUpdatePopupView = new XPopup.Builder(mContext)
                .isViewMode(popupViewMode)
                .dismissOnTouchOutside(dismissOnTouchOutside)
                .dismissOnBackPressed(dismissOnBackPressed)
                .isDestroyOnDismiss(isDestroy)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        // after a firmware update the pairing has to be removed
                        if (DialUpdatePopup.isHaveDoOta) {
                            removePairDevice();
                            DialUpdatePopup.isHaveDoOta = false;
                        }
                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        // Returning false leaves back handling to the popup's own settings, and
                        // dismissOnBackPressed is off.
                        return false;
                    }

                    @Override
                    public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                    }

                    @Override
                    public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {

                    }

                    @Override
                    public void onClickOutside(BasePopupView popupView) {

                    }

                    @Override
                    public void onCreated(BasePopupView popupView) {

                    }

                    @Override
                    public void beforeShow(BasePopupView popupView) {

                    }

                    @Override
                    public void beforeDismiss(BasePopupView popupView) {

                    }
                }).asCustom(new DialUpdatePopup(mContext, mBleDevice.getBluetoothDevice(), "K20_Blue_T21h_TX_20230628.bin", true));

        mDialUpdatePopupView.show();
    }

    /**
     * Fills the label and code table used by both lookups. Entries are only appended, so calling
     * this twice would double the list, though the first match would still win.
     */
    private void initBoards() {

        mKeyList.add(new KeyEntity("A", 4));
        mKeyList.add(new KeyEntity("B", 5));
        mKeyList.add(new KeyEntity("C", 6));
        mKeyList.add(new KeyEntity("D", 7));
        mKeyList.add(new KeyEntity("E", 8));
        mKeyList.add(new KeyEntity("F", 9));
        mKeyList.add(new KeyEntity("G", 10));
        mKeyList.add(new KeyEntity("H", 11));
        mKeyList.add(new KeyEntity("I", 12));
        mKeyList.add(new KeyEntity("J", 13));
        mKeyList.add(new KeyEntity("K", 14));
        mKeyList.add(new KeyEntity("L", 15));
        mKeyList.add(new KeyEntity("M", 16));
        mKeyList.add(new KeyEntity("N", 17));
        mKeyList.add(new KeyEntity("O", 18));
        mKeyList.add(new KeyEntity("P", 19));
        mKeyList.add(new KeyEntity("Q", 20));
        mKeyList.add(new KeyEntity("R", 21));
        mKeyList.add(new KeyEntity("S", 22));
        mKeyList.add(new KeyEntity("T", 23));
        mKeyList.add(new KeyEntity("U", 24));
        mKeyList.add(new KeyEntity("V", 25));
        mKeyList.add(new KeyEntity("W", 26));
        mKeyList.add(new KeyEntity("X", 27));
        mKeyList.add(new KeyEntity("Y", 28));
        mKeyList.add(new KeyEntity("Z", 29));

        mKeyList.add(new KeyEntity("1", 30));
        mKeyList.add(new KeyEntity("2", 31));
        mKeyList.add(new KeyEntity("3", 32));
        mKeyList.add(new KeyEntity("4", 33));
        mKeyList.add(new KeyEntity("5", 34));
        mKeyList.add(new KeyEntity("6", 35));
        mKeyList.add(new KeyEntity("7", 36));
        mKeyList.add(new KeyEntity("8", 37));
        mKeyList.add(new KeyEntity("9", 38));
        mKeyList.add(new KeyEntity("0", 39));

        mKeyList.add(new KeyEntity("-", 45));
        mKeyList.add(new KeyEntity("=", 46));
        mKeyList.add(new KeyEntity("[", 47));
        mKeyList.add(new KeyEntity("]", 48));
        mKeyList.add(new KeyEntity("\\", 49));
        mKeyList.add(new KeyEntity(";", 51));
        mKeyList.add(new KeyEntity("'", 52));
        mKeyList.add(new KeyEntity("`", 53));
        mKeyList.add(new KeyEntity(",", 54));
        mKeyList.add(new KeyEntity(".", 55));
        mKeyList.add(new KeyEntity("/", 56));

        mKeyList.add(new KeyEntity("\u2192", 79));
        mKeyList.add(new KeyEntity("\u2190", 80));
        mKeyList.add(new KeyEntity("\u2193", 81));
        mKeyList.add(new KeyEntity("\u2191", 82));

        mKeyList.add(new KeyEntity("*", 85));
        mKeyList.add(new KeyEntity("+", 87));

        mKeyList.add(new KeyEntity("\u23e9\ufe0f", 181));
        mKeyList.add(new KeyEntity("\u23ea\ufe0f", 182));
        mKeyList.add(new KeyEntity("\u25b6\ufe0f", 205));
        mKeyList.add(new KeyEntity("\u23f9\ufe0f", 183));

        mKeyList.add(new KeyEntity("\uD83D\uDD07", 226));
        mKeyList.add(new KeyEntity("\uD83D\uDD0A", 233));
        mKeyList.add(new KeyEntity("\uD83D\uDD09", 234));

        mKeyList.add(new KeyEntity("Esc", 41));
        mKeyList.add(new KeyEntity("Enter", 40));
        mKeyList.add(new KeyEntity("Space", 44));
        mKeyList.add(new KeyEntity("Backspace", 42));
        mKeyList.add(new KeyEntity("Tab", 43));

        mKeyList.add(new KeyEntity("F1", 58));
        mKeyList.add(new KeyEntity("F2", 59));
        mKeyList.add(new KeyEntity("F3", 60));
        mKeyList.add(new KeyEntity("F4", 61));
        mKeyList.add(new KeyEntity("F5", 62));
        mKeyList.add(new KeyEntity("F6", 63));
        mKeyList.add(new KeyEntity("F7", 64));
        mKeyList.add(new KeyEntity("F8", 65));
        mKeyList.add(new KeyEntity("F9", 66));
        mKeyList.add(new KeyEntity("F10", 67));
        mKeyList.add(new KeyEntity("F11", 68));
        mKeyList.add(new KeyEntity("F12", 69));

        mKeyList.add(new KeyEntity("Ins", 73));
        mKeyList.add(new KeyEntity("Home", 74));
        mKeyList.add(new KeyEntity("End", 77));
        mKeyList.add(new KeyEntity("PgUp", 75));
        mKeyList.add(new KeyEntity("Delete", 76));
        mKeyList.add(new KeyEntity("PgDn", 78));
        mKeyList.add(new KeyEntity("Print Screen", 70));
    }

    /**
     * Returns the label of the first entry with this code, or "" when no entry matches. Codes must
     * stay unique in the table for this lookup to work in reverse.
     */
    public String getKeyByCode(int code) {
        for (KeyEntity keyEntity : mKeyList) {
            int c = keyEntity.getCode();
            if (c == code) {
                return keyEntity.getKey();
            }
        }
        return "";
    }

    /**
     * The match ignores case, so "a" and "esc" find "A" and "Esc". When no label matches, the
     * result is 0, which no entry in the table uses. The first match wins.
     */
    public Integer getCodeByKey(String key) {
        for (KeyEntity keyEntity : mKeyList) {
            String k = keyEntity.getKey();
            if (k.equalsIgnoreCase(key)) {
                return keyEntity.getCode();
            }
        }
        return 0;
    }

    /**
     * Handles a tap on a normal key and records the position used by the modify popup. boardValues
     * must have an entry at this index.
     */
    private void clickKeyButton(int position, View view) {
        this.position = position;
        mTvCurrentKey.setText(String.format("%s%s", getString(R.string.dtr_current_key_colon), boardValues[position]));
        // The popup opens only when the button was already selected before this tap, so the first
        // tap just selects it.
        if (view.isSelected()) {
            if (!ClickUtils.isFastDoubleClick(view)) {
                showModifyPopup();
            }
        } else {
            view.setSelected(true);
        }
        // This has to follow the isSelected check, because it clears every button's selection.
        clearStatus();
        view.setSelected(true);
        mLayoutNormalKeyValue.setVisibility(View.VISIBLE);
        mLayoutDialKeyValue.setVisibility(View.GONE);
    }

    private void clickKeyButtonDial(int position, View view) {
        this.positionDial = position;

        // Position 19 is the dial itself. Index 20 holds the counter-clockwise value and index 19
        // the clockwise one. The popup gets them in that order, counter-clockwise first.
        if (position == 19) {
            // the dial itself: counter-clockwise and clockwise values
            mTvCcwKeyValue.setText(boardValuesDial[20]);
            mTvCwKeyValue.setText(boardValuesDial[19]);
            mLayoutNormalKeyValue.setVisibility(View.GONE);
            mLayoutDialKeyValue.setVisibility(View.VISIBLE);


            // Both the phone and tablet popups are built on every tap, and only the one matching
            // the device type is shown.
            modifyPopupDial = new ModifyShortcutKeysPopup(mContext, new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial);
            modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext, new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial);
        } else {
            mTvCurrentKey.setText(String.format("%s%s", getString(R.string.dtr_current_key_colon), boardValuesDial[position]));
            mLayoutNormalKeyValue.setVisibility(View.VISIBLE);
            mLayoutDialKeyValue.setVisibility(View.GONE);


            modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                    new String[]{boardValuesDial[positionDial]}, null, positionDial, mOnCompleteDial);
            modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                    new String[]{boardValuesDial[positionDial]}, null, positionDial, mOnCompleteDial);
        }


        // Same rule as the other key buttons: select on the first tap, open the editor on a second
        // tap of the selected button.
        if (view.isSelected()) {
            if (!ClickUtils.isFastDoubleClick(view)) {
                if (!PGUtil.isTablet(HomeActivity.this)) {
                    showModify(modifyPopupDial);
                } else {
                    showModify(modifyPopupTabletDial);
                }
            }
        } else {
            view.setSelected(true);
        }
        // clearStatus deselects every button, so the tapped view has to be selected again
        // afterwards.
        clearStatus();
        view.setSelected(true);
    }

    private void clickKeyButtonRemote(int position, View view) {
        positionRemote = position;

        // Directions 1 and 3 use the portrait key view, and 2 and 4 use the landscape one. Any
        // other value leaves both views unchanged.
        switch (mRemoteDirection) {
            case 1:
                mScreenShowKey.setVisibility(View.VISIBLE);
                mScreenUnset.setVisibility(View.GONE);
                break;
            case 2:
                mScreenShowKeyLand.setVisibility(View.VISIBLE);
                mScreenLandUnset.setVisibility(View.GONE);
                break;
            case 3:
                mScreenShowKey.setVisibility(View.VISIBLE);
                mScreenUnset.setVisibility(View.GONE);
                break;
            case 4:
                mScreenShowKeyLand.setVisibility(View.VISIBLE);
                mScreenLandUnset.setVisibility(View.GONE);
                break;
        }


        mLayoutNormalKeyValue.setVisibility(View.VISIBLE);
        mLayoutShowGroup.setVisibility(View.GONE);

        mLayoutDialKeyValue.setVisibility(View.GONE);

        // Remote positions start at 1, so array index 0 holds position 1. A null entry means the
        // key is unset.
        if(remoteBoardValues[position-1] != null) {
            mTvCurrentKey.setText(String.format("%s%s", getText(R.string.dtr_current_key_colon), remoteBoardValues[position-1]));
        } else {
            mTvCurrentKey.setText(String.format("%s%s", getText(R.string.dtr_current_key_colon), getText(R.string.str_unset)));
        }

        // Every keyName entry must be non-null, because isEmpty is called on it directly.
        if(keyName[position-1].isEmpty()) {
            mTvKeyName.setText(getText(R.string.str_unset));
        } else {
            mTvKeyName.setText(keyName[position-1]);
        }

        // The popup gets the 1-based positionRemote, while the array is read with the 0-based
        // index.
        modifyPopupDial = new ModifyShortcutKeysPopup(mContext, new String[]{remoteBoardValues[positionRemote-1]}, null, positionRemote, mOnCompleteDial);
        modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext, new String[]{remoteBoardValues[positionRemote-1]}, null, positionRemote, mOnCompleteDial);

        // The first tap only selects the button. A second tap on a button that is already selected
        // opens the editor, unless it is a fast double click.
        if (view.isSelected()) {
            if (!ClickUtils.isFastDoubleClick(view)) {
                if (!PGUtil.isTablet(HomeActivity.this)) {
                    showModify(modifyPopupDial);
                } else {
                    showModify(modifyPopupTabletDial);
                }
            }
        } else {
            view.setSelected(true);
        }
        // The remote clear runs after the isSelected check, because clearing would reset the state
        // that this check reads.
        clearStatusRemote();
        view.setSelected(true);
    }

    private void sendDate(boolean isDial) {
        StringBuilder stringBuilder = new StringBuilder();
        if(isRemote) {
            // Each null slot is replaced by the same fixed filler, so every slot keeps the same
            // width and the later slots stay in place.
            for(String s : remoteBoardValuesData) {
                if(s == null) {
                    stringBuilder.append("010000000000");
                } else {
                    stringBuilder.append(s);
                }
            }
            String sum = HexUtils.sumCheck(stringBuilder.toString());
            stringBuilder.append(sum);

            // The header is inserted after the checksum is appended, so the sum covers only the
            // slot data. currentGroup is unboxed here, so it must be non-null. Group 1 gives the
            // prefix "160100", the same prefix the non-remote branch uses, and group 3 gives
            // "160102". Groups above 10 would make the group part longer than one digit.
            stringBuilder.insert(0, "16010"+(currentGroup-1));
            writeData(stringBuilder.toString());
            // The values are parsed again after the write so the screen shows what was just sent.
            parseRemoteBoardValue();
        } else {
            String[] values;
            if (isDial) {
                values = boardValuesDataDial;
            } else {
                values = boardValuesData;
            }

            // Null entries get the same filler as in the remote branch so that each slot keeps its
            // offset.
            for (String hex : values) {
                if (hex == null) {
                    stringBuilder.append("010000000000");
                } else {
                    stringBuilder.append(hex);
                }
            }
            String sum = HexUtils.sumCheck(stringBuilder.toString());
            stringBuilder.append(sum);

            stringBuilder.insert(0, "160100");
            writeData(stringBuilder.toString());
            // Only the table that was sent is parsed again, so the dial and normal screens stay
            // separate.
            if (isDial) {
                parseBoardValueDial();
            } else {
                parseBoardValue();
            }
        }
    }

    /**
     * A key list counts as usable only when it is non-null and has at least one key. Otherwise a
     * warning is logged.
     */
    private boolean checkKeysIsValuable(List<KDHotkey> keys) {
        if (keys != null && !keys.isEmpty()) {
            return true;
        }
        Log.w(TAG, "设置的键值为空");
        return false;
    }

    /**
     * Resets all twenty buttons to their unselected image and clears their selected state. Each
     * button keeps its own shape image here, such as up, left or two-lines.
     */
    private void clearStatus() {
        mImgDialButton.setImageResource(R.mipmap.ic_dial_button_unsel);
        mImgDialCenterButton.setImageResource(R.mipmap.ic_dial_center_button_unsel);
        mImgOne.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgTwo.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgThree.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgFour.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgFive.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgSix.setImageResource(R.mipmap.ic_up_button_unsel);
        mImgSeven.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgEight.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgNine.setImageResource(R.mipmap.ic_left_button_unsel);
        mImgTen.setImageResource(R.mipmap.ic_underline_button_unsel);
        mImgEleven.setImageResource(R.mipmap.ic_right_button_unsel);
        mImgTwelve.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgThirteen.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgFourteen.setImageResource(R.mipmap.ic_down_button_unsel);
        mImgFifteen.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgSixteen.setImageResource(R.mipmap.ic_two_lines_button_unsel);
        mImgSeventeen.setImageResource(R.mipmap.ic_two_columns_button_unsel);
        mImgEighteen.setImageResource(R.mipmap.ic_normal_button_unsel);

        mImgDialButton.setSelected(false);
        mImgDialCenterButton.setSelected(false);
        mImgOne.setSelected(false);
        mImgTwo.setSelected(false);
        mImgThree.setSelected(false);
        mImgFour.setSelected(false);
        mImgFive.setSelected(false);
        mImgSix.setSelected(false);
        mImgSeven.setSelected(false);
        mImgEight.setSelected(false);
        mImgNine.setSelected(false);
        mImgTen.setSelected(false);
        mImgEleven.setSelected(false);
        mImgTwelve.setSelected(false);
        mImgThirteen.setSelected(false);
        mImgFourteen.setSelected(false);
        mImgFifteen.setSelected(false);
        mImgSixteen.setSelected(false);
        mImgSeventeen.setSelected(false);
        mImgEighteen.setSelected(false);

    }
}
