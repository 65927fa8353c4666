/*
 * Process-wide singleton that plays one audio file at a time through a single MediaPlayer.
 * playVoice tears down any current player and then prepares a new one asynchronously. Playback
 * starts in the prepared callback. The optional VoicePlayListener hears ready just before start,
 * and stop when a non-looping track ends.
 */
package com.netease.nim.uikit.expand.utils;

import android.media.MediaPlayer;

/**
 * 音频播放
 */
public class MediaPlayUtils {

    private MediaPlayer player;//音乐播放器
    private boolean isRemuse = true;//是否重置
    private VoicePlayListener voicePlayListener;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first access to Helper, so get needs no
     * locking.
     */
    private final static class Helper {
        private final static MediaPlayUtils INSTANCE = new MediaPlayUtils();
    }

    private MediaPlayUtils() {
    }

    public static MediaPlayUtils get() {
        return Helper.INSTANCE;
    }

    /**
     * Called first in playVoice so a new track never overlaps the previous one. Returns 0 after
     * stopping and releasing the player, and -1 when no player exists.
     */
    public int restPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            return 0;
        }
        return -1;
    }

    /**
     * 是否播放中
     */
    public boolean isPlaying() {
        if (player != null && player.isPlaying()) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * 设置是否重置
     */
    public void setRemuse(boolean isRemuse) {
        this.isRemuse = isRemuse;
    }

    /**
     * 重置为true
     */
    public void resetRemuse() {
        isRemuse = true;
    }

    /**
     * Returns 0 as soon as asynchronous preparation has been started, not when audio actually
     * plays. An exception during setup returns -1 after the half-built player is released and
     * nulled.
     */
    public int playVoice(String audioPath, boolean isLoop, float volume) {
        restPlayer();
        synchronized (this) {
            resetRemuse();
            try {
                player = new MediaPlayer();
                player.setDataSource(audioPath);
                player.setVolume(volume, volume);
                player.prepareAsync();
                player.setOnPreparedListener(mp -> {
                    if (voicePlayListener != null) {
                        voicePlayListener.ready();
                    }
                    // start is only valid once the player is prepared, which is why it runs in
                    // this callback rather than right after prepareAsync.
                    mp.start();
                });
                player.setOnCompletionListener(mp -> {
                    // Looping is done by restarting in the completion callback rather than with
                    // setLooping, so stop is never reported for a looping track.
                    if (isLoop) {
                        mp.start();
                    } else {
                        if (voicePlayListener != null) {
                            voicePlayListener.stop();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (player != null) {
                    player.release();
                    player = null;
                }
                return -1;
            }
        }
        return 0;
    }

    public void setVoicePlayListener(VoicePlayListener voicePlayListener) {
        this.voicePlayListener = voicePlayListener;
    }

    public interface VoicePlayListener {
        void ready();

        void stop();
    }
}
