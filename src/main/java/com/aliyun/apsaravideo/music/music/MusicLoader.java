package com.aliyun.apsaravideo.music.music;

import android.content.Context;

import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.svideo.base.http.MusicFileBean;
import com.dravaren.common.manager.HttpClient;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.CancellationException;

/**
 * Downloads library tracks into the app's music folder, one file per track id; a track already
 * there is not fetched again. The callback runs on the main thread.
 */
public class MusicLoader {

    private final File dir;
    private Disposable download;
    private FileDownloaderCallback downloadCallback;

    public MusicLoader(Context context) {
        dir = new File(context.getFilesDir(), "music");
    }

    public void downloadMusic(MusicFileBean music, FileDownloaderCallback callback) {
        FileDownloaderCallback previous = downloadCallback;
        cancelDownload();
        if (previous != null) {
            previous.onError(null, new CancellationException("Download replaced by another track"));
        }
        File target = new File(dir, music.id + ".mp3");
        callback.onStart(music.id, 0, 0, 0);
        if (target.isFile()) {
            callback.onFinish(music.id, target.getAbsolutePath());
            return;
        }
        // Saved under another name first, so that a broken download is never taken for the track.
        File part = new File(dir, music.id + ".part");
        downloadCallback = callback;
        download = HttpClient.getInstance().downloadFile(music.getPath(), part.getAbsolutePath())
                .subscribe(file -> {
                    downloadCallback = null;
                    file.renameTo(target);
                    callback.onProgress(music.id, target.length(), target.length(), 0, 100);
                    callback.onFinish(music.id, target.getAbsolutePath());
                }, e -> {
                    downloadCallback = null;
                    part.delete();
                    callback.onError(null, e);
                });
    }

    /**
     * Stops the running download; its callback is not called.
     */
    public void cancelDownload() {
        if (download != null) {
            download.dispose();
            download = null;
        }
        downloadCallback = null;
    }
}
