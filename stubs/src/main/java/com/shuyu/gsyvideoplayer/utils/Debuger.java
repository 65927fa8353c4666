/*
 * Stand-in for GSYVideoPlayer's Debuger: the player's debug log, which can be switched off.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/**
 * Logs under the tag "GSYVideoPlayer" while enabled.
 */
public class Debuger {

    private static boolean debug = true;

    private Debuger() {
    }

    public static void disable() {
        debug = false;
    }

    public static void printfError(String message) {
        if (debug) {
            Log.e("GSYVideoPlayer", message);
        }
    }
}
