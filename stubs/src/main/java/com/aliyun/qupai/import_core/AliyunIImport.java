/*
 * Stand-in for the Aliyun short-video SDK's AliyunIImport: collects clips and writes the editing
 * project that the editor and the thumbnail fetcher open.
 */
package com.aliyun.qupai.import_core;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

/**
 * Set the output, add the clips in order, then write the project and release.
 */
public interface AliyunIImport {

    void setVideoParam(AliyunVideoParam param);

    void addMediaClip(AliyunClip clip);

    /**
     * Writes the project file and returns its path, or null when it cannot be written.
     */
    String generateProjectConfigure();

    void release();
}
