/*
 * Stand-in for the Aliyun short-video demo's Transcoder: brings the picked clips to the editor's
 * format. It renders nothing: each video is copied into the app's transcode folder (a video that
 * cannot be read is an error, -100002), pictures are used as they are, and the list of clips to
 * edit is reported. The calls come from the transcoding thread.
 */
package com.aliyun.svideo.editor;

import android.content.Context;

import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class Transcoder {

    public interface TransCallback {
        void onError(Throwable e, int errorCode);

        void onProgress(int progress);

        void onComplete(List<MediaInfo> list);

        void onCancelComplete();
    }

    private static final int ERROR_UNSUPPORTED_VIDEO = -100002;

    private final List<MediaInfo> originals = new ArrayList<>();
    private File outputDir;
    private TransCallback callback;
    private volatile boolean cancelled;

    public void init(Context context) {
        outputDir = new File(context.getCacheDir(), "transcode");
    }

    public void setTransCallback(TransCallback callback) {
        this.callback = callback;
    }

    /**
     * Keeps a copy of the item, so the caller may reuse its object.
     */
    public void addMedia(MediaInfo info) {
        MediaInfo copy = new MediaInfo();
        copy.filePath = info.filePath;
        copy.thumbnailPath = info.thumbnailPath;
        copy.mimeType = info.mimeType;
        copy.title = info.title;
        copy.startTime = info.startTime;
        copy.duration = info.duration;
        copy.addTime = info.addTime;
        copy.id = info.id;
        copy.type = info.type;
        copy.isSquare = info.isSquare;
        originals.add(copy);
    }

    /**
     * How many items are waiting, pictures included.
     */
    public int getVideoCount() {
        return originals.size();
    }

    public List getOriginalVideos() {
        return originals;
    }

    /**
     * Transcodes the waiting items and clears them.
     */
    public void transcode(VideoQuality quality, VideoDisplayMode cropMode) {
        List<MediaInfo> items = new ArrayList<>(originals);
        originals.clear();
        cancelled = false;
        new Thread(() -> run(items), "transcode").start();
    }

    private void run(List<MediaInfo> items) {
        List<MediaInfo> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (cancelled) {
                callback.onCancelComplete();
                return;
            }
            MediaInfo info = items.get(i);
            if (info.mimeType.startsWith("video")) {
                File source = new File(info.filePath);
                File target = new File(outputDir, System.nanoTime() + "_" + source.getName());
                try {
                    outputDir.mkdirs();
                    Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    callback.onError(e, ERROR_UNSUPPORTED_VIDEO);
                    return;
                }
                info.filePath = target.getAbsolutePath();
            }
            result.add(info);
            callback.onProgress((i + 1) * 100 / items.size());
        }
        callback.onComplete(result);
    }

    /**
     * Stops the running transcode before its next item; the callback hears onCancelComplete
     * instead of onComplete.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Cancels the running transcode and drops the waiting items.
     */
    public void release() {
        cancel();
        originals.clear();
    }
}
