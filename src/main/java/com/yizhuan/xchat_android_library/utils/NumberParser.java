package com.yizhuan.xchat_android_library.utils;

/**
 * Lenient number parsing: text that is empty, null or not a number gives 0.
 */
public class NumberParser {

    /**
     * Parses a whole number, e.g. a user id from a web page.
     */
    public static long parse(String text) {
        return parseLong(text);
    }

    public static long parseLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static int parseInteger(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(String text) {
        return parseInteger(text);
    }

    public static long toLong(String text) {
        return parseLong(text);
    }
}
