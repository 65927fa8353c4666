/*
 * Stand-in for the Aliyun short-video demo's StorageUtils: the app's files folder, on external
 * storage when there is one.
 */
package com.aliyun.common.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    public static File getFilesDirectory(Context context) {
        File external = context.getExternalFilesDir(null);
        return external != null ? external : context.getFilesDir();
    }
}
