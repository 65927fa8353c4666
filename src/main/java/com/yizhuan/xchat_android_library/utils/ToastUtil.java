package com.yizhuan.xchat_android_library.utils;

/**
 * The older name of the app's toasts; ToastUtils2 shows them.
 */
public class ToastUtil {

    public static void show(String text) {
        ToastUtils2.show(text);
    }
}
