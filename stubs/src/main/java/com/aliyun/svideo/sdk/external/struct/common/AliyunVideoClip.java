/*
 * Stand-in for the Aliyun short-video SDK's AliyunVideoClip: a video source trimmed to a window.
 */
package com.aliyun.svideo.sdk.external.struct.common;

/**
 * Plays the source from startTime to endTime (ms).
 */
public class AliyunVideoClip extends AliyunClip {

    private final long startTime;
    private final long endTime;

    private AliyunVideoClip(String source, long startTime, long endTime) {
        super(source);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public long getDuration() {
        return Math.max(0, endTime - startTime);
    }

    public static class Builder {
        private String source;
        private long startTime;
        private long endTime;

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder startTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder endTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public AliyunVideoClip build() {
            return new AliyunVideoClip(source, startTime, endTime);
        }
    }
}
