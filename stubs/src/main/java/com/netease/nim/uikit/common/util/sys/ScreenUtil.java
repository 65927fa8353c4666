/*
 * Stand-in for the NIM UIKit's ScreenUtil: density conversions.
 */
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

/**
 * Uses the screen's density.
 */
public class ScreenUtil {

    public static int dip2px(float dipValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }
}
