package com.dravaren.common.bean;

import java.util.List;

/**
 * A received like or comment: who it came from, what they wrote, and the dynamic or work it was
 * left on (its kind, first picture or cover, and whether it still exists).
 */
public class CommentInfo {

    private long commentUid;
    private String commentNick;
    private String commentAvatar;
    private String content;
    private String publishTime;
    private long dynamicId;
    private int businessType;
    private int dynamicType;
    private int workType;
    private List<String> imageUrl;
    private String cover;
    private int dynamicStatus;
    private int isDelete;

    public long getCommentUid() {
        return commentUid;
    }

    public String getCommentNick() {
        return commentNick;
    }

    public String getCommentAvatar() {
        return commentAvatar;
    }

    public String getContent() {
        return content;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public int getWorkType() {
        return workType;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public String getCover() {
        return cover;
    }

    public int getDynamicStatus() {
        return dynamicStatus;
    }

    public int getIsDelete() {
        return isDelete;
    }
}
