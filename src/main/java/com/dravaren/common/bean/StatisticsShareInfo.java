/*
 * Mutable holder for four share-related strings: the constructor sets all four at once, each
 * setter replaces one, and no value is checked or defaulted, so any of them may be null.
 */
package com.dravaren.common.bean;

public class StatisticsShareInfo {
    private String shareUid;
    private String shareChannel;
    private String shareActivityId;
    private String shareDynamicId;

    /**
     * All four parameters are Strings, so swapping two arguments still compiles and silently
     * stores each value in the wrong field.
     */
    public StatisticsShareInfo(String shareUid, String shareChannel, String shareActivityId, String shareDynamicId) {
        this.shareUid = shareUid;
        this.shareChannel = shareChannel;
        this.shareActivityId = shareActivityId;
        this.shareDynamicId = shareDynamicId;
    }

    public String getShareUid() {
        return shareUid;
    }

    public void setShareUid(String shareUid) {
        this.shareUid = shareUid;
    }

    public String getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(String shareChannel) {
        this.shareChannel = shareChannel;
    }

    public String getShareActivityId() {
        return shareActivityId;
    }

    public void setShareActivityId(String shareActivityId) {
        this.shareActivityId = shareActivityId;
    }

    public String getShareDynamicId() {
        return shareDynamicId;
    }

    public void setShareDynamicId(String shareDynamicId) {
        this.shareDynamicId = shareDynamicId;
    }
}
