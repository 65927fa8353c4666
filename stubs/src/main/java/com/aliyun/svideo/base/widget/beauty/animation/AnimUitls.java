/*
 * Stand-in for the Aliyun short-video demo's AnimUitls: slides a panel in from the bottom or out
 * to it.
 */
package com.aliyun.svideo.base.widget.beauty.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimUitls {

    private static final long DURATION = 250;

    public static void startAppearAnimY(View view) {
        view.startAnimation(slide(1f, 0f));
    }

    public static void startDisappearAnimY(View view) {
        view.startAnimation(slide(0f, 1f));
    }

    private static Animation slide(float from, float to) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(DURATION);
        return animation;
    }
}
