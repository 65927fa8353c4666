package com.welnetro.dynamic.api;

import java.util.List;

/**
 * One video to play: its id (for its danmaku), title and the definitions it comes in.
 */
public class PlaybackInfo {
    private long videoId;
    private String title;
    private List<PlaybackItem> definitions;

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PlaybackItem> getDefinitions() {
        return definitions;
    }

    public void setItemList(List<PlaybackItem> definitions) {
        this.definitions = definitions;
    }

    /**
     * One definition: its URL, resolution (shown as its name, e.g. "720P") and file size.
     */
    public static class PlaybackItem {
        private String url;
        private String resolution;
        private String sizeText;
        private boolean selected;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public void setSizeText(String sizeText) {
            this.sizeText = sizeText;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
