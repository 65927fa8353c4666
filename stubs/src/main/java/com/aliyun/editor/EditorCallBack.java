/*
 * Stand-in for the Aliyun short-video SDK's EditorCallBack: what the editor tells its screen
 * while previewing (ready, end, progress, errors, render hooks).
 */
package com.aliyun.editor;

/**
 * Callbacks may come from the editor's own threads.
 */
public abstract class EditorCallBack {

    /**
     * Which render hooks the screen wants; kept as set.
     */
    public int mNeedRenderCallback;

    public abstract void onError(int errorCode);

    public abstract void onDataReady();

    public abstract void onEnd(int state);

    public abstract void onPlayProgress(long currentPlayTime, long currentStreamPlayTime);

    public abstract int onTextureRender(int srcTextureID, int width, int height);

    public abstract int onCustomRender(int srcTextureID, int width, int height);
}
