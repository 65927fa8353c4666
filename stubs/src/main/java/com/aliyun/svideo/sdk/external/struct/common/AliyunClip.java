/*
 * Stand-in for the Aliyun short-video SDK's AliyunClip: one source file of an editing project.
 */
package com.aliyun.svideo.sdk.external.struct.common;

/**
 * A clip has an id, unique in the process, its source path and how long it lasts (ms).
 */
public abstract class AliyunClip {

    private static int nextId = 1;

    private final int id;
    private final String source;

    protected AliyunClip(String source) {
        synchronized (AliyunClip.class) {
            this.id = nextId++;
        }
        this.source = source;
    }

    public int getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    /**
     * How long the clip plays, in milliseconds.
     */
    public abstract long getDuration();
}
