/*
 * Stand-in for the Aliyun short-video SDK's AliyunVideoParam: the output settings of a composed
 * video (size, scaling, frame rate, GOP, bitrate, quality, codec).
 */
package com.aliyun.svideo.sdk.external.struct.common;

import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

import java.io.Serializable;

/**
 * Built with {@link Builder}; travels between screens as a Serializable extra.
 */
public class AliyunVideoParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private int outputWidth;
    private int outputHeight;
    private VideoDisplayMode scaleMode;
    private int frameRate;
    private int gop;
    private int bitrate;
    private VideoQuality videoQuality;
    private VideoCodecs videoCodec;

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public VideoDisplayMode getScaleMode() {
        return scaleMode;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getGop() {
        return gop;
    }

    public int getBitrate() {
        return bitrate;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public VideoCodecs getVideoCodec() {
        return videoCodec;
    }

    public static class Builder {
        private final AliyunVideoParam param = new AliyunVideoParam();

        public Builder outputWidth(int width) {
            param.outputWidth = width;
            return this;
        }

        public Builder outputHeight(int height) {
            param.outputHeight = height;
            return this;
        }

        public Builder scaleMode(VideoDisplayMode mode) {
            param.scaleMode = mode;
            return this;
        }

        public Builder frameRate(int frameRate) {
            param.frameRate = frameRate;
            return this;
        }

        public Builder gop(int gop) {
            param.gop = gop;
            return this;
        }

        public Builder bitrate(int bitrate) {
            param.bitrate = bitrate;
            return this;
        }

        public Builder videoQuality(VideoQuality quality) {
            param.videoQuality = quality;
            return this;
        }

        public Builder videoCodec(VideoCodecs codec) {
            param.videoCodec = codec;
            return this;
        }

        public AliyunVideoParam build() {
            return param;
        }
    }
}
