package com.lordalix.huionkeydial.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities. onCreate sets the content view from layoutResID(); the subclass
 * calls bindView() and initData() itself once it is ready for them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The runtime subclass name, so log tags name the concrete activity.
     */
    protected final String TAG = getClass().getSimpleName();

    protected abstract int layoutResID();

    public void bindView() {
    }

    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is set before registration, so subclasses can find views right after
        // super.onCreate.
        setContentView(layoutResID());
        ActivityCollector.getInstance().addActivity(this);
    }
}
