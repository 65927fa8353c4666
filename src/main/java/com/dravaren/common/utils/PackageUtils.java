/*
 * Answers whether a package is installed by asking the package manager for its info; a
 * NameNotFoundException is read as not installed.
 */
package com.dravaren.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about the other apps on the device.
 */
public class PackageUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
