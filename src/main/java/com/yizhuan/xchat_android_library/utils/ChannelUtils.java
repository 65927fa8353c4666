package com.yizhuan.xchat_android_library.utils;

import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

/**
 * The distribution channel the app was started with.
 */
public class ChannelUtils {

    /**
     * The channel set in BasicConfig at start, e.g. "google".
     */
    public static String getChannel() {
        return BasicConfig.INSTANCE.getChannel();
    }
}
