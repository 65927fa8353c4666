/*
 * Stand-in for the Aliyun short-video demo's FastClickUtil: tells a second tap within half a
 * second of the previous one, per screen or for all.
 */
package com.aliyun.video.common.utils;

import java.util.HashMap;
import java.util.Map;

public class FastClickUtil {

    private static final long INTERVAL = 500;
    private static final Map<String, Long> lastClicks = new HashMap<>();

    /**
     * True when the last tap came less than half a second ago.
     */
    public static synchronized boolean isFastClick() {
        return isFastClickActivity("");
    }

    /**
     * The same, counted for this key alone.
     */
    public static synchronized boolean isFastClickActivity(String key) {
        long now = System.currentTimeMillis();
        Long last = lastClicks.put(key, now);
        return last != null && now - last < INTERVAL;
    }
}
