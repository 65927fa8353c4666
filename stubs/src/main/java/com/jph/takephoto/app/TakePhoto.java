/*
 * Stand-in for TakePhoto's TakePhoto: takes a picture with the camera or chooses one from the
 * gallery.
 */
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;

/**
 * The result goes to the activity's takeSuccess, takeFail or takeCancel.
 */
public interface TakePhoto {

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    /**
     * Asks the camera app to write a picture to outPutUri (a file Uri).
     */
    void onPickFromCapture(Uri outPutUri);

    void onPickFromGallery();
}
