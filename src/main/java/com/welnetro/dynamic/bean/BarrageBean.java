package com.welnetro.dynamic.bean;

import java.util.List;

/**
 * The danmaku of one video in a time window.
 */
public class BarrageBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One danmaku: its text at videoTime (whole seconds into the video), sent by uid.
     */
    public static class ListBean {
        private String id;
        private int uid;
        private int videoId;
        private long videoTime;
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

        public long getVideoTime() {
            return videoTime;
        }

        public String getContent() {
            return content;
        }
    }
}
