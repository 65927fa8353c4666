/*
 * Stand-in for GSYVideoPlayer's GSYVideoProgressListener: the playing position as it moves.
 */
package com.shuyu.gsyvideoplayer.listener;

/**
 * progress and secProgress in percent, the positions in milliseconds.
 */
public interface GSYVideoProgressListener {

    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
