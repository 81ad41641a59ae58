package com.lordalix.huionkeydial.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.callback.OnComplete;
import com.lordalix.huionkeydial.callback.SwitchDeviceListener;
import com.lordalix.huionkeydial.common.BaseActivity;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopup;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopupTablet;
import com.lordalix.huionkeydial.popup.SettingPopupWindow;
import com.lordalix.huionkeydial.popup.SwitchDevicePopup;
import com.lordalix.huionkeydial.utils.ClickUtils;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.polidea.rxandroidble2.RxBleDevice;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen for both the remote and the dial keypad. Every click is routed through onClick by
 * view id, and the static isRemote flag chooses which layout's data the edit buttons use.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the value is shared by every instance of this activity and stays set after one
     * instance is gone.
     */
    public static boolean isRemote = true;

    private final Context mContext = this;

    private final String[] boardValuesDial;

    private final SwitchDeviceListener mSwitchDeviceListener;

    private View mInformationBar;

    private List<RxBleDevice> mDeviceList = new ArrayList<>();

    public boolean isConnect;

    ModifyShortcutKeysPopup modifyPopupDial;
    ModifyShortcutKeysPopupTablet modifyPopupTabletDial;
    OnComplete mOnCompleteDial;

    private String firmwareVersion;
    private String[] remoteBoardValues;
    private int positionDial;
    private int positionRemote;
    private int mRemoteDirection;
    private boolean isHavePopErrorPrompt;

    private Integer currentGroup;
    /**
     * Boxed Boolean: onClick unboxes it on every click, so it must be assigned before the first
     * click or a NullPointerException is thrown.
     */
    private Boolean isDoingCmd;
    private final Handler mHandler;

    private BluetoothAdapter mBluetoothAdapter;

    private ImageView mImgDialButton;
    private ImageView mImgDialCenterButton;
    private ImageView mImgEight;
    private ImageView mImgEightRemote;
    private ImageView mImgEightRemoteLand;
    private ImageView mImgEighteen;
    private ImageView mImgEleven;
    private ImageView mImgFifteen;
    private ImageView mImgFive;
    private ImageView mImgFiveRemote;
    private ImageView mImgFiveRemoteLand;
    private ImageView mImgFour;
    private ImageView mImgFourRemote;
    private ImageView mImgFourRemoteLand;
    private ImageView mImgFourteen;
    private ImageView mImgNine;
    private ImageView mImgOne;
    private ImageView mImgOneRemote;
    private ImageView mImgOneRemoteLand;
    private ImageView mImgSetting;
    private ImageView mImgSeven;
    private ImageView mImgSevenRemote;
    private ImageView mImgSevenRemoteLand;
    private ImageView mImgSeventeen;
    private ImageView mImgSix;
    private ImageView mImgSixRemote;
    private ImageView mImgSixRemoteLand;
    private ImageView mImgSixteen;
    private ImageView mImgTen;
    private ImageView mImgThirteen;
    private ImageView mImgThree;
    private ImageView mImgThreeRemote;
    private ImageView mImgThreeRemoteLand;
    private ImageView mImgTwelve;
    private ImageView mImgTwo;
    private ImageView mImgTwoRemote;
    private ImageView mImgTwoRemoteLand;

    /**
     * Dispatches every click on this screen. All clicks are ignored while isDoingCmd is true, so a
     * group change must clear it again or the whole screen stays unresponsive.
     */
    @Override
    public void onClick(View view) {

        if (isDoingCmd) {
            return;
        }

        int viewId = view.getId();
        if (viewId == R.id.img_setting) {
            if (!ClickUtils.isFastDoubleClick(R.id.img_setting)) {
                SettingPopupWindow settingPopupWindow = new SettingPopupWindow(this, false);
                settingPopupWindow.showPopupWindow(mImgSetting);
            }
        } else if (viewId == R.id.img_switch_device) {
            // A new popup is built on each tap from the current mDeviceList. The listener is
            // attached after showPopupWindow, so it must not be needed while the popup is first
            // shown.
            SwitchDevicePopup switchDevicePopup = new SwitchDevicePopup(this, mDeviceList);
            switchDevicePopup.showPopupWindow(mInformationBar);
            switchDevicePopup.setSwitchDeviceListener(mSwitchDeviceListener);
        } else if (viewId == R.id.tv_connectDevice) {
            // This uses a longer 2000 ms guard than the other buttons, so repeated taps cannot
            // start overlapping connection attempts.
            if (!ClickUtils.isFastDoubleClick(R.id.tv_connectDevice, 2000L)) {
                // Cleared before each new attempt so that an error prompt can appear again for
                // this attempt.
                isHavePopErrorPrompt = false;
                // A null adapter means the device has no Bluetooth. Only a toast is shown, and no
                // permission request is made.
                if (mBluetoothAdapter == null) {
                    Toast.makeText(mContext, getResources().getString(R.string.str_no_bluetooth), Toast.LENGTH_SHORT).show();
                } else {
                    // Reset before the permission flow so a new connection is not treated as
                    // already connected.
                    isConnect = false;
                    initBlePermission();
                }
            }
        }

        // Shortcut key editing
        else if (viewId == R.id.tv_modify) {
            if (!ClickUtils.isFastDoubleClick(R.id.tv_modify)) {
                // Remote positions are 1-based, which is why positionRemote - 1 is used. Dial
                // positions are 0-based and index boardValuesDial directly. A positionRemote of 0
                // would throw ArrayIndexOutOfBoundsException.
                if (isRemote) {
                    if (!PGUtil.isTablet(mContext)) {
                        showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                new String[]{remoteBoardValues[positionRemote - 1]}, null, positionRemote, mOnCompleteDial));
                    } else {
                        showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                new String[]{remoteBoardValues[positionRemote - 1]}, null, positionRemote, mOnCompleteDial));
                    }
                } else {
                    // The firmware check is a case-insensitive lexicographic String comparison,
                    // not a numeric one. It orders versions correctly only while they share this
                    // prefix and a fixed-width suffix. firmwareVersion must be non-null here or
                    // the call throws.
                    if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                        if (!PGUtil.isTablet(mContext)) {
                            showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                    new String[]{boardValuesDial[positionDial]}, null, positionDial, mOnCompleteDial));
                        } else {
                            showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                    new String[]{boardValuesDial[positionDial]}, null, positionDial, mOnCompleteDial));
                        }
                    } else {
                        // Older firmware uses the legacy modify popup
                        showModifyPopup();
                    }
                }
            }
        } else if (viewId == R.id.tv_modify_dial_ccw) {
            // The counter-clockwise, clockwise and dial-centre edit buttons all open the same
            // two-value popup. The pair is chosen only by mode and, for the remote, by whether
            // positionRemote is 9.
            if (!ClickUtils.isFastDoubleClick(R.id.tv_modify_dial_ccw)) {
                if (isRemote) {
                    // At remote position 9 the pair is indices 9 and 8. At any other position it
                    // is 11 and 10, so remoteBoardValues needs at least 12 entries.
                    if (positionRemote == 9) {
                        if (!PGUtil.isTablet(mContext)) {
                            showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                    new String[]{remoteBoardValues[9], remoteBoardValues[8]}, null, positionRemote, mOnCompleteDial));
                        } else {
                            showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                    new String[]{remoteBoardValues[9], remoteBoardValues[8]}, null, positionRemote, mOnCompleteDial));
                        }

                    } else {
                        if (!PGUtil.isTablet(mContext)) {
                            showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                    new String[]{remoteBoardValues[11], remoteBoardValues[10]}, null, positionRemote, mOnCompleteDial));
                        } else {
                            showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                    new String[]{remoteBoardValues[11], remoteBoardValues[10]}, null, positionRemote, mOnCompleteDial));
                        }
                    }

                } else {
                    // In dial mode the pair is always indices 20 and 19, so boardValuesDial needs
                    // at least 21 entries.
                    if (!PGUtil.isTablet(mContext)) {
                        showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial));
                    } else {
                        showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial));
                    }
                }
            }
        } else if (viewId == R.id.tv_modify_dial_cw) {
            if (!ClickUtils.isFastDoubleClick(R.id.tv_modify_dial_cw)) {
                if (isRemote) {
                    if (positionRemote == 9) {
                        if (!PGUtil.isTablet(mContext)) {
                            showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                    new String[]{remoteBoardValues[9], remoteBoardValues[8]}, null, positionRemote, mOnCompleteDial));
                        } else {
                            showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                    new String[]{remoteBoardValues[9], remoteBoardValues[8]}, null, positionRemote, mOnCompleteDial));
                        }
                    } else {
                        if (!PGUtil.isTablet(mContext)) {
                            showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                    new String[]{remoteBoardValues[11], remoteBoardValues[10]}, null, positionRemote, mOnCompleteDial));
                        } else {
                            showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                    new String[]{remoteBoardValues[11], remoteBoardValues[10]}, null, positionRemote, mOnCompleteDial));
                        }
                    }
                } else {
                    if (!PGUtil.isTablet(mContext)) {
                        showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial));
                    } else {
                        showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial));
                    }
                }
            }
        } else if (viewId == R.id.tv_modify_dial) {
            if (!ClickUtils.isFastDoubleClick(R.id.tv_modify_dial)) {
                if (isRemote) {
                    if (positionRemote == 9) {
                        if (!PGUtil.isTablet(mContext)) {
                            showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                    new String[]{remoteBoardValues[9], remoteBoardValues[8]}, null, positionRemote, mOnCompleteDial));
                        } else {
                            showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                    new String[]{remoteBoardValues[9], remoteBoardValues[8]}, null, positionRemote, mOnCompleteDial));
                        }
                    } else {
                        if (!PGUtil.isTablet(mContext)) {
                            showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                    new String[]{remoteBoardValues[11], remoteBoardValues[10]}, null, positionRemote, mOnCompleteDial));
                        } else {
                            showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                    new String[]{remoteBoardValues[11], remoteBoardValues[10]}, null, positionRemote, mOnCompleteDial));
                        }
                    }
                } else {
                    if (!PGUtil.isTablet(mContext)) {
                        showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial));
                    } else {
                        showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial));
                    }
                }
            }
        }

        // Dial buttons
        else if (viewId == R.id.img_dial_button) {
            // The dial ring and centre button need newer firmware than the keypad keys. Below this
            // version a prompt is shown and no key action is sent.
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230628") < 0) {
                showUpdateDialPopup();
            } else {
                // Indices 19 and 18 follow the 18 keypad keys at 0 to 17 in the same dial index
                // space.
                clickKeyButtonDial(19, mImgDialButton);
                mImgDialButton.setImageResource(R.mipmap.ic_dial_button_sel);
            }
        } else if (viewId == R.id.img_dial_center_button) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230628") < 0) {
                showUpdateDialPopup();
            } else {
                clickKeyButtonDial(18, mImgDialCenterButton);
                mImgDialCenterButton.setImageResource(R.mipmap.ic_dial_center_button_sel);
            }
        }

        // Keypad buttons
        else if (viewId == R.id.img_one) {
            // Newer firmware uses the dial handler and older firmware the legacy one. Both receive
            // the same 0-based key index, and the selected image is set either way.
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(0, mImgOne);
                mImgOne.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(0, mImgOne);
                mImgOne.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_two) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(1, mImgTwo);
                mImgTwo.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(1, mImgTwo);
                mImgTwo.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_three) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(2, mImgThree);
                mImgThree.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(2, mImgThree);
                mImgThree.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_four) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(3, mImgFour);
                mImgFour.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(3, mImgFour);
                mImgFour.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_five) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(4, mImgFive);
                mImgFive.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(4, mImgFive);
                mImgFive.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_six) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(5, mImgSix);
                // Keys 6, 9, 10, 11, 14, 16 and 17 use their own selected icons, matching their
                // shapes. All the other keys use the normal icon.
                mImgSix.setImageResource(R.mipmap.ic_up_button_sel);
            } else {
                clickKeyButton(5, mImgSix);
                mImgSix.setImageResource(R.mipmap.ic_up_button_sel);
            }
        } else if (viewId == R.id.img_seven) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(6, mImgSeven);
                mImgSeven.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(6, mImgSeven);
                mImgSeven.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_eight) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(7, mImgEight);
                mImgEight.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(7, mImgEight);
                mImgEight.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_nine) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(8, mImgNine);
                mImgNine.setImageResource(R.mipmap.ic_left_button_sel);
            } else {
                clickKeyButton(8, mImgNine);
                mImgNine.setImageResource(R.mipmap.ic_left_button_sel);
            }
        } else if (viewId == R.id.img_ten) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(9, mImgTen);
                mImgTen.setImageResource(R.mipmap.ic_underline_button_sel);
            } else {
                clickKeyButton(9, mImgTen);
                mImgTen.setImageResource(R.mipmap.ic_underline_button_sel);
            }
        } else if (viewId == R.id.img_eleven) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(10, mImgEleven);
                mImgEleven.setImageResource(R.mipmap.ic_right_button_sel);
            } else {
                clickKeyButton(10, mImgEleven);
                mImgEleven.setImageResource(R.mipmap.ic_right_button_sel);
            }
        } else if (viewId == R.id.img_twelve) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(11, mImgTwelve);
                mImgTwelve.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(11, mImgTwelve);
                mImgTwelve.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_thirteen) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(12, mImgThirteen);
                mImgThirteen.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(12, mImgThirteen);
                mImgThirteen.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_fourteen) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(13, mImgFourteen);
                mImgFourteen.setImageResource(R.mipmap.ic_down_button_sel);
            } else {
                clickKeyButton(13, mImgFourteen);
                mImgFourteen.setImageResource(R.mipmap.ic_down_button_sel);
            }
        } else if (viewId == R.id.img_fifteen) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(14, mImgFifteen);
                mImgFifteen.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(14, mImgFifteen);
                mImgFifteen.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_sixteen) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(15, mImgSixteen);
                mImgSixteen.setImageResource(R.mipmap.ic_two_lines_button_sel);
            } else {
                clickKeyButton(15, mImgSixteen);
                mImgSixteen.setImageResource(R.mipmap.ic_two_lines_button_sel);
            }
        } else if (viewId == R.id.img_seventeen) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(16, mImgSeventeen);
                mImgSeventeen.setImageResource(R.mipmap.ic_two_columns_button_sel);
            } else {
                clickKeyButton(16, mImgSeventeen);
                mImgSeventeen.setImageResource(R.mipmap.ic_two_columns_button_sel);
            }
        } else if (viewId == R.id.img_eighteen) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(17, mImgEighteen);
                mImgEighteen.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(17, mImgEighteen);
                mImgEighteen.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        }

        // Group switching, cycling through groups 1..6
        else if (viewId == R.id.up_group) {
            // Never false at this point because of the early return above. Setting isDoingCmd
            // blocks further clicks until changeGroup finishes.
            if (!isDoingCmd) {
                // Cancels any pending message with what == 3 so that an older scheduled action
                // cannot run after the new group is chosen.
                mHandler.removeMessages(3);
                isDoingCmd = true;
                // Groups wrap within 1 to 6: up from 1 goes to 6, and down from 6 goes to 1. For
                // example, 3 goes to 2 with up and to 4 with down.
                if (currentGroup > 1) {
                    currentGroup -= 1;
                } else {
                    currentGroup = 6;
                }
                changeGroup();
            }
        } else if (viewId == R.id.down_group) {
            if (!isDoingCmd) {
                mHandler.removeMessages(3);
                isDoingCmd = true;
                if (currentGroup < 6) {
                    currentGroup += 1;
                } else {
                    currentGroup = 1;
                }
                changeGroup();
            }
        } else if (viewId == R.id.up_group_land) {
            // The landscape buttons repeat the portrait logic and must keep the same wrap rules.
            if (!isDoingCmd) {
                mHandler.removeMessages(3);
                isDoingCmd = true;
                if (currentGroup > 1) {
                    currentGroup -= 1;
                } else {
                    currentGroup = 6;
                }
                changeGroup();
            }
        } else if (viewId == R.id.down_group_land) {
            if (!isDoingCmd) {
                mHandler.removeMessages(3);
                isDoingCmd = true;
                if (currentGroup < 6) {
                    currentGroup += 1;
                } else {
                    currentGroup = 1;
                }
                changeGroup();
            }
        }

        // Remote keys

        else if (viewId == R.id.img_one_remote) {
            // Remote keys are numbered from 1 to 8. Only keys 1 and 2 change their image after the
            // click.
            clickKeyButtonRemote(1, mImgOneRemote);
            mImgOneRemote.setImageResource(R.mipmap.ic_key_left);
        }

        else if (viewId == R.id.img_two_remote) {
            clickKeyButtonRemote(2, mImgTwoRemote);
            mImgTwoRemote.setImageResource(R.mipmap.ic_key_right);
        }

        else if (viewId == R.id.img_three_remote) {
            clickKeyButtonRemote(3, mImgThreeRemote);
        }

        else if (viewId == R.id.img_four_remote) {
            clickKeyButtonRemote(4, mImgFourRemote);
        }

        else if (viewId == R.id.img_five_remote) {
            clickKeyButtonRemote(5, mImgFiveRemote);
        }

        else if (viewId == R.id.img_six_remote) {
            clickKeyButtonRemote(6, mImgSixRemote);
        }

        else if (viewId == R.id.img_seven_remote) {
            clickKeyButtonRemote(7, mImgSevenRemote);
        }

        else if (viewId == R.id.img_eight_remote) {
            clickKeyButtonRemote(8, mImgEightRemote);
        }

        else if (viewId == R.id.img_one_remote_land) {
            // In landscape, keys 1 and 2 show bottom and top icons instead of left and right,
            // matching the rotated layout.
            clickKeyButtonRemote(1, mImgOneRemoteLand);
            mImgOneRemoteLand.setImageResource(R.mipmap.ic_key_bottom);
        }

        else if (viewId == R.id.img_two_remote_land) {
            clickKeyButtonRemote(2, mImgTwoRemoteLand);
            mImgTwoRemoteLand.setImageResource(R.mipmap.ic_key_top);
        }

        else if (viewId == R.id.img_three_remote_land) {
            clickKeyButtonRemote(3, mImgThreeRemoteLand);
        }

        else if (viewId == R.id.img_four_remote_land) {
            clickKeyButtonRemote(4, mImgFourRemoteLand);
        }

        else if (viewId == R.id.img_five_remote_land) {
            clickKeyButtonRemote(5, mImgFiveRemoteLand);
        }

        else if (viewId == R.id.img_six_remote_land) {
            clickKeyButtonRemote(6, mImgSixRemoteLand);
        }

        else if (viewId == R.id.img_seven_remote_land) {
            clickKeyButtonRemote(7, mImgSevenRemoteLand);
        }

        else if (viewId == R.id.img_eight_remote_land) {
            clickKeyButtonRemote(8, mImgEightRemoteLand);
        }

        // Tapping the screen area shows the group view
        else if (viewId == R.id.screen_area) {
            // The group view is refreshed with the group that is current at the time of the tap.
            showGroupView(false);
            updateGroupViewData(currentGroup);

        } else if (viewId == R.id.screen_area_land) {
            showGroupView(false);
            updateGroupViewData(currentGroup);
        }

        // Send the rotate-screen command
        else if (viewId == R.id.tv_rotate_screen) {
            // Decremented with no wrap or bound here, so any range limit depends on rotateDevice.
            // The rotate command is written after the local rotation has been applied.
            mRemoteDirection--;
            rotateDevice(mRemoteDirection);
            Log.d("Debug", "发送旋转屏幕的命令：" + mRemoteDirection);
            writeData("CDDD000000000000");
        }
    }
}
