/*
 * Converts dp to pixels by the screen density and rounds positive values to the nearest pixel: 10
 * dp at density 2.75 gives 27.5 + 0.5, so 28 px.
 */
package com.yizhuan.xchat_android_library.widget.magicindicator.buildins;

import android.content.Context;

/**
 * Sizes for the tab strips.
 */
public final class UIUtil {

    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
