/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent: events are only logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Analytics event entry point.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d("MobclickAgent", "event " + eventId + " " + label);
    }
}
