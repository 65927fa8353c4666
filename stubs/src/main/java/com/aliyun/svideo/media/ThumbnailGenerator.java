/*
 * Stand-in for the Aliyun short-video demo's ThumbnailGenerator: draws a gallery item's thumbnail
 * (a picture, or a video's frame) into its view, through Glide.
 */
package com.aliyun.svideo.media;

import android.content.Context;
import android.widget.ImageView;

import com.aliyun.svideo.base.MediaInfo;
import com.bumptech.glide.Glide;

import java.io.File;

public class ThumbnailGenerator {

    private final Context context;

    public ThumbnailGenerator(Context context) {
        this.context = context;
    }

    public void generateThumbnail(MediaInfo info, ImageView view) {
        Glide.with(context).load(new File(info.filePath)).centerCrop().into(view);
    }
}
