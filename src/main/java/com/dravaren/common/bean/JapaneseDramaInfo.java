package com.dravaren.common.bean;

import java.io.Serializable;

/**
 * A drama series as lists and search results show it.
 */
public class JapaneseDramaInfo implements Serializable {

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
}
