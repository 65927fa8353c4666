/*
 * Stand-in for the Aliyun VOD player's IAliyunVodPlayer: the player and its listeners.
 */
package com.aliyun.vodplayer.media;

import android.view.Surface;

/**
 * Prepare a source, then start; listeners are called on the main thread.
 */
public interface IAliyunVodPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnErrorListener {
        void onError(int errorCode, int errorEvent, String errorMsg);
    }

    interface OnLoadingListener {
        void onLoadStart();

        void onLoadEnd();

        void onLoadProgress(int percent);
    }

    interface OnTimeExpiredErrorListener {
        void onTimeExpiredError();
    }

    void prepareAsync(AliyunLocalSource source);

    void setSurface(Surface surface);

    void setCirclePlay(boolean circlePlay);

    void start();

    void pause();

    void resume();

    void stop();

    void release();

    boolean isPlaying();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnFirstFrameStartListener(OnFirstFrameStartListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnLoadingListener(OnLoadingListener listener);

    void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener listener);
}
