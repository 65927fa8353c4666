/*
 * Reads this app's own version name, giving an empty string when the package info has none or
 * cannot be found.
 */
package com.yizhuan.xchat_android_library.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name from its package info.
 */
public class VersionUtils {

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
