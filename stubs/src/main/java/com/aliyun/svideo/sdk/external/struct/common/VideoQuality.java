/*
 * Stand-in for the Aliyun short-video SDK's VideoQuality: the encoder's quality level.
 */
package com.aliyun.svideo.sdk.external.struct.common;

/**
 * SSD is the highest quality.
 */
public enum VideoQuality {
    SSD
}
