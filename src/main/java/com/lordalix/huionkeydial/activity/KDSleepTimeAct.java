package com.lordalix.huionkeydial.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lordalix.huionkeydial.utils.KDBlet;
import com.lordalix.huionkeydial.utils.PGUtil;

/**
 * K70 sleep time. Lists the six sleep levels, marks the one the device reports and sends the one
 * the user taps. Level 0 never sleeps; levels 1-5 write 15, 30, 60, 90 and 120 to the device
 * (KDBlet.setSleepLevel), taken here as minutes. Built in code, so it needs no layout.
 */
public class KDSleepTimeAct extends AppCompatActivity implements KDBlet.KDBletProtocol {
    /**
     * The index is the level that is sent and received. The minutes are used only for the labels.
     */
    private static final int[] SLEEP_MINUTES = {0, 15, 30, 60, 90, 120};
    private final RadioButton[] mLevelButtons = new RadioButton[SLEEP_MINUTES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = PGUtil.dip2px(this, 16);
        RadioGroup levelGroup = new RadioGroup(this);
        levelGroup.setPadding(padding, padding, padding, padding);
        TextView titleTv = new TextView(this);
        titleTv.setText("Sleep time");
        titleTv.setTextSize(18);
        levelGroup.addView(titleTv);
        for (int level = 0; level < SLEEP_MINUTES.length; level++) {
            RadioButton button = new RadioButton(this);
            button.setText(level == 0 ? "Never" : SLEEP_MINUTES[level] + " min");
            // A click, not a check change, sends the level, so marking the level the device
            // reported sends nothing back.
            final int chosenLevel = level;
            button.setOnClickListener(v -> KDBlet.singleton().setSleepLevel(chosenLevel));
            levelGroup.addView(button);
            mLevelButtons[level] = button;
        }
        setContentView(levelGroup);
        // Registered before asking, so the device's reply reaches bletDidReceiveSleepLevel.
        KDBlet.singleton().addNotifyObj(this);
        KDBlet.singleton().getSleepLevel();
    }

    @Override
    public void bletDidReceiveSleepLevel(int sleepLevel) {
        // The reported level indexes the buttons directly. It must be 0-5, or this throws
        // ArrayIndexOutOfBoundsException.
        mLevelButtons[sleepLevel].setChecked(true);
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so the destroyed activity receives no more device callbacks.
        KDBlet.singleton().removeNotifyObj(this);
        super.onDestroy();
    }
}
