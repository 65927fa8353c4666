package com.dravaren.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A drama series as lists and search results show it.
 */
public class JapaneseDramaInfo implements MultiItemEntity, Serializable {

    private int jpTvId;
    private String cover;
    private String name;
    private String summary;
    private int playNumber;
    private String lastNum;

    public int getJpTvId() {
        return jpTvId;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public int getPlayNumber() {
        return playNumber;
    }

    /**
     * The latest episode, as the server words it.
     */
    public String getLastNum() {
        return lastNum;
    }

    /**
     * Search results list a drama as item type 1.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
