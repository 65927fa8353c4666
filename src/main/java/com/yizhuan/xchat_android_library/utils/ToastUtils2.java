/*
 * Shows toasts. Every overload ends in the three-argument show, which skips null or empty text.
 * Overloads without a Context use BasicConfig's application context, so BasicConfig.init must have
 * run first. Resource ids are turned into text with getText.
 */
package com.yizhuan.xchat_android_library.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

/**
 * Short toasts from anywhere, on the application context. Empty texts show nothing.
 */
public class ToastUtils2 {

    public static void show(Context context, CharSequence text, int duration) {
        // TextUtils.isEmpty is true for both null and "", so neither of them reaches Toast.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, duration).show();
        }
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // getText keeps any styling in the resource string.
        show(context, context.getText(resId));
    }

    public static void show(CharSequence text) {
        show(BasicConfig.INSTANCE.getAppContext(), text);
    }

    public static void show(int resId) {
        show(BasicConfig.INSTANCE.getAppContext(), resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }
}
