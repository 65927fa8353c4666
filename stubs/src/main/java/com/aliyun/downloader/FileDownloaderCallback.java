/*
 * Stand-in for the Aliyun short-video demo's FileDownloaderCallback: what a download tells its
 * caller. Each method does nothing unless overridden.
 */
package com.aliyun.downloader;

import com.liulishuo.filedownloader.BaseDownloadTask;

public abstract class FileDownloaderCallback {

    public void onStart(int downloadId, long soFarBytes, long totalBytes, int preProgress) {
    }

    public void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progress) {
    }

    /**
     * The download is complete and saved at path.
     */
    public void onFinish(int downloadId, String path) {
    }

    /**
     * task is null when the download did not run as a FileDownloader task.
     */
    public void onError(BaseDownloadTask task, Throwable e) {
    }
}
