/*
 * Stand-in for the Aliyun short-video demo's AlivcSvideoEditParam: the settings an import or edit
 * runs with, and the output parameters they give.
 */
package com.aliyun.svideo.base;

import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

import java.io.Serializable;

/**
 * Ratio 0 is 3:4, 1 is 1:1, 2 is 9:16; resolution 0..3 is 360, 480, 540 and 720 pixels wide.
 */
public class AlivcSvideoEditParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final int[] WIDTHS = {360, 480, 540, 720};

    private int ratio;
    private int resolutionMode;
    private boolean hasTailAnimation;
    private String entrance;
    private boolean openCrop;
    private VideoDisplayMode cropMode = VideoDisplayMode.FILL;
    private int frameRate = 25;
    private int gop = 125;
    private int bitrate;
    private VideoQuality videoQuality = VideoQuality.SSD;
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;

    public int getRatio() {
        return ratio;
    }

    public int getResolutionMode() {
        return resolutionMode;
    }

    public boolean isHasTailAnimation() {
        return hasTailAnimation;
    }

    public String getEntrance() {
        return entrance;
    }

    public VideoDisplayMode getCropMode() {
        return cropMode;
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

    /**
     * The output size from the resolution and the ratio, e.g. 720 x 1280 for resolution 3, ratio 2.
     */
    public AliyunVideoParam generateVideoParam() {
        int width = WIDTHS[Math.max(0, Math.min(resolutionMode, WIDTHS.length - 1))];
        int height = ratio == 0 ? width * 4 / 3 : ratio == 1 ? width : width * 16 / 9;
        return new AliyunVideoParam.Builder()
                .outputWidth(width)
                .outputHeight(height)
                .scaleMode(cropMode)
                .frameRate(frameRate)
                .gop(gop)
                .bitrate(bitrate)
                .videoQuality(videoQuality)
                .videoCodec(videoCodec)
                .build();
    }

    public static class Build {
        private final AlivcSvideoEditParam param = new AlivcSvideoEditParam();

        public Build setRatio(int ratio) {
            param.ratio = ratio;
            return this;
        }

        public Build setResolutionMode(int resolutionMode) {
            param.resolutionMode = resolutionMode;
            return this;
        }

        public Build setHasTailAnimation(boolean hasTailAnimation) {
            param.hasTailAnimation = hasTailAnimation;
            return this;
        }

        public Build setEntrance(String entrance) {
            param.entrance = entrance;
            return this;
        }

        public Build setIsOpenCrop(boolean openCrop) {
            param.openCrop = openCrop;
            return this;
        }

        public Build setCropMode(VideoDisplayMode cropMode) {
            param.cropMode = cropMode;
            return this;
        }

        public Build setFrameRate(int frameRate) {
            param.frameRate = frameRate;
            return this;
        }

        public Build setGop(int gop) {
            param.gop = gop;
            return this;
        }

        public Build setBitrate(int bitrate) {
            param.bitrate = bitrate;
            return this;
        }

        public Build setVideoQuality(VideoQuality videoQuality) {
            param.videoQuality = videoQuality;
            return this;
        }

        public Build setVideoCodec(VideoCodecs videoCodec) {
            param.videoCodec = videoCodec;
            return this;
        }

        public AlivcSvideoEditParam build() {
            return param;
        }
    }
}
