/*
 * Stand-in for GSYVideoPlayer's GSYMediaPlayerListener: what the video manager tells the player
 * view about its media player.
 */
package com.shuyu.gsyvideoplayer.listener;

/**
 * The events of a playing media player.
 */
public interface GSYMediaPlayerListener {

    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();

    void onBackFullscreen();

    void onVideoPause();

    void onVideoResume();
}
