package com.welnetro.dynamic.bean;

import java.util.List;

/**
 * A group of drama tags (a kind, such as the year or the genre) and its tags.
 */
public class JpTvTagBean {

    private String typeName;
    private List<JpTvTagListBean> jpTvTagList;

    public String getTypeName() {
        return typeName;
    }

    public List<JpTvTagListBean> getJpTvTagList() {
        return jpTvTagList;
    }

    public static class JpTvTagListBean {
        private long jpTvTagId;
        private String tagName;

        public long getJpTvTagId() {
            return jpTvTagId;
        }

        public String getTagName() {
            return tagName;
        }
    }
}
