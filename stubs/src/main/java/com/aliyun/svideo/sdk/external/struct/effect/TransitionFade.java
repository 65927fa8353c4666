/*
 * Stand-in for the Aliyun short-video SDK's TransitionFade: a cross-fade between a clip and the
 * next one.
 */
package com.aliyun.svideo.sdk.external.struct.effect;

/**
 * The two clips overlap for overlapDuration microseconds.
 */
public class TransitionFade {

    private long overlapDuration;

    public long getOverlapDuration() {
        return overlapDuration;
    }

    public void setOverlapDuration(long overlapDuration) {
        this.overlapDuration = overlapDuration;
    }
}
