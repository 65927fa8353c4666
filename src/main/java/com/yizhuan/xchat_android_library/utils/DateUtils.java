package com.yizhuan.xchat_android_library.utils;

import java.util.Calendar;

/**
 * Compares dates in the device's time zone.
 */
public class DateUtils {

    /**
     * True when both times fall on the same calendar day.
     */
    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
