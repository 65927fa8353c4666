package com.dravaren.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Shows the front camera's preview (the first camera when there is no front one) and takes
 * pictures cropped to a given size's shape. The camera is opened when the view's surface is ready
 * or a picture is asked for, and released when the surface goes.
 */
public class CameraView extends TextureView implements TextureView.SurfaceTextureListener {

    private Camera camera;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    private Camera camera() {
        if (camera == null) {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    break;
                }
            }
            camera = Camera.open(id);
        }
        return camera;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            camera().setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // No camera to show: the view stays empty.
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Takes a picture and hands the JPEG on, cropped from the middle to the shape of width x
     * height; a picture that cannot be decoded is handed on as it came. The preview is started
     * first, as the camera takes pictures only from a running preview, which a picture stops.
     */
    public void takePicture(int width, int height, Camera.PictureCallback callback) {
        camera().startPreview();
        camera.takePicture(null, null, (data, taken) -> callback.onPictureTaken(crop(data, width, height), taken));
    }

    private static byte[] crop(byte[] jpeg, int width, int height) {
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (picture == null || width <= 0 || height <= 0) {
            return jpeg;
        }
        float scale = Math.min(picture.getWidth() / (float) width, picture.getHeight() / (float) height);
        int cropWidth = Math.round(width * scale);
        int cropHeight = Math.round(height * scale);
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - cropWidth) / 2,
                (picture.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
