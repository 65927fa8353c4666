package com.dravaren.common.event;

import java.io.Serializable;

/**
 * Which video a screen acts on: its type, id and the action asked for.
 */
public class VideoTypeEvent implements Serializable {

    private int type;
    private long videoId;
    private int action;

    public VideoTypeEvent(int type, long videoId, int action) {
        this.type = type;
        this.videoId = videoId;
        this.action = action;
    }
}
