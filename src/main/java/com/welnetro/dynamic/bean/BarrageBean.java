package com.welnetro.dynamic.bean;

import java.util.List;

/**
 * The danmaku of a video between two times.
 */
public class BarrageBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One danmaku: its text, who sent it, and the second of the video it belongs to.
     */
    public static class ListBean {
        private String id;
        private int uid;
        private long videoId;
        private long videoTime;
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

        public long getVideoTime() {
            return videoTime;
        }

        public String getContent() {
            return content;
        }
    }
}
