/*
 * Stand-in for the Aliyun short-video demo's media FixedToastUtils: shows a short toast.
 */
package com.aliyun.svideo.media;

import android.content.Context;
import android.widget.Toast;

public class FixedToastUtils {

    public static Toast show(Context context, String message) {
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
