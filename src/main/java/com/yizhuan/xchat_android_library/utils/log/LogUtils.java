/*
 * Writes messages to Android's Log at four levels. Each call works out its tag from the caller
 * argument and falls back to the shared tag when the caller is null. String.valueOf writes a null
 * message as the text "null".
 */
package com.yizhuan.xchat_android_library.utils.log;

import android.util.Log;

/**
 * Logging tagged with the caller: an object's class name or a given tag.
 */
public class LogUtils {

    private static final String TAG = "kelo";

    private static String tag(Object caller) {
        if (caller == null) {
            return TAG;
        }
        // A String caller is used as the tag itself; any other object gives its simple class name,
        // which is empty for anonymous classes.
        return caller instanceof String ? (String) caller : caller.getClass().getSimpleName();
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(Object caller, String message) {
        Log.d(tag(caller), String.valueOf(message));
    }

    public static void i(Object caller, String message) {
        Log.i(tag(caller), String.valueOf(message));
    }

    public static void w(Object caller, String message) {
        Log.w(tag(caller), String.valueOf(message));
    }

    public static void e(Object caller, String message) {
        Log.e(tag(caller), String.valueOf(message));
    }
}
