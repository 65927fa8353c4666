package com.dravaren.common.bean;

import com.dravaren.common.player.VideoSource;

import java.util.List;

/**
 * One user's video card: the user, their videos and their tags.
 */
public class VideoInfo {

    private UserInfo userInfo;
    private List<VideosBean> videos;
    private List<String> myTag;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    public List<String> getMyTag() {
        return myTag;
    }

    /**
     * One video. status 0 and 5 are in review, 1 passed, 2 refused; length is in seconds. The card
     * copies its user and tags onto each video.
     */
    public static class VideosBean implements VideoSource {
        private long id;
        private String url;
        private String cover;
        private int length;
        private int status;
        private UserInfo userInfo;
        private List<String> myTag;

        public long getId() {
            return id;
        }

        @Override
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCover() {
            return cover;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public int getStatus() {
            return status;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public List<String> getMyTag() {
            return myTag;
        }

        public void setMyTag(List<String> myTag) {
            this.myTag = myTag;
        }
    }
}
