package com.yizhuan.xchat_android_library;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up shared by screens with text inputs.
 */
public class ActivityHelper {

    /**
     * Resizes the screen when the keyboard opens, so the inputs at its bottom stay visible.
     */
    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
