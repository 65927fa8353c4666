/*
 * Stand-in for the Aliyun short-video SDK's VideoDisplayMode: how a picture fills the output
 * frame.
 */
package com.aliyun.svideo.sdk.external.struct.common;

/**
 * FILL crops the picture to cover the whole frame.
 */
public enum VideoDisplayMode {
    FILL
}
