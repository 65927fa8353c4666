/*
 * Stand-in for Matisse, the media picker: starts the picker and reads its result.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * {@code Matisse.from(activity).choose(types)...forResult(code)}, then
 * {@link #obtainPathResult} in onActivityResult. The app's picker also returns the kind of the
 * pick ("image" or "video"), a video's length and the picked items.
 */
public final class Matisse {

    static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    static final String EXTRA_RESULT_MIME_TYPE = "extra_result_mime_type";
    static final String EXTRA_RESULT_VIDEO_LENGTH = "extra_result_video_length";
    static final String EXTRA_RESULT_SELECTION_ITEM = "extra_result_selection_item";

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }

    /**
     * The paths of the picked files.
     */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        return paths != null ? paths : new ArrayList<>();
    }

    /**
     * "video" when a video was picked, else "image".
     */
    public static String obtainMimeTypeResult(Intent data) {
        return data.getStringExtra(EXTRA_RESULT_MIME_TYPE);
    }

    /**
     * The length of the picked video in milliseconds (0 for pictures).
     */
    public static long obtainVideoLengthResult(Intent data) {
        return data.getLongExtra(EXTRA_RESULT_VIDEO_LENGTH, 0);
    }

    /**
     * The picked items, in the order of {@link #obtainPathResult}.
     */
    public static ArrayList<Item> obtainItemResult(Intent data) {
        ArrayList<Item> items = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION_ITEM);
        return items != null ? items : new ArrayList<>();
    }
}
