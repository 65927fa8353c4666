/*
 * Stand-in for Matisse's SelectionCreator: the options of one pick.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

/**
 * Only the media types, the number of files and the items already picked matter to the stand-in
 * picker; the look options are kept as given.
 */
public final class SelectionCreator {

    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;
    private boolean countable;
    private int themeId;
    private boolean capture;
    private boolean originalEnable;
    private int maxOriginalSize;
    private ImageEngine imageEngine;
    private boolean showSingleMediaType;
    private int spanCount;
    private CaptureStrategy captureStrategy;
    private ArrayList<Item> selectedItems;
    private int mode;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        this.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        this.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        this.originalEnable = enable;
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        this.maxOriginalSize = size;
        return this;
    }

    public SelectionCreator spanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /**
     * The items picked before (may be null); the picker starts with them selected.
     */
    public SelectionCreator selectedItems(ArrayList<Item> items) {
        this.selectedItems = items;
        return this;
    }

    /**
     * The caller's pick kind (the app passes 1 all media, 2 more pictures, 3 a video, 4 a cover;
     * a cover pick also returns its path as "thumbnail").
     */
    public SelectionCreator mode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Opens the picker; its result comes back to the activity's onActivityResult with this code.
     */
    public void forResult(int requestCode) {
        ArrayList<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            types.add(type.name());
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        intent.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, types);
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        intent.putExtra(MatisseActivity.EXTRA_MODE, mode);
        if (selectedItems != null) {
            intent.putParcelableArrayListExtra(MatisseActivity.EXTRA_SELECTED_ITEMS, selectedItems);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
