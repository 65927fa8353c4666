/*
 * Stand-in for the Aliyun short-video demo's EffectInfo: an effect chosen in an editor panel
 * (music track or sound effect). Times are in milliseconds.
 */
package com.aliyun.svideo.editor.effects.control;

import com.aliyun.svideo.sdk.external.struct.effect.AudioEffectType;

public class EffectInfo {

    public int id;
    public String title;
    public UIEditorPage type;
    /**
     * Where the music plays in the video, and which window of the track plays.
     */
    public long startTime;
    public long endTime;
    public long streamStartTime;
    public long streamEndTime;
    public int musicWeight;
    /**
     * True when only the mix weight changed, false for a new track.
     */
    public boolean isAudioMixBar;
    public int mixId;
    public AudioEffectType audioEffectType;
    public int soundWeight;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
