/*
 * Stand-in for NetEase UIKit's ScreenUtil: dp to pixels by the screen's density.
 */
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

/**
 * Screen measures.
 */
public class ScreenUtil {

    private ScreenUtil() {
    }

    public static int dip2px(float dipValue) {
        return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
