package com.yizhuan.xchat_android_library.utils;

import android.content.Context;

/**
 * Device facts for web pages and requests.
 */
public class DeviceUtils {

    /**
     * The install's device id, the same one DeviceIdUtils gives the request signature.
     */
    public static String getDeviceId(Context context) {
        return DeviceIdUtils.getDeviceId(context);
    }
}
