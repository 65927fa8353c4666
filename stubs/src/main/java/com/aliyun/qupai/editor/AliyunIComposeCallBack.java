/*
 * Stand-in for the Aliyun short-video SDK's AliyunIComposeCallBack: reports a compose run. The
 * calls come from the composing thread.
 */
package com.aliyun.qupai.editor;

public interface AliyunIComposeCallBack {

    void onComposeError(int errorCode);

    void onComposeProgress(int progress);

    void onComposeCompleted();
}
