package com.dravaren.common.utils;

/**
 * Drops taps that come too fast after the previous one.
 */
public class FastClickUtil {

    private static long lastClickTime;

    /**
     * True within 500 ms of the previous call; every call restarts the interval.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }
}
