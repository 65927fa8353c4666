package com.welnetro.dynamic.bean;

/**
 * A danmaku the server took: its id, sender, video and text.
 */
public class BarrageSendBean {
    private String id;
    private int uid;
    private int videoId;
    private String content;

    public String getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getContent() {
        return content;
    }
}
