/*
 * Holds a user id, display text, original text and content text for a custom message attachment.
 * Only contentText and showText pass through JSON; uid and originalText are reachable only through
 * their setters and getters.
 */
package com.netease.nim.uikit.expand.view.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description: 翻译的Attachment
 */
public class TranslateAttachment extends CustomAttachment {
    // 用户id
    private long uid;
    // 展示文本
    private String showText;

    // 原文文本
    private String originalText;

    //内容文本
    private String contentText;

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

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public TranslateAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A null object or an absent key leaves the field unchanged; uid and originalText are not
        // read here.
        if (data != null) {
            if (data.containsKey("contentText")) {
                this.contentText = data.getString("contentText");
            }
            if (data.containsKey("showText")) {
                this.showText = data.getString("showText");
            }
        }
    }

    @Override
    protected JSONObject packData() {
        // Writes the same two keys that parseData reads, so those two values round-trip while the
        // other two stay on this instance only.
        JSONObject data = new JSONObject();
        data.put("contentText", contentText);
        data.put("showText", showText);

        return data;
    }
}
