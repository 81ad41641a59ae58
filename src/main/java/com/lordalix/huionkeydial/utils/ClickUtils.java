/*
 * Filters out repeated clicks by comparing the current time with the last accepted click. A click
 * counts as a repeat when the same view or resource id comes back within the interval. Every
 * overload shares one static timestamp, so a View check and an id check reset each other's timer.
 */
package com.lordalix.huionkeydial.utils;

import android.view.View;

public class ClickUtils {

    private static final long INTERVAL = 500L;
    private static View lastView;
    private static long lastClickTime;
    private static int lastResID = -1;

    /**
     * 默认间隔500毫秒
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, INTERVAL);
    }

    public static boolean isFastDoubleClick(int resId) {
        return isFastDoubleClick(resId, INTERVAL);
    }

    public static boolean isFastDoubleClick(View v) {
        return isFastDoubleClick(v, INTERVAL);
    }

    /**
     * 判断点击view,interval毫秒内不重复
     */
    public static boolean isFastDoubleClick(View v, long interval) {
        long time = System.currentTimeMillis();
        long timeD = lastClickTime;
        // For example, a click accepted at 1000 ms and the same view clicked at 1300 ms with a 500
        // ms interval returns true. The time is not updated on a repeat, so a click at 1600 ms is
        // still measured from 1000 and returns false.
        if (lastView == v && timeD > 0 && time - timeD < interval) {
            return true;
        } else {
            lastClickTime = time;
            lastView = v;
            return false;
        }
    }

    /**
     * 判断点击view,interval毫秒内不重复
     */
    public static boolean isFastDoubleClick(int resId, long interval) {
        long time = System.currentTimeMillis();
        long timeD = lastClickTime;
        if (lastResID == resId && timeD > 0 && time - timeD < interval) {
            return true;
        } else {
            lastClickTime = time;
            lastResID = resId;
            return false;
        }
    }
}
