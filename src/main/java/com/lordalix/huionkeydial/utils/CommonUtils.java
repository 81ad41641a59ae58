/*
 * Two small helpers: one checks whether two dates fall on the same calendar day, the other sets up
 * a TextView so its text scrolls as a marquee.
 */
package com.lordalix.huionkeydial.utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class CommonUtils {

    /**
     * 判断两个看时间是否是同一天
     */
    public static boolean isSameDate(Date date1, Date date2) {
        boolean result = false;
        try {
            // Both calendars use the default time zone, so two dates match when their year, month
            // and day agree there. Any exception, such as one from a null date, leaves the result
            // false.
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
            boolean sameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
            boolean sameDat = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
            result = sameYear && sameMonth && sameDat;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置textview Marquee
     */
    public static void setTextMarquee(TextView textView) {
        if (textView != null) {
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setSingleLine(true);
            // The view is selected and made focusable because a marquee scrolls only while the
            // view is selected or focused. The repeat limit of 2 makes the text scroll twice.
            textView.setSelected(true);
            textView.setMarqueeRepeatLimit(2);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
        }
    }
}
