package com.yizhuan.xchat_android_library.utils.json;

/**
 * Writes drafts' lists as JSON text, as {@link JsonUtils} does.
 */
public class JsonParseUtils {

    public static String toJson(Object value) {
        return JsonUtils.toJson(value);
    }
}
