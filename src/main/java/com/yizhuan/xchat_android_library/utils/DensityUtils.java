package com.yizhuan.xchat_android_library.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Converts dp to pixels and reads screen, status bar and navigation bar sizes, all in pixels.
 */
public class DensityUtils {

    /**
     * Rounds to the nearest pixel, e.g. 10dp at density 3 gives 30.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Width of the area the app draws in.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context.getResources(), "status_bar_height");
    }

    /**
     * Height the system declares for the navigation bar, whether or not it is shown.
     */
    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context.getResources(), "navigation_bar_height");
    }

    /**
     * True when the device is configured with an on-screen navigation bar.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /**
     * True when the real display is taller than the app's area by a navigation bar.
     */
    public static boolean isNavigationBarShown(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        DisplayMetrics real = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics visible = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(visible);
        return real.heightPixels - visible.heightPixels > 0 && getNavigationBarHeight(context) > 0;
    }

    private static int systemDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
