/*
 * Stand-in for the Aliyun short-video SDK's source part manager: the clips of the open project.
 */
package com.aliyun.qupai.editor;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;

import java.util.List;

public interface AliyunISourcePartManager {

    List<AliyunClip> getAllClips();
}
