/*
 * Transparent screen that lets the user take or pick one photo and broadcasts its path. On
 * creation it shows a dialog with camera, album and cancel choices. The camera choice first
 * requests camera and storage permissions, then captures into a new picture_<millis>.jpg file with
 * default compression. Results come back through the TakePhoto callbacks. Success broadcasts the
 * original path under action com.dravaren.photo with extra "file", failure shows the message, and
 * all three outcomes close the screen, as cancelling the dialog does.
 */
package com.netease.nim.uikit.expand.view.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.netease.nim.uikit.R;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.permission.PermissionActivity;
import com.dravaren.common.widget.dialog.DialogButton;
import com.dravaren.common.widget.dialog.DialogManager;
import com.yizhuan.xchat_android_library.utils.file.BitmapFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照选择图片透明Activity
 */
public class TakePhotoTransparentActivity extends TakePhotoActivity<IMvpBaseView,
        BaseMvpPresenter<IMvpBaseView>>
{
    /**
     * Runs only after the permissions are granted. It creates the parent directory when missing so
     * the camera can write the file.
     */
    private PermissionActivity.PermissionResultListener checkPermissionListener = () -> {
        File file = BitmapFileUtils.createImageFile(this, CAMERA_PREFIX + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        getTakePhoto().onEnableCompress(CompressConfig.ofDefaultConfig(), false);
        getTakePhoto().onPickFromCapture(imageUri);
    };

    /**
     * A compile-time constant, so the initializer above can use it even though it is declared
     * later.
     */
    private static final String CAMERA_PREFIX = "picture_";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DialogButton buttonPhoto = new DialogButton(getString(R.string.photo_upload), this::checkPermissionAndStartCamera);
        DialogButton buttonAlbum = new DialogButton(getString(R.string.local_album), () -> {
            File file = BitmapFileUtils.createImageFile(this, CAMERA_PREFIX + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            CompressConfig compressConfig = new CompressConfig.Builder().create();
            // Album picks use compression from a builder-default config.
            getTakePhoto().onEnableCompress(compressConfig, false);
            CropOptions cropOptions = new CropOptions.Builder().setWithOwnCrop(true).create();
            getTakePhoto().onPickFromGallery();
        });
        List<DialogButton> buttons = new ArrayList<>();
        buttons.add(buttonPhoto);
        buttons.add(buttonAlbum);
        DialogManager dialogManager = getDialogManager();
        dialogManager.setCancelable(true);
        dialogManager.show(buttons, new DialogButton(getString(R.string.cancel), () -> {
            dialogManager.getDialog().dismiss();
            this.finish();
        }), false);
        // Dismissing the dialog by back press or outside tap also finishes the activity, so a
        // cancelled dialog does not leave the transparent screen open.
        dialogManager.getDialog().setOnCancelListener(dialog -> this.finish());
    }


    private void checkPermissionAndStartCamera()
    {
        checkPermission(
                checkPermissionListener,
                R.string.ask_camera,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void takeSuccess(TResult result)
    {
        // Dismisses the chooser before broadcasting. Receivers read the path from the "file"
        // extra.
        getDialogManager().dismissDialog();
        Intent intent = new Intent();
        intent.setAction("com.dravaren.photo");
        intent.putExtra("file", result.getImage().getOriginalPath());
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg)
    {
        getDialogManager().dismissDialog();
        // Shows the library's failure message before closing.
        toast(msg);
        finish();
    }

    @Override
    public void takeCancel()
    {
        getDialogManager().dismissDialog();
        finish();
    }
}
