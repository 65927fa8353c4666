package com.yizhuan.xchat_android_library.utils.log;

/**
 * Debug logging, under LogUtil's tag.
 */
public class Logger {

    public static void log(String message) {
        LogUtil.log(message);
    }
}
