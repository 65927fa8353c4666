package com.dravaren.common.event;

public class VideoPathEvent {

    /**
     * Local path of a chosen video clip.
     */
    private String videoPath;

    public VideoPathEvent(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
