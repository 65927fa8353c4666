/*
 * Stand-in for TakePhoto's TakePhotoImpl: asks the camera or gallery app for a picture, crops it
 * to the asked aspect (centred, as the library's own cropper would with no user moves) and
 * compresses it within the config's size.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Works for one activity, which forwards its results to {@link #onActivityResult}.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_CAPTURE = 1003;
    private static final int REQUEST_GALLERY = 1001;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("takePhotoOutPutUri");
            if (savedInstanceState.containsKey("takePhotoAspectX")) {
                // Only the crop aspect comes back here, with withOwnCrop set to true whatever it
                // was. The compress config is never saved, so a recreated activity stops
                // compressing. The library saves and restores the whole crop options and the
                // compress config.
                cropOptions = new CropOptions.Builder().setAspectX(savedInstanceState.getInt("takePhotoAspectX"))
                        .setAspectY(savedInstanceState.getInt("takePhotoAspectY")).setWithOwnCrop(true).create();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takePhotoOutPutUri", outPutUri);
        if (cropOptions != null) {
            outState.putInt("takePhotoAspectX", cropOptions.getAspectX());
            outState.putInt("takePhotoAspectY", cropOptions.getAspectY());
        }
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored here, so no progress dialog is shown. The library shows
        // one while compressing when this flag is true.
        compressConfig = config;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        // Only correctImage is set, which turns pictures upright by their EXIF rotation; the
        // decoded pictures here are always upright.
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        pick(REQUEST_CAPTURE, outPutUri, null);
    }

    @Override
    public void onPickFromGallery() {
        pick(REQUEST_GALLERY, null, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        pick(REQUEST_CAPTURE, outPutUri, options);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        pick(REQUEST_GALLERY, outPutUri, options);
    }

    private void pick(int request, Uri output, CropOptions crop) {
        outPutUri = output;
        cropOptions = crop;
        if (request == REQUEST_CAPTURE) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
            activity.startActivityForResult(intent, REQUEST_CAPTURE);
        } else {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        String path = requestCode == REQUEST_CAPTURE ? pathOf(outPutUri) : pathOf(data == null ? null : data.getData());
        if (path == null || !new File(path).isFile() || new File(path).length() == 0) {
            listener.takeFail(TResult.of(path), "没有获取到图片");
            return;
        }
        // The crop runs here with no crop screen, whatever withOwnCrop says. The library opens a
        // crop screen, its own or the system one, where the user picks the area.
        if (cropOptions != null && outPutUri != null) {
            try {
                path = crop(path, outPutUri.getPath());
            } catch (IOException e) {
                listener.takeFail(TResult.of(path), e.getMessage());
                return;
            }
        }
        listener.takeSuccess(TResult.of(path, compressConfig == null ? null : compress(path)));
    }

    /**
     * Cuts the largest centred part of the aspect X:Y (the whole picture without an aspect) and
     * writes it as a JPEG to target.
     */
    private String crop(String source, String target) throws IOException {
        Bitmap bitmap = decode(source);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int aspectX = cropOptions.getAspectX();
        int aspectY = cropOptions.getAspectY();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = (int) ((long) height * aspectX / aspectY);
            } else {
                height = (int) ((long) width * aspectY / aspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        write(cropped, 100, new File(target));
        return target;
    }

    /**
     * Scales the picture down to the config's longest side and lowers the JPEG quality until it
     * fits the config's size; returns the compressed file beside the picture, or null when the
     * picture cannot be read or the copy not written.
     */
    private String compress(String source) {
        Bitmap bitmap = BitmapFactory.decodeFile(source);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > compressConfig.getMaxPixel()) {
            float scale = (float) compressConfig.getMaxPixel() / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File target = new File(new File(source).getParentFile(), "compress_" + new File(source).getName());
        try (FileOutputStream out = new FileOutputStream(target)) {
            bytes.writeTo(out);
        } catch (IOException e) {
            return null;
        }
        return target.getPath();
    }

    private static Bitmap decode(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("图片无法读取");
        }
        return bitmap;
    }

    private static void write(Bitmap bitmap, int quality, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("无法写入 " + target);
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    /**
     * The file behind a file or media Uri, or null.
     */
    private String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
