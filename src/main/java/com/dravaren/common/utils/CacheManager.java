/*
 * Measures and clears cached files. It always includes the app cache directory, which is the
 * external one when storage is mounted and write permission is granted, and the internal one
 * otherwise. Under that same condition it adds a video cache folder on external storage and
 * StorageConfig.externalCacheDir. getCacheSize sums file lengths recursively and formats the total
 * as megabytes, and clearCache deletes the same locations depth-first.
 */
package com.dravaren.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.dravaren.common.StorageConfig;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

import java.io.File;
import java.text.DecimalFormat;

public class CacheManager {

    /**
     * Computed once when the class loads, from the external storage root at that moment.
     */
    public static String videoCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AlivcQuVideo/cache";

    /**
     * 获取缓存大小
     */
    public static String getCacheSize(Context context) {
        long cacheSize = getDirectorySize(getAppCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && hasStoragePermission(context)) {
            //外部cache
            cacheSize += getDirectorySize(new File(videoCachePath));
            cacheSize += getDirectorySize(new File(StorageConfig.externalCacheDir));
        }

        DecimalFormat df = new DecimalFormat("0.00");
        // Converts bytes to megabytes with two decimals, so 5,242,880 bytes gives "5.00MB".
        return df.format(cacheSize / 1024.0 / 1024) + "MB";
    }

    private static File getAppCacheDir() {
        Context context = BasicConfig.INSTANCE.getAppContext();
        File cacheDir = null;
        // getExternalCacheDir can still return null, for example when storage becomes unavailable,
        // which is why the internal cache dir is used as a fallback below.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasStoragePermission(context)) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        return cacheDir;
    }

    private static boolean hasStoragePermission(Context context) {
        // Counts the app's own grant as well as a caller's, so this reports whether this app may
        // write external storage.
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calculate dir size
     */
    private static long getDirectorySize(File file) {
        long dirSize = 0;
        try {
            // listFiles returns null for a missing or unreadable path; the resulting
            // NullPointerException is caught below, so such a folder adds 0 bytes.
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Recurses into subfolders, so a folder holding a 1000-byte file and a
                    // subfolder with a 24-byte file totals 1024.
                    dirSize += getDirectorySize(files[i]);
                } else {
                    dirSize += files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }

    /**
     * 清除缓存
     */
    public static void clearCache(Context context) {
        deleteFileOrDir(getAppCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && hasStoragePermission(context)) {
            deleteFileOrDir(new File(videoCachePath));
            deleteFileOrDir(new File(StorageConfig.externalCacheDir));
        }
    }

    private static boolean deleteFileOrDir(File dir) {
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // If list returns null or nothing, no children are visited and only this directory's
            // own delete is tried.
            if (children != null && children.length != 0) {
                for (String aChildren : children) {
                    boolean success = deleteFileOrDir(new File(dir, aChildren));
                    if (!success) {
                        // Stops at the first child that fails and returns false, so the rest of
                        // the tree and this directory are left in place.
                        return false;
                    }
                }
            }
        }

        // Deletes the given directory itself, not only its contents.
        return dir.delete();
    }
}
