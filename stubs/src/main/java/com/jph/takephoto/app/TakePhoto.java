/*
 * Stand-in for TakePhoto's TakePhoto: takes a picture with the camera or chooses one from the
 * gallery, then crops and compresses it as asked.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

/**
 * The result goes to the {@link TakeResultListener}; the host forwards its lifecycle calls and its
 * activity results.
 */
public interface TakePhoto {

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Compresses each later picture with this config.
     */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void setTakePhotoOptions(TakePhotoOptions options);

    /**
     * Asks the camera app to write a picture to outPutUri (a file Uri).
     */
    void onPickFromCapture(Uri outPutUri);

    void onPickFromGallery();

    /**
     * As {@link #onPickFromCapture}, then crops the picture in outPutUri to the options' aspect.
     */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /**
     * As {@link #onPickFromGallery}, with the chosen picture cropped into outPutUri.
     */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
