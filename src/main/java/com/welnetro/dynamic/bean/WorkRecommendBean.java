/*
 * Carries one recommended work's ids, counts, title, cover, image URLs, author nick and video
 * length text; with getters only, other code reads these values but never changes them.
 */
package com.welnetro.dynamic.bean;

import java.util.List;

/**
 * A work recommended next to a dynamic.
 */
public class WorkRecommendBean {

    private long id;
    /**
     * type and workType are two separate ints; nothing here gives meaning to their values.
     */
    private int type;
    private int workType;
    private int viewCount;
    private int playNum;
    private int barrageNum;
    private String title;
    private String cover;
    /**
     * Returned as stored, with no copy or null check, so callers can get null or, if the list is
     * mutable, change the list held here.
     */
    private List<String> imageUrl;
    private String nick;
    private String videoLengthName;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getWorkType() {
        return workType;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getPlayNum() {
        return playNum;
    }

    public int getBarrageNum() {
        return barrageNum;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public String getNick() {
        return nick;
    }

    public String getVideoLengthName() {
        return videoLengthName;
    }
}
