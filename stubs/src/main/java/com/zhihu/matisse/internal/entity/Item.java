/*
 * Stand-in for Matisse's Item: one picked picture or video.
 */
package com.zhihu.matisse.internal.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zhihu.matisse.MimeType;

import java.io.File;

/**
 * A file on this device, by its uri, with its type and (for a video) its length in milliseconds.
 */
public class Item implements Parcelable {

    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    public final long duration;

    public Item(long id, String mimeType, long size, long duration, Uri uri) {
        this.id = id;
        this.mimeType = mimeType;
        this.uri = uri;
        this.size = size;
        this.duration = duration;
    }

    /**
     * The item of a file, typed by its extension.
     */
    public static Item valueOf(File file, long duration) {
        MimeType type = MimeType.ofName(file.getName());
        // The id is the path's hash and mimeType the enum name, like "JPEG"; Matisse uses a
        // MediaStore id and a MIME string like "image/jpeg".
        return new Item(file.getAbsolutePath().hashCode(), type == null ? null : type.name(), file.length(), duration,
                Uri.fromFile(file));
    }

    /**
     * A file uri here, not Matisse's content uri.
     */
    public Uri getContentUri() {
        return uri;
    }

    public boolean isVideo() {
        return mimeType != null && MimeType.valueOf(mimeType).isVideo();
    }

    public boolean isImage() {
        return mimeType != null && !isVideo();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, 0);
        dest.writeLong(size);
        dest.writeLong(duration);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            long id = source.readLong();
            String mimeType = source.readString();
            Uri uri = source.readParcelable(Uri.class.getClassLoader());
            long size = source.readLong();
            long duration = source.readLong();
            return new Item(id, mimeType, size, duration, uri);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
