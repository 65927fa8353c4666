/*
 * Stand-in for Matisse's picker screen. The run provides the media: it hands back the newest files
 * of the asked types in the shared Pictures folder (pictures) and Movies folder (videos), after
 * the items the caller had already picked, as many as may be picked; a video is picked alone. A
 * cover pick (the app's mode 4) also returns the picture's path as "thumbnail".
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finishes at once with RESULT_OK and the paths, or RESULT_CANCELED when there is nothing to pick.
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_SELECTED_ITEMS = "extra_selected_items";
    public static final String EXTRA_MODE = "extra_mode";
    /**
     * The pick kind whose result also names the picture as a cover.
     */
    private static final int MODE_COVER = 4;
    private static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    private static final String EXTRA_RESULT_MIME_TYPE = "extra_result_mime_type";
    private static final String EXTRA_RESULT_VIDEO_LENGTH = "extra_result_video_length";
    private static final String EXTRA_RESULT_SELECTION_ITEM = "extra_result_selection_item";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> types = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
        int max = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        ArrayList<Item> picked = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        List<Item> before = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_ITEMS);
        if (before != null) {
            for (Item item : before) {
                if (item.uri.getPath() != null && new File(item.uri.getPath()).isFile()) {
                    picked.add(item);
                    paths.add(item.uri.getPath());
                }
            }
        }
        List<File> files = new ArrayList<>();
        addFiles(files, Environment.DIRECTORY_PICTURES, types);
        addFiles(files, Environment.DIRECTORY_MOVIES, types);
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        boolean video = false;
        for (File file : files) {
            boolean isVideo = MimeType.ofName(file.getName()).isVideo();
            if (paths.size() >= max || paths.contains(file.getAbsolutePath())) {
                continue;
            }
            if (isVideo && paths.isEmpty()) {
                video = true;
                picked.add(Item.valueOf(file, lengthOf(file)));
                paths.add(file.getAbsolutePath());
                break;
            }
            if (!isVideo) {
                picked.add(Item.valueOf(file, 0));
                paths.add(file.getAbsolutePath());
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths)
                    .putParcelableArrayListExtra(EXTRA_RESULT_SELECTION_ITEM, picked)
                    .putExtra(EXTRA_RESULT_MIME_TYPE, video ? "video" : "image")
                    .putExtra(EXTRA_RESULT_VIDEO_LENGTH, video ? picked.get(0).duration : 0L)
                    .putExtra("thumbnail", getIntent().getIntExtra(EXTRA_MODE, 0) == MODE_COVER ? paths.get(0) : null));
        }
        finish();
    }

    private static void addFiles(List<File> into, String folderName, List<String> types) {
        File[] found = Environment.getExternalStoragePublicDirectory(folderName)
                .listFiles(file -> file.isFile() && matches(types, file.getName()));
        if (found != null) {
            into.addAll(Arrays.asList(found));
        }
    }

    private static boolean matches(List<String> types, String name) {
        for (String type : types) {
            if (MimeType.valueOf(type).matchesName(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The video's length in milliseconds as its file states it, or 0 when unreadable.
     */
    private static long lengthOf(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
