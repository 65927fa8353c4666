package com.yizhuan.xchat_android_library.utils.file;

import android.content.Context;

import java.io.File;

/**
 * Folders in the app's private storage, made when missing.
 */
public class StorageUtils {

    /**
     * The folder at path under the app's cache folder.
     */
    public static File getCacheDirectory(Context context, String path) {
        return folder(new File(context.getCacheDir(), path));
    }

    /**
     * The folder at path under the app's files folder.
     */
    public static File getDirectory(Context context, String path) {
        return folder(new File(context.getFilesDir(), path));
    }

    private static File folder(File folder) {
        folder.mkdirs();
        return folder;
    }
}
