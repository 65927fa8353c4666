/*
 * Stand-in for Matisse's PathUtils: the file behind a picked uri.
 */
package com.zhihu.matisse.internal.utils;

import android.content.Context;
import android.net.Uri;

import com.zhihu.matisse.internal.entity.Item;

import java.io.File;

public final class PathUtils {

    private PathUtils() {
    }

    /**
     * The path of a file uri (the picker hands out file uris only), else null.
     */
    public static String getPath(Context context, Uri uri) {
        return uri != null && "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    /**
     * The picker item of a local file, as if it had been picked; null when the file is gone.
     */
    public static Item toItem(Context context, File file) {
        return file.isFile() ? Item.valueOf(file, 0) : null;
    }
}
