package com.yizhuan.xchat_android_library.utils;

import android.app.Activity;

/**
 * Checks on activities before they are used for views or dialogs.
 */
public class ActivityUtils {

    /**
     * True when the activity exists and is neither finishing nor destroyed.
     */
    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
