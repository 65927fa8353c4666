/*
 * Stand-in for the Aliyun short-video demo's editor FixedToastUtils: shows a short toast and
 * returns it, so the screen can cancel it.
 */
package com.aliyun.svideo.editor.util;

import android.content.Context;
import android.widget.Toast;

public class FixedToastUtils {

    public static Toast show(Context context, String message) {
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
