/*
 * Carries an avatar URL, user id, display text and original text for a custom message attachment.
 * parseData and packData use the same four JSON keys, so a packed object parsed into a fresh
 * instance gives back the same values.
 */
package com.netease.nim.uikit.expand.view.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description: 喜欢的消息体
 */
public class LikeAttachment extends CustomAttachment {

    // 用户头像
    private String userIconUrl;
    // 用户id
    private long uid;
    // 展示文本
    private String showText;

    // 原文文本
    private String originalText;


    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }


    public LikeAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Each key is read only if present. A null object or a missing key keeps the current
        // field, so a new instance keeps uid 0 and null strings.
        if (data != null) {
            if (data.containsKey("userIconUrl")) {
                this.userIconUrl = data.getString("userIconUrl");
            }
            if (data.containsKey("uid")) {
                this.uid = data.getLong("uid");
            }
            if (data.containsKey("showText")) {
                this.showText = data.getString("showText");
            }
            if (data.containsKey("originalText")) {
                this.originalText = data.getString("originalText");
            }
        }
    }

    @Override
    protected JSONObject packData() {
        // put is called for all four fields on every call, whatever their current values, under
        // the keys parseData looks for.
        JSONObject data = new JSONObject();
        data.put("userIconUrl", userIconUrl);
        data.put("showText", showText);
        data.put("uid", uid);
        data.put("originalText",originalText);

        return data;
    }
}
