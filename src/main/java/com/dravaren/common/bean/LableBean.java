/*
 * Android Parcelable tag record: writeToParcel flattens nine fields into a Parcel, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in the same order. The
 * public no-arg constructor together with the setters builds instances directly.
 */
package com.dravaren.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LableBean implements Parcelable {

    private long id;
    private String tagName;
    private long createTime;
    private String createName;
    private int dynamicNumber;
    private int channelId;
    private int partitionId;
    private int status;
    private boolean selected;

    /**
     * Reads must follow the order and types of writeToParcel exactly (long, String, long, String,
     * four ints, one byte); reordering either side shifts every field after the change.
     */
    protected LableBean(Parcel in) {
        id = in.readLong();
        tagName = in.readString();
        createTime = in.readLong();
        createName = in.readString();
        dynamicNumber = in.readInt();
        channelId = in.readInt();
        partitionId = in.readInt();
        status = in.readInt();
        // The boolean travels as a byte: true is written as 1, and any nonzero byte reads back as
        // true.
        selected = in.readByte() != 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild single instances and
     * typed arrays from a Parcel.
     */
    public static final Creator<LableBean> CREATOR = new Creator<LableBean>() {
        @Override
        public LableBean createFromParcel(Parcel in) {
            return new LableBean(in);
        }

        @Override
        public LableBean[] newArray(int size) {
            return new LableBean[size];
        }
    };

    public LableBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public int getDynamicNumber() {
        return dynamicNumber;
    }

    public void setDynamicNumber(int dynamicNumber) {
        this.dynamicNumber = dynamicNumber;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(int partitionId) {
        this.partitionId = partitionId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // Zero signals that the flattened form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // Parcel.writeString accepts null, so a null tagName or createName comes back as null.
        dest.writeString(tagName);
        dest.writeLong(createTime);
        dest.writeString(createName);
        dest.writeInt(dynamicNumber);
        dest.writeInt(channelId);
        dest.writeInt(partitionId);
        dest.writeInt(status);
        // Must stay last so it matches the final readByte in the Parcel constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
