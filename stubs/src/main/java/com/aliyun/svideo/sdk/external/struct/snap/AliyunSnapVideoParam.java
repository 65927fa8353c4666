/*
 * Stand-in for the Aliyun short-video SDK's AliyunSnapVideoParam: the recorder's settings (frame
 * ratio, crop mode, quality, resolution).
 */
package com.aliyun.svideo.sdk.external.struct.snap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;

import java.io.Serializable;

/**
 * Ratio 0 is 3:4, 1 is 1:1, 2 is 9:16; resolution 0..3 is 360, 480, 540 and 720 pixels wide.
 */
public class AliyunSnapVideoParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private int ratioMode;
    private VideoDisplayMode cropMode;
    private VideoQuality videoQuality;
    private int resolutionMode;

    public int getRatioMode() {
        return ratioMode;
    }

    public VideoDisplayMode getCropMode() {
        return cropMode;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public int getResolutionMode() {
        return resolutionMode;
    }

    public static class Builder {
        private final AliyunSnapVideoParam param = new AliyunSnapVideoParam();

        public Builder setRatioMode(int ratioMode) {
            param.ratioMode = ratioMode;
            return this;
        }

        public Builder setCropMode(VideoDisplayMode cropMode) {
            param.cropMode = cropMode;
            return this;
        }

        public Builder setVideoQuality(VideoQuality videoQuality) {
            param.videoQuality = videoQuality;
            return this;
        }

        public Builder setResolutionMode(int resolutionMode) {
            param.resolutionMode = resolutionMode;
            return this;
        }

        public AliyunSnapVideoParam build() {
            return param;
        }
    }
}
