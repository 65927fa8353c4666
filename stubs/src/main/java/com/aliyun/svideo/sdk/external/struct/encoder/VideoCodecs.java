/*
 * Stand-in for the Aliyun short-video SDK's VideoCodecs: which H.264 encoder composes the output.
 */
package com.aliyun.svideo.sdk.external.struct.encoder;

/**
 * The hardware encoder.
 */
public enum VideoCodecs {
    H264_HARDWARE
}
