package com.yizhuan.xchat_android_library.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Objects kept in preferences as JSON together with their class name, so getObject gives back the
 * type that was stored; also plain flags.
 */
public class ObjectPreferences {

    private static final String CLASS_SUFFIX = ".class";
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private ObjectPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("kelo_objects", Context.MODE_PRIVATE);
    }

    /**
     * Android keeps one preferences file object per name, so a new wrapper each call is cheap.
     */
    public static ObjectPreferences getInstance(Context context) {
        return new ObjectPreferences(context);
    }

    /**
     * A null object removes the key.
     */
    public void putObject(String key, Object object) {
        if (object == null) {
            prefs.edit().remove(key).remove(key + CLASS_SUFFIX).apply();
        } else {
            prefs.edit().putString(key, gson.toJson(object)).putString(key + CLASS_SUFFIX, object.getClass().getName()).apply();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key) {
        String json = prefs.getString(key, null);
        String className = prefs.getString(key + CLASS_SUFFIX, null);
        if (json == null || className == null) {
            return null;
        }
        try {
            return (T) gson.fromJson(json, Class.forName(className));
        } catch (ClassNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public boolean get(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
