package com.yizhuan.xchat_android_library.utils;

import com.yizhuan.common.R;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

/**
 * The app's build switches, read from its settings.
 */
public class ConfigUtils {

    /**
     * The "config_enabled" setting; while it is on, the video cards ask for reviewed videos only.
     */
    public static boolean isEnabled() {
        return BasicConfig.INSTANCE.getAppContext().getResources().getBoolean(R.bool.config_enabled);
    }
}
