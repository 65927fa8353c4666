/*
 * Carries one danmaku's id, sender uid, video id and text; having only getters, it lets other code
 * read these values but never change them.
 */
package com.welnetro.dynamic.bean;

/**
 * A danmaku as the server took it.
 */
public class BarrageSendBean {

    private String id;
    private int uid;
    private long videoId;
    private String content;

    public String getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getContent() {
        return content;
    }
}
