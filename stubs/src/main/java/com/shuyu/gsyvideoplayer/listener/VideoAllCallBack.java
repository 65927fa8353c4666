/*
 * Stand-in for GSYVideoPlayer's VideoAllCallBack: the playback moments a screen hears about.
 */
package com.shuyu.gsyvideoplayer.listener;

/**
 * Each call gets the video's URL and then its title and the player.
 */
public interface VideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
