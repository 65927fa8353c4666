/*
 * Stand-in for GSYVideoPlayer's OrientationUtils: turns the screen to landscape for full screen
 * and back to portrait.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Follows taps only (no sensor): while disabled, the calls change nothing.
 */
public class OrientationUtils {

    private Activity activity;
    private boolean enable = true;
    private boolean landscape;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        this.activity = activity;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Toggles between landscape and portrait.
     */
    public void resolveByClick() {
        if (activity == null || !enable) {
            return;
        }
        landscape = !landscape;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Turns back to portrait; returns the delay (ms) a caller should wait before leaving full
     * screen, 0 when it was already portrait.
     */
    public int backToProtVideo() {
        if (activity == null || !landscape) {
            return 0;
        }
        landscape = false;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return 500;
    }

    public void releaseListener() {
        activity = null;
    }
}
