/*
 * Watches global layout passes and compares the window's visible frame against the root view's
 * height to tell whether the soft keyboard is open. There are two detection paths, one on the
 * content view and one on the decor view, and each has its own aliases. Each path keeps its last
 * known state and calls the listener only when a layout pass flips it. Registering is all a caller
 * does; nothing here removes a listener.
 */
package com.yizhuan.xchat_android_library.utils.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard opens or closes: the visible part of the window shrinking
 * by more than a quarter of the screen counts as an open keyboard.
 */
public class KeyboardUtils2 {

    /**
     * Receives true when the keyboard opens and false when it closes.
     */
    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Calls the listener on each change of the keyboard's visibility (not for the state it starts
     * in).
     */
    public static void observeKeyboard(Activity activity, OnKeyboardVisibilityListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Measured once when the listener object is created, so later passes compare against
            // the state at registration.
            private boolean visible = isOpen();

            private boolean isOpen() {
                Rect frame = new Rect();
                content.getWindowVisibleDisplayFrame(frame);
                int screenHeight = content.getRootView().getHeight();
                // Example: a root 2000 px tall with a visible frame 1200 px tall gives 800 > 500,
                // so open; a 100 px status bar alone gives 100 < 500, so closed. A zero height
                // before the first layout counts as closed.
                return screenHeight > 0 && screenHeight - frame.height() > screenHeight / 4;
            }

            @Override
            public void onGlobalLayout() {
                boolean open = isOpen();
                // Global layout fires on many passes that have nothing to do with the keyboard, so
                // only a real change reaches the listener.
                if (open != visible) {
                    visible = open;
                    listener.onVisibilityChanged(open);
                }
            }
        });
    }

    public static void setListener(Activity activity, OnKeyboardVisibilityListener listener) {
        observeKeyboard(activity, listener);
    }

    public static void registerKeyboardListener(Activity activity, OnKeyboardVisibilityListener listener) {
        observeKeyboard(activity, listener);
    }

    /**
     * Measures the decor view and starts from closed, so a keyboard already open at the first
     * layout is reported as opening.
     */
    public static void addKeyboardVisibilityListener(Activity activity, KeyboardVisibilityListener listener) {
        View root = activity.getWindow().getDecorView();
        // A one-element array lets the lambda update the state, because captured locals must be
        // effectively final.
        boolean[] visible = {false};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            root.getWindowVisibleDisplayFrame(frame);
            int height = root.getRootView().getHeight();
            // Uses the frame's bottom, not its height: with a 2000 px root and a frame ending at
            // 1300, 700 > 500 means open.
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
