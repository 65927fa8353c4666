/*
 * Stand-in for the Aliyun short-video SDK's EffectBean: a music track to mix into a project.
 */
package com.aliyun.svideo.sdk.external.struct.effect;

/**
 * The track's file, where it starts in the video and which window of the file plays (all in
 * microseconds), and its mix weight (0-100).
 */
public class EffectBean {

    private int id;
    private String path;
    private long startTime;
    private long duration;
    private long streamStartTime;
    private long streamDuration;
    private int weight;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStreamStartTime() {
        return streamStartTime;
    }

    public void setStreamStartTime(long streamStartTime) {
        this.streamStartTime = streamStartTime;
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    public void setStreamDuration(long streamDuration) {
        this.streamDuration = streamDuration;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
