/*
 * Serializable holder for a flat set of counters, flags, ids and URL strings, read and written
 * only through paired getters and setters that make no checks. Every field is a primitive or a
 * String, so default Java serialization covers the whole object without custom hooks. Counters
 * that were never set read 0, showVote reads false and strings read null.
 */
package com.dravaren.common.bean;

import java.io.Serializable;

public class InitAfterLoginInfo implements Serializable {

    /**
     * tagCount : 0
     * jpTvChannelId :
     * browseCountAfterUpload : 0
     * browseCount : 0
     * likeCount : 0
     * authRule :
     * myLike : 0
     * sensitiveWord :
     * showVote :
     * activityTime : 0
     * activityUrl :
     * homeShareUrl :
     * topicId : 100
     * bindPhone: 0
     */

    private int tagCount;
    /**
     * The counters are plain ints; their setters accept any value as given, including negatives.
     */
    private int browseCountAfterUpload;
    private int browseCount;
    private int likeCount;
    private int authRule;
    private int myLike;
    private String sensitiveWord;
    private boolean showVote;
    private long activityTime;
    private String activityUrl;
    private String homeShareUrl;
    /**
     * The channel id is kept as a String rather than a number, so no parsing happens in this
     * class.
     */
    private String jpTvChannelId;
    /**
     * topicId and activityTime are longs while the other numeric fields are ints, so only their
     * setters accept values beyond the int range.
     */
    private long topicId;
    private int aliyunMediaQuality;
    private String webPublishUrl;
    /**
     * Written by setInteractivePublish and read back by getLotteryPublish, so both accessor names
     * refer to this one field.
     */
    private String interactivePublish;
    private String moxiPublishSpecUrl;
    //0没绑定1已绑定
    private int bindPhone;
    /**
     * wechatUrl and lineShareQrCode are plain strings with no format check; both read null until
     * their setters run.
     */
    private String wechatUrl;
    private String lineShareQrCode;

    public String getJpTvChannelId() {
        return jpTvChannelId;
    }

    public void setJpTvChannelId(String jpTvChannelId) {
        this.jpTvChannelId = jpTvChannelId;
    }

    /**
     * Returns whatever setInteractivePublish last stored, or null if it was never called.
     */
    public String getLotteryPublish() {
        return interactivePublish;
    }

    public void setInteractivePublish(String interactivePublish) {
        this.interactivePublish = interactivePublish;
    }

    public String getWebPublishUrl() {
        return webPublishUrl;
    }

    public void setWebPublishUrl(String webPublishUrl) {
        this.webPublishUrl = webPublishUrl;
    }

    public String getMoxiPublishSpecUrl() {
        return moxiPublishSpecUrl;
    }

    public void setMoxiPublishSpecUrl(String moxiPublishSpecUrl) {
        this.moxiPublishSpecUrl = moxiPublishSpecUrl;
    }

    /**
     * Returned as a raw int; this class does not map it or check its range.
     */
    public int getAliyunMediaQuality() {
        return aliyunMediaQuality;
    }

    public void setAliyunMediaQuality(int aliyunMediaQuality) {
        this.aliyunMediaQuality = aliyunMediaQuality;
    }

    /**
     * Returns the stored int as given; setBindPhone accepts any int, not only the two values
     * listed in the field comment.
     */
    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getHomeShareUrl() {
        return homeShareUrl;
    }

    public void setHomeShareUrl(String homeShareUrl) {
        this.homeShareUrl = homeShareUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getSensitiveWord() {
        return sensitiveWord;
    }

    public void setSensitiveWord(String sensitiveWord) {
        this.sensitiveWord = sensitiveWord;
    }

    public boolean isShowVote() {
        return showVote;
    }

    public void setShowVote(boolean showVote) {
        this.showVote = showVote;
    }

    public long getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(long activityTime) {
        this.activityTime = activityTime;
    }

    public int getTagCount() {
        return tagCount;
    }

    public void setTagCount(int tagCount) {
        this.tagCount = tagCount;
    }

    public int getBrowseCountAfterUpload() {
        return browseCountAfterUpload;
    }

    public void setBrowseCountAfterUpload(int browseCountAfterUpload) {
        this.browseCountAfterUpload = browseCountAfterUpload;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getAuthRule() {
        return authRule;
    }

    public void setAuthRule(int authRule) {
        this.authRule = authRule;
    }

    public int getMyLike() {
        return myLike;
    }

    public void setMyLike(int myLike) {
        this.myLike = myLike;
    }

    public String getWechatUrl() {
        return wechatUrl;
    }

    public void setWechatUrl(String wechatUrl) {
        this.wechatUrl = wechatUrl;
    }

    public String getLineShareQrCode() {
        return lineShareQrCode;
    }

    public void setLineShareQrCode(String lineShareQrCode) {
        this.lineShareQrCode = lineShareQrCode;
    }
}
