package com.dravaren.common.event;

import com.dravaren.common.bean.DynamicInfo;

/**
 * Progress and result of publishing a draft. publishState 0 carries progress (0-100), 1 is
 * success with the new dynamic id, 2 is failure with a message.
 */
public class PublishResultEvent {

    private int progress;
    private int publishState;
    private String message;
    private DynamicInfo dynamicInfo;
    private long dynamicId;

    public PublishResultEvent(int progress, int publishState) {
        this.progress = progress;
        this.publishState = publishState;
    }

    public PublishResultEvent(int progress, int publishState, String message, DynamicInfo dynamicInfo, long dynamicId) {
        this(progress, publishState);
        this.message = message;
        this.dynamicInfo = dynamicInfo;
        this.dynamicId = dynamicId;
    }

    public int getProgress() {
        return progress;
    }

    public int getPublishState() {
        return publishState;
    }

    public String getMessage() {
        return message;
    }

    public long getDynamicId() {
        return dynamicId;
    }
}
