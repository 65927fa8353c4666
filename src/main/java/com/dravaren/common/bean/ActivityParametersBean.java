/*
 * Mutable holder for activity settings: nine private fields, each read and written only through
 * its own getter and setter, with no validation or conversion. Until a setter runs, the String
 * fields are null, activityInWidth and activityTime are 0, and showVote is false.
 */
package com.dravaren.common.bean;

public class ActivityParametersBean {
    private String activityUrl;
    private String activityUrlH5;
    private String homeShareUrl;
    private String activityBubble;
    private String activityInIcon;
    /**
     * Stored as a raw int with no unit or range check, so zero or negative values pass through
     * unchanged.
     */
    private int activityInWidth;
    private String activityInText;
    private boolean showVote;
    /**
     * Held as a long next to showVote; showVote, activityTime, activityUrl and homeShareUrl have
     * the same names and types as fields in InitAfterLoginInfo.
     */
    private long activityTime;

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

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getActivityUrlH5() {
        return activityUrlH5;
    }

    public void setActivityUrlH5(String activityUrlH5) {
        this.activityUrlH5 = activityUrlH5;
    }

    public String getHomeShareUrl() {
        return homeShareUrl;
    }

    public void setHomeShareUrl(String homeShareUrl) {
        this.homeShareUrl = homeShareUrl;
    }

    public String getActivityBubble() {
        return activityBubble;
    }

    public void setActivityBubble(String activityBubble) {
        this.activityBubble = activityBubble;
    }

    public String getActivityInIcon() {
        return activityInIcon;
    }

    public void setActivityInIcon(String activityInIcon) {
        this.activityInIcon = activityInIcon;
    }

    public int getActivityInWidth() {
        return activityInWidth;
    }

    public void setActivityInWidth(int activityInWidth) {
        this.activityInWidth = activityInWidth;
    }

    public String getActivityInText() {
        return activityInText;
    }

    public void setActivityInText(String activityInText) {
        this.activityInText = activityInText;
    }
}
