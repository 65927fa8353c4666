package com.yizhuan.xchat_android_library.utils.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * JSON with Gson for stored preferences and web page messages.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Reads {@code json} as the type of {@code token}; empty or malformed text gives null.
     */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, token.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
