package com.dravaren.common.bean;

import com.dravaren.common.player.VideoSource;

/**
 * Videos.
 */
public class VideoInfo {

    /**
     * One video file.
     */
    public static class VideosBean implements VideoSource {
        private String url;

        @Override
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
