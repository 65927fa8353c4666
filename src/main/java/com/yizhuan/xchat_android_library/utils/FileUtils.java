package com.yizhuan.xchat_android_library.utils;

import android.os.Environment;

import java.io.File;

/**
 * Paths under the external storage root.
 */
public class FileUtils {

    /**
     * The path of a file named name in dir, a folder under the external storage root; the folder
     * is made when missing.
     */
    public static String getFilePath(String dir, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        return new File(folder, name).getAbsolutePath();
    }
}
