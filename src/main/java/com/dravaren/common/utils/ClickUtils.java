/*
 * isFastClick is true within 500 ms of the previous call; each call, fast or not, resets the
 * shared timestamp.
 */
package com.dravaren.common.utils;

public class ClickUtils {

    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean tag = (time - lastClickTime) < 500;
        lastClickTime = time;
        return tag;
    }

}
