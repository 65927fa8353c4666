package com.dravaren.common.bean;

import java.io.Serializable;

/**
 * A hot item (banner or event) from the server. showType says what a tap opens: the entry URL, a
 * dynamic, a work (businessType, workType, type) or a drama (jpTvId); tagId and tagName name the
 * event's tag.
 */
public class HotBean implements Serializable {

    private String entryUrl;
    private int showType;
    private int businessType;
    private int workType;
    private int type;
    private long dynamicId;
    private int jpTvId;
    private String title;
    private String bannerUrl;
    private int tagId;
    private String tagName;
    private String beginTimeStr;
    private String endTimeStr;

    public String getEntryUrl() {
        return entryUrl;
    }

    public int getShowType() {
        return showType;
    }

    public int getBusinessType() {
        return businessType;
    }

    public int getWorkType() {
        return workType;
    }

    public int getType() {
        return type;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    public int getJpTvId() {
        return jpTvId;
    }

    public String getTitle() {
        return title;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getBeginTimeStr() {
        return beginTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }
}
