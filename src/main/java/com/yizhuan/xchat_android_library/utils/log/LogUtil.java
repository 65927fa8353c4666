/*
 * Sends messages to Android's Log at debug, info or error level, under a fixed tag unless one is
 * given; String.valueOf turns a null message into the text "null".
 */
package com.yizhuan.xchat_android_library.utils.log;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class LogUtil {

    private static final String TAG = "kelo";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
