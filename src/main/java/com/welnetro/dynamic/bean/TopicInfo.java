/*
 * Holds one topic as ChannelService.getTopics returns it. It implements Android's Parcelable so it
 * can be passed in a Bundle or Intent: writeToParcel writes every field in a fixed order, the
 * protected Parcel constructor reads them back in that same order, and CREATOR is the hook the
 * platform calls to rebuild an instance or an array.
 */
package com.welnetro.dynamic.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelled copy is a separate object, so changing selected on it does not reach the original.
 */
public class TopicInfo implements Parcelable {

    private boolean hot;
    private boolean selected;
    private long topicId;
    private String topicName;
    private int topicLevel;
    private int status;
    private long createTime;
    private long updateTime;
    private int recommend;
    private String topicThumbnail;
    private String topicHeadImg;
    private String createName;
    private int dynamicNumber;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getTopicLevel() {
        return topicLevel;
    }

    public void setTopicLevel(int topicLevel) {
        this.topicLevel = topicLevel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getTopicThumbnail() {
        return topicThumbnail;
    }

    public void setTopicThumbnail(String topicThumbnail) {
        this.topicThumbnail = topicThumbnail;
    }

    public String getTopicHeadImg() {
        return topicHeadImg;
    }

    public void setTopicHeadImg(String topicHeadImg) {
        this.topicHeadImg = topicHeadImg;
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

    /**
     * 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: reading it back in any other order would put createTime
     * into updateTime or misalign every later value, so a new field must go at the same position
     * in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.topicId);
        // writeString accepts null and readString gives null back, so unset strings round-trip.
        dest.writeString(this.topicName);
        dest.writeInt(this.topicLevel);
        dest.writeInt(this.status);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.recommend);
        dest.writeString(this.topicThumbnail);
        dest.writeString(this.topicHeadImg);
        dest.writeString(this.createName);
        dest.writeInt(this.dynamicNumber);
        // Booleans go as one byte each, 1 for true and 0 for false, after dynamicNumber.
        dest.writeByte(this.hot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Needed because the Parcel constructor below would otherwise be the only one; fields start at
     * 0, false and null.
     */
    public TopicInfo() {
    }

    /**
     * Must read exactly what writeToParcel wrote, in the same order; protected so outside code
     * goes through CREATOR.
     */
    protected TopicInfo(Parcel in) {
        this.topicId = in.readLong();
        this.topicName = in.readString();
        this.topicLevel = in.readInt();
        this.status = in.readInt();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.recommend = in.readInt();
        this.topicThumbnail = in.readString();
        this.topicHeadImg = in.readString();
        this.createName = in.readString();
        this.dynamicNumber = in.readInt();
        // Any non-zero byte reads as true, so the 1 written for true comes back as true.
        this.hot = in.readByte() != 0;
        this.selected = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling; without it, reading a
     * TopicInfo from a Parcel fails.
     */
    public static final Parcelable.Creator<TopicInfo> CREATOR = new Parcelable.Creator<TopicInfo>() {
        @Override
        public TopicInfo createFromParcel(Parcel source) {
            return new TopicInfo(source);
        }

        @Override
        public TopicInfo[] newArray(int size) {
            return new TopicInfo[size];
        }
    };
}
