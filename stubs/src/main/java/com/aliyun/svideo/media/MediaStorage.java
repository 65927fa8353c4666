/*
 * Stand-in for the Aliyun short-video demo's MediaStorage: finds the pictures and videos in the
 * shared camera, pictures and movies folders, keeps the last list found (as JSON in the cache),
 * filters it by folder and tells the gallery which item was picked.
 */
package com.aliyun.svideo.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.svideo.base.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Sort mode 1 lists the newest first; any other mode the oldest first.
 */
public class MediaStorage {

    public interface OnCurrentMediaInfoChange {
        void onCurrentMediaInfoChanged(MediaInfo info, GalleryAdapter adapter, int position);
    }

    public interface OnMediaDataUpdate {
        void onDataUpdate(List<MediaInfo> medias);
    }

    private static final String[] FOLDERS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES};

    private final Context context;
    private final JSONSupportImpl json;
    private final File cache;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnMediaDataUpdate> updateListeners = new ArrayList<>();
    private OnCurrentMediaInfoChange currentListener;
    private List<MediaInfo> medias;
    private String currentDir;
    private int sortMode;
    private volatile boolean cancelled;

    public MediaStorage(Context context, JSONSupportImpl json) {
        this.context = context;
        this.json = json;
        this.cache = new File(context.getCacheDir(), "media/medias.json");
        this.medias = json.readListValue(cache, MediaInfo.class);
    }

    /**
     * The items found last, of the chosen folder.
     */
    public List<MediaInfo> getMedias() {
        if (currentDir == null) {
            return medias;
        }
        List<MediaInfo> inDir = new ArrayList<>();
        for (MediaInfo info : medias) {
            if (currentDir.equals(new File(info.filePath).getParent())) {
                inDir.add(info);
            }
        }
        return inDir;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    /**
     * The folders that hold items.
     */
    public List<String> getDirs() {
        Set<String> dirs = new LinkedHashSet<>();
        for (MediaInfo info : medias) {
            dirs.add(new File(info.filePath).getParent());
        }
        return new ArrayList<>(dirs);
    }

    /**
     * Shows only this folder's items; null shows all.
     */
    public void setCurrentDir(String dir) {
        currentDir = dir;
        notifyUpdate();
    }

    public void addOnMediaDataUpdateListener(OnMediaDataUpdate listener) {
        updateListeners.add(listener);
    }

    public void setOnCurrentMediaInfoChangeListener(OnCurrentMediaInfoChange listener) {
        currentListener = listener;
    }

    /**
     * Reports the item the person picked.
     */
    public void setCurrentDisplayMediaData(MediaInfo info, GalleryAdapter adapter, int position) {
        if (currentListener != null) {
            currentListener.onCurrentMediaInfoChanged(info, adapter, position);
        }
    }

    /**
     * Looks through the folders on a worker thread; the listeners hear of the result on the main
     * thread.
     *
     * @throws SecurityException without the permission to read the storage
     */
    public void startFetchmedias() {
        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("READ_EXTERNAL_STORAGE not granted");
        }
        new Thread(() -> {
            List<MediaInfo> found = new ArrayList<>();
            for (String folder : FOLDERS) {
                collect(Environment.getExternalStoragePublicDirectory(folder), found);
            }
            Comparator<MediaInfo> byTime = (a, b) -> Long.compare(a.addTime, b.addTime);
            Collections.sort(found, sortMode == 1 ? Collections.reverseOrder(byTime) : byTime);
            main.post(() -> onFetched(found));
        }, "media-fetch").start();
    }

    /**
     * Drops the result of a fetch that is still running; the listeners hear nothing of it.
     */
    public void cancelTask() {
        cancelled = true;
    }

    private void onFetched(List<MediaInfo> found) {
        if (cancelled) {
            return;
        }
        medias = found;
        try {
            json.writeValue(cache, found);
        } catch (java.io.IOException e) {
            // The list is only not kept for the next start.
        }
        notifyUpdate();
    }

    private void notifyUpdate() {
        List<MediaInfo> shown = getMedias();
        for (OnMediaDataUpdate listener : updateListeners) {
            listener.onDataUpdate(shown);
        }
    }

    private void collect(File dir, List<MediaInfo> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, found);
                continue;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            String extension = name.substring(name.lastIndexOf('.') + 1);
            MediaInfo info = new MediaInfo();
            switch (extension) {
                case "jpg":
                case "jpeg":
                    info.mimeType = "image/jpeg";
                    break;
                case "png":
                case "gif":
                    info.mimeType = "image/" + extension;
                    break;
                case "mp4":
                case "3gp":
                    info.mimeType = "video/" + extension;
                    info.duration = videoDuration(file);
                    break;
                default:
                    continue;
            }
            info.filePath = file.getAbsolutePath();
            info.title = file.getName();
            info.addTime = file.lastModified();
            info.id = found.size() + 1;
            found.add(info);
        }
    }

    private static int videoDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException | RuntimeException e) {
                // Nothing held.
            }
        }
    }
}
