/*
 * Stand-in for the Aliyun short-video SDK's ToastUtils: shows a short toast.
 */
package com.aliyun.video.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
