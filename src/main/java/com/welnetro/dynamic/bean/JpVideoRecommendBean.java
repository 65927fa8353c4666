package com.welnetro.dynamic.bean;

/**
 * A drama series in a list: followed series and recommendations.
 */
public class JpVideoRecommendBean {

    private int jpTvId;
    private String name;
    private String cover;
    private String summary;
    private String lastNum;
    private int serialize;

    public int getJpTvId() {
        return jpTvId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getSummary() {
        return summary;
    }

    public String getLastNum() {
        return lastNum;
    }

    /**
     * 0 finished, 1 still coming out.
     */
    public int getSerialize() {
        return serialize;
    }
}
