/*
 * Stand-in for the Aliyun short-video SDK's AliyunIEditor: previews an editing project with music,
 * sound effects and transitions, and composes it into one output file.
 */
package com.aliyun.qupai.editor;

import android.content.Context;
import android.view.SurfaceView;

import com.aliyun.editor.EffectType;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.AudioEffectType;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionFade;

/**
 * Times are in microseconds. Methods that return int answer 0 on success.
 */
public interface AliyunIEditor {

    int init(SurfaceView surfaceView, Context context);

    void setDisplayMode(VideoDisplayMode mode);

    void setVolume(int volume);

    void setFillBackgroundColor(int color);

    int play();

    int pause();

    int resume();

    int replay();

    int seek(long time);

    boolean isPlaying();

    boolean isPaused();

    void onDestroy();

    int saveEffectToLocal();

    int setTransition(int clipIndex, TransitionFade transition);

    int audioEffect(int clipId, AudioEffectType type, int weight);

    int removeAudioEffect(int clipId, AudioEffectType type);

    void resetEffect(EffectType type);

    AliyunISourcePartManager getSourcePartManager();

    long getStreamDuration();

    long getClipStartTime(int clipIndex);

    int getVideoWidth();

    int getVideoHeight();

    /**
     * Mixes the music in and returns its mix id.
     */
    int applyMusic(EffectBean music);

    int removeMusic(EffectBean music);

    int getMusicLastApplyId();

    int applyMusicMixWeight(int mixId, int weight);

    /**
     * Starts composing to outputPath; the callback reports from the composing thread.
     */
    int compose(AliyunVideoParam param, String outputPath, AliyunIComposeCallBack callBack);
}
