package com.yizhuan.xchat_android_library.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain values (flags, strings, numbers) in the app's shared preferences.
 */
public class PreferenceStore {

    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("kelo_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Android keeps one preferences file object per name, so a new wrapper each call is cheap.
     */
    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String readString(String key) {
        return getString(key);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * 0 when nothing is stored.
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
