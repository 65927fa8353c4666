/*
 * Stand-in for TakePhoto's TakePhotoActivity, as the app forked it onto its MVP base activity:
 * asks the camera or gallery app for a picture and reports the file.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dravaren.common.base.AbstractMvpPresenter;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.IMvpBaseView;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;

import java.io.File;

/**
 * Subclasses start a pick through {@link #getTakePhoto()} and get its outcome.
 */
public abstract class TakePhotoActivity<V extends IMvpBaseView, P extends AbstractMvpPresenter<V>>
        extends BaseMvpActivity<V, P> {

    private static final int REQUEST_CAPTURE = 1003;
    private static final int REQUEST_GALLERY = 1001;

    private TakePhoto takePhoto;
    private Uri captureUri;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto() {
                @Override
                public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
                }

                @Override
                public void onPickFromCapture(Uri outPutUri) {
                    captureUri = outPutUri;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
                    startActivityForResult(intent, REQUEST_CAPTURE);
                }

                @Override
                public void onPickFromGallery() {
                    Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
                    startActivityForResult(intent, REQUEST_GALLERY);
                }
            };
        }
        return takePhoto;
    }

    public abstract void takeSuccess(TResult result);

    public abstract void takeFail(TResult result, String msg);

    public abstract void takeCancel();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != RESULT_OK) {
            takeCancel();
            return;
        }
        String path = requestCode == REQUEST_CAPTURE ? pathOf(captureUri) : pathOf(data == null ? null : data.getData());
        if (path == null || !new File(path).isFile() || new File(path).length() == 0) {
            takeFail(TResult.of(path), "没有获取到图片");
        } else {
            takeSuccess(TResult.of(path));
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
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
