package com.yizhuan.xchat_android_library.utils;

import com.google.gson.reflect.TypeToken;

/**
 * Home of the JSON helpers that lists and drafts use.
 */
public class JsonParseUtils {

    /**
     * The same reading and writing as {@link com.yizhuan.xchat_android_library.utils.json.JsonUtils}.
     */
    public static class JsonUtils {

        /**
         * Reads {@code json} as the type of {@code token}; empty or malformed text gives null.
         */
        public static <T> T fromJson(String json, TypeToken<T> token) {
            return com.yizhuan.xchat_android_library.utils.json.JsonUtils.fromJson(json, token);
        }

        public static String toJson(Object value) {
            return com.yizhuan.xchat_android_library.utils.json.JsonUtils.toJson(value);
        }
    }
}
