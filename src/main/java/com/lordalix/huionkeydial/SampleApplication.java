package com.lordalix.huionkeydial;

import android.app.Application;
import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;

/**
 * The application. Its instance is the context for code that has none (set in onCreate, before any
 * activity or view loads), and it holds the one RxBleClient that every BLE user shares.
 */
public class SampleApplication extends Application {

    public static SampleApplication instance;
    private static RxBleClient rxBleClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every static getter here depends on this. Before onCreate, getContext() returns null.
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static RxBleClient getRxBleClient() {
        return getRxBleClient(instance);
    }

    public static RxBleClient getRxBleClient(Context context) {
        if (rxBleClient == null) {
            // Built from the application context, so the shared client keeps no activity alive.
            rxBleClient = RxBleClient.create(context.getApplicationContext());
        }
        return rxBleClient;
    }
}
