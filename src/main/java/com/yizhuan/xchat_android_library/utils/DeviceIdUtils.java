/*
 * Gives one random UUID per install: the first getDeviceId call reads it from the "device"
 * preferences, or makes and stores a new one, then keeps it in memory.
 */
package com.yizhuan.xchat_android_library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A device id made once per install and kept in preferences.
 */
public class DeviceIdUtils {

    private static String cachedDeviceId;

    /**
     * Null until getDeviceId has run in this process.
     */
    public static String getCachedDeviceId() {
        return cachedDeviceId;
    }

    public static synchronized String getDeviceId(Context context) {
        if (cachedDeviceId == null) {
            SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            cachedDeviceId = prefs.getString("deviceId", null);
            if (cachedDeviceId == null) {
                cachedDeviceId = UUID.randomUUID().toString();
                prefs.edit().putString("deviceId", cachedDeviceId).apply();
            }
        }
        return cachedDeviceId;
    }
}
