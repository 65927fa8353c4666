/*
 * Stand-in for the Aliyun short-video SDK's thumbnail fetcher: draws a project's frame from the
 * clip that plays at the asked time. A picture clip is scaled to cover the frame and cropped from
 * the middle; a video clip gives the decoder's frame when there is one, else a black frame.
 */
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.qupai.import_core.ProjectConfig;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

import java.io.IOException;

public class AliyunThumbnailFetcherFactory {

    public static AliyunIThumbnailFetcher createThumbnailFetcher() {
        return new Fetcher();
    }

    private static final class Fetcher implements AliyunIThumbnailFetcher {
        private final Handler main = new Handler(Looper.getMainLooper());
        private ProjectConfig project;
        private int width;
        private int height;

        @Override
        public int fromConfigJson(String projectPath) {
            try {
                project = ProjectConfig.read(projectPath);
                return 0;
            } catch (IOException e) {
                project = null;
                return -1;
            }
        }

        @Override
        public int setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize) {
            this.width = width;
            this.height = height;
            return 0;
        }

        @Override
        public int requestThumbnailImage(long[] times, OnThumbnailCompletion completion) {
            new Thread(() -> {
                for (long time : times) {
                    AliyunClip clip = project == null ? null : project.clipAt(time);
                    if (clip == null || width <= 0 || height <= 0) {
                        main.post(() -> completion.onError(-1));
                        return;
                    }
                    Bitmap frame = frame(clip, time);
                    main.post(() -> completion.onThumbnailReady(frame, time));
                }
            }, "thumbnail").start();
            return 0;
        }

        private Bitmap frame(AliyunClip clip, long time) {
            Bitmap source = null;
            if (clip instanceof AliyunImageClip) {
                source = BitmapFactory.decodeFile(clip.getSource());
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(clip.getSource());
                    source = retriever.getFrameAtTime(time * 1000);
                } catch (RuntimeException e) {
                    // Not a file the decoder can read: the frame stays black.
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException | RuntimeException e) {
                        // Nothing held.
                    }
                }
            }
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            canvas.drawColor(Color.BLACK);
            if (source != null && source.getWidth() > 0 && source.getHeight() > 0) {
                float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
                int cropWidth = Math.round(width / scale);
                int cropHeight = Math.round(height / scale);
                int left = (source.getWidth() - cropWidth) / 2;
                int top = (source.getHeight() - cropHeight) / 2;
                canvas.drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight), new Rect(0, 0, width, height), null);
            }
            return frame;
        }

        @Override
        public void release() {
            project = null;
        }
    }
}
