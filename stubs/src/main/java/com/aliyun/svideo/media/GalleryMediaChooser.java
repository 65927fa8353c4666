/*
 * Stand-in for the Aliyun short-video demo's GalleryMediaChooser: shows the storage's items in a
 * four-column grid and reports the one picked.
 */
package com.aliyun.svideo.media;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.base.MediaInfo;

/**
 * With marks on, the picked item is framed and the others are not.
 */
public class GalleryMediaChooser {

    public GalleryMediaChooser(RecyclerView list, GalleryDirChooser dirChooser, MediaStorage storage,
                               ThumbnailGenerator thumbnails, boolean showSelect) {
        GalleryAdapter adapter = new GalleryAdapter(thumbnails);
        list.setLayoutManager(new GridLayoutManager(list.getContext(), 4));
        list.setAdapter(adapter);
        adapter.setData(storage.getMedias());
        storage.addOnMediaDataUpdateListener(adapter::setData);
        adapter.setOnItemClickListener((galleryAdapter, position) -> {
            MediaInfo picked = galleryAdapter.getItem(position);
            if (showSelect) {
                for (int i = 0; i < galleryAdapter.getItemCount(); i++) {
                    galleryAdapter.getItem(i).setShowSelect(i == position);
                }
                galleryAdapter.notifyDataSetChanged();
            }
            storage.setCurrentDisplayMediaData(picked, galleryAdapter, position);
        });
    }
}
