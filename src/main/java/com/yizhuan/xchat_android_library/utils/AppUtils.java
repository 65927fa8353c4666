package com.yizhuan.xchat_android_library.utils;

import android.content.pm.PackageManager;
import android.content.res.Configuration;

import java.util.Locale;

import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

/**
 * Facts about the device: its other apps, language and screen.
 */
public class AppUtils {

    public static boolean isWechatInstalled() {
        try {
            BasicConfig.INSTANCE.getAppContext().getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isChineseLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * The device's language code, such as "zh" or "en"; translations are made into it.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Screens narrower than 360dp lay titles out tighter.
     */
    public static boolean isCompactLayout() {
        Configuration configuration = BasicConfig.INSTANCE.getAppContext().getResources().getConfiguration();
        return configuration.screenWidthDp < 360;
    }

    /**
     * Screens narrower than 360dp use a smaller text size for their title bar actions.
     */
    public static boolean useSmallTextSize() {
        return isCompactLayout();
    }
}
