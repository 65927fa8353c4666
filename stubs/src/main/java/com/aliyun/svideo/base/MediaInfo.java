/*
 * Stand-in for the Aliyun short-video demo's MediaInfo: one picture or video of the gallery, as
 * picked for editing.
 */
package com.aliyun.svideo.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * mimeType starts with "image" or "video"; times are in milliseconds.
 */
public class MediaInfo implements Parcelable {

    public String filePath;
    public String thumbnailPath;
    public String mimeType;
    public String title;
    public long startTime;
    public int duration;
    public long addTime;
    public int id;
    public int type;
    public boolean isSquare;
    private boolean showSelect;

    public MediaInfo() {
    }

    protected MediaInfo(Parcel in) {
        filePath = in.readString();
        thumbnailPath = in.readString();
        mimeType = in.readString();
        title = in.readString();
        startTime = in.readLong();
        duration = in.readInt();
        addTime = in.readLong();
        id = in.readInt();
        type = in.readInt();
        isSquare = in.readByte() != 0;
        showSelect = in.readByte() != 0;
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(thumbnailPath);
        dest.writeString(mimeType);
        dest.writeString(title);
        dest.writeLong(startTime);
        dest.writeInt(duration);
        dest.writeLong(addTime);
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeByte((byte) (isSquare ? 1 : 0));
        dest.writeByte((byte) (showSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
