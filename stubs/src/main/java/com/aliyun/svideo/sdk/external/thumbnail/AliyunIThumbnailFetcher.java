/*
 * Stand-in for the Aliyun short-video SDK's AliyunIThumbnailFetcher: takes frames of an editing
 * project as bitmaps.
 */
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

/**
 * Open a project, set the frame size, then request frames by time (ms).
 */
public interface AliyunIThumbnailFetcher {

    enum CropMode {
        /**
         * Crops from the middle of the picture.
         */
        Mediate
    }

    interface OnThumbnailCompletion {
        void onThumbnailReady(Bitmap frame, long time);

        void onError(int errorCode);
    }

    int fromConfigJson(String projectPath);

    int setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize);

    /**
     * The frames arrive on the main thread.
     */
    int requestThumbnailImage(long[] times, OnThumbnailCompletion completion);

    void release();
}
