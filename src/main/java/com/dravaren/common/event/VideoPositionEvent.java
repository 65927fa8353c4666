package com.dravaren.common.event;

public class VideoPositionEvent {

    /**
     * Position of the video the personal page shows.
     */
    private int position;

    public VideoPositionEvent(int position) {
        this.position = position;
    }
}
