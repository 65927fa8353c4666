package com.yizhuan.xchat_android_library.utils.file;

import android.content.Context;
import android.graphics.Bitmap;

import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes pictures to files.
 */
public class BitmapFileUtils {

    /**
     * Writes the bitmap as a JPEG to path, making its folder when missing.
     */
    public static void save(Bitmap bitmap, String path) throws IOException {
        write(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Writes the bitmap to path as a PNG when the name ends in ".png", else as a JPEG.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        write(bitmap, path, path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
    }

    private static void write(Bitmap bitmap, String path, Bitmap.CompressFormat format) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("cannot write " + path);
            }
        }
    }

    /**
     * A file of this name in the app's picture folder (not created yet).
     */
    public static File createImageFile(Context context, String name) {
        File dir = BasicConfig.INSTANCE.getImageDir();
        return new File(dir != null ? dir : context.getFilesDir(), name);
    }
}
