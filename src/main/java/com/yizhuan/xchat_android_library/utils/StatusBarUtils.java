package com.yizhuan.xchat_android_library.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * The status bar's icon colour.
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * light: dark icons for a light bar; false: light icons for a dark bar.
     */
    public static void setStatusBarMode(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
