package com.yizhuan.xchat_android_library.utils.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Watches a screen for the soft keyboard: it counts as open while it covers more than a quarter
 * of the window.
 */
public class KeyboardUtils2 {

    public static void addKeyboardVisibilityListener(Activity activity, KeyboardVisibilityListener listener) {
        View root = activity.getWindow().getDecorView();
        boolean[] visible = {false};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            root.getWindowVisibleDisplayFrame(frame);
            int height = root.getRootView().getHeight();
            boolean open = height > 0 && height - frame.bottom > height / 4;
            if (open != visible[0]) {
                visible[0] = open;
                listener.onVisibilityChanged(open);
            }
        });
    }

    public static void setVisibilityListener(Activity activity, KeyboardVisibilityListener listener) {
        addKeyboardVisibilityListener(activity, listener);
    }
}
