package com.yizhuan.xchat_android_library.utils;

import android.content.Context;

/**
 * dp to pixels, under the name some screens use.
 */
public class DensityUtils2 {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
