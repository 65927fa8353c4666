package com.yizhuan.xchat_android_library.utils.keyboard;

/**
 * Told when the soft keyboard opens or closes.
 */
public interface KeyboardVisibilityListener {

    void onVisibilityChanged(boolean visible);
}
