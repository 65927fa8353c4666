/*
 * Stand-in for the Aliyun short-video SDK's editor engine. It renders nothing: it keeps the
 * project's clips and the effects put on them (music, mix weights, sound effects, transitions),
 * follows the play state, and composes by writing one file that holds a JSON description of the
 * edit followed by the bytes of every clip and of the music, in order.
 */
package com.aliyun.qupai.editor.impl;

import android.content.Context;
import android.view.SurfaceView;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.editor.EffectType;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunISourcePartManager;
import com.aliyun.qupai.import_core.ProjectConfig;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.AudioEffectType;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionFade;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Error codes: -1 the project cannot be read, -2 the editor is not initialised, -3 no such clip
 * or music.
 */
final class ProjectEditor implements AliyunIEditor {

    private final String projectPath;
    private final EditorCallBack callBack;
    private ProjectConfig project;
    private boolean playing;
    private boolean paused;
    private long position;
    private int volume;
    private int lastMixId;
    /**
     * Applied music by mix id, and the weight of each mix.
     */
    private final Map<Integer, EffectBean> music = new LinkedHashMap<>();
    private final Map<Integer, Integer> mixWeights = new LinkedHashMap<>();
    private final Map<Integer, TransitionFade> transitions = new LinkedHashMap<>();
    /**
     * Sound effect per clip id, with its weight.
     */
    private final Map<Integer, AudioEffectType> soundEffects = new LinkedHashMap<>();
    private final Map<Integer, Integer> soundWeights = new LinkedHashMap<>();

    ProjectEditor(String projectPath, EditorCallBack callBack) {
        this.projectPath = projectPath;
        this.callBack = callBack;
    }

    /**
     * The surface view and context are ignored, so nothing is drawn on the view; the SDK's editor
     * renders its preview into that surface.
     */
    @Override
    public synchronized int init(SurfaceView surfaceView, Context context) {
        try {
            project = ProjectConfig.read(projectPath);
        } catch (IOException e) {
            return -1;
        }
        callBack.onDataReady();
        return 0;
    }

    /**
     * An empty body in this stub, so the mode has no effect; in the SDK it sets how the preview is
     * fitted to the view.
     */
    @Override
    public void setDisplayMode(VideoDisplayMode mode) {
    }

    @Override
    public synchronized void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Ignored in this stub; the SDK's editor fills the area around the preview with this colour.
     */
    @Override
    public void setFillBackgroundColor(int color) {
    }

    /**
     * Only the flags change here; position never advances with time, unlike the SDK's player,
     * which moves through the stream while playing.
     */
    @Override
    public synchronized int play() {
        if (project == null) {
            return -2;
        }
        playing = true;
        paused = false;
        return 0;
    }

    @Override
    public synchronized int pause() {
        if (playing) {
            playing = false;
            paused = true;
        }
        return 0;
    }

    @Override
    public synchronized int resume() {
        if (paused) {
            playing = true;
            paused = false;
        }
        return 0;
    }

    @Override
    public int replay() {
        seek(0);
        return play();
    }

    @Override
    public int seek(long time) {
        synchronized (this) {
            if (project == null) {
                return -2;
            }
            position = Math.max(0, Math.min(time, getStreamDuration()));
        }
        callBack.onDataReady();
        return 0;
    }

    @Override
    public synchronized boolean isPlaying() {
        return playing;
    }

    @Override
    public synchronized boolean isPaused() {
        return paused;
    }

    @Override
    public synchronized void onDestroy() {
        playing = false;
        paused = false;
    }

    /**
     * Writes the effects into the project file.
     */
    @Override
    public synchronized int saveEffectToLocal() {
        if (project == null) {
            return -2;
        }
        try {
            project.saveEffects(describeEffects());
            return 0;
        } catch (IOException | JSONException e) {
            return -1;
        }
    }

    @Override
    public synchronized int setTransition(int clipIndex, TransitionFade transition) {
        if (project == null || clipIndex < 0 || clipIndex >= project.getClips().size()) {
            return -3;
        }
        transitions.put(clipIndex, transition);
        return 0;
    }

    @Override
    public synchronized int audioEffect(int clipId, AudioEffectType type, int weight) {
        if (clip(clipId) == null) {
            return -3;
        }
        soundEffects.put(clipId, type);
        soundWeights.put(clipId, weight);
        return 0;
    }

    @Override
    public synchronized int removeAudioEffect(int clipId, AudioEffectType type) {
        if (type != null && type == soundEffects.get(clipId)) {
            soundEffects.remove(clipId);
            soundWeights.remove(clipId);
        }
        return 0;
    }

    @Override
    public synchronized void resetEffect(EffectType type) {
        if (type == EffectType.EFFECT_TYPE_MIX) {
            mixWeights.clear();
        }
    }

    @Override
    public AliyunISourcePartManager getSourcePartManager() {
        return () -> project == null ? new ArrayList<>() : new ArrayList<>(project.getClips());
    }

    @Override
    public synchronized long getStreamDuration() {
        return getClipStartTime(project == null ? 0 : project.getClips().size());
    }

    @Override
    public synchronized long getClipStartTime(int clipIndex) {
        long start = 0;
        if (project != null) {
            List<AliyunClip> clips = project.getClips();
            for (int i = 0; i < clipIndex && i < clips.size(); i++) {
                start += clips.get(i).getDuration() * 1000;
            }
        }
        return start;
    }

    @Override
    public synchronized int getVideoWidth() {
        return project == null ? 0 : project.getWidth();
    }

    @Override
    public synchronized int getVideoHeight() {
        return project == null ? 0 : project.getHeight();
    }

    @Override
    public synchronized int applyMusic(EffectBean bean) {
        if (bean.getPath() == null || !new File(bean.getPath()).isFile()) {
            return -3;
        }
        lastMixId++;
        music.put(lastMixId, bean);
        mixWeights.put(lastMixId, bean.getWeight());
        return lastMixId;
    }

    @Override
    public synchronized int removeMusic(EffectBean bean) {
        boolean removed = music.values().removeIf(applied -> applied == bean);
        mixWeights.keySet().retainAll(music.keySet());
        return removed ? 0 : -3;
    }

    @Override
    public synchronized int getMusicLastApplyId() {
        return lastMixId;
    }

    @Override
    public synchronized int applyMusicMixWeight(int mixId, int weight) {
        if (!music.containsKey(mixId)) {
            return -3;
        }
        mixWeights.put(mixId, weight);
        return 0;
    }

    /**
     * Only the output width and height of param are used, and only as numbers in the JSON; the SDK
     * encodes the video with the frame rate, bitrate, codec and quality that param holds.
     */
    @Override
    public int compose(AliyunVideoParam param, String outputPath, AliyunIComposeCallBack composeCallBack) {
        final JSONObject description;
        final List<File> parts = new ArrayList<>();
        synchronized (this) {
            if (project == null) {
                return -2;
            }
            try {
                description = describeEffects()
                        .put("width", param == null ? project.getWidth() : param.getOutputWidth())
                        .put("height", param == null ? project.getHeight() : param.getOutputHeight())
                        .put("duration", getStreamDuration());
            } catch (JSONException e) {
                return -1;
            }
            for (AliyunClip clip : project.getClips()) {
                parts.add(new File(clip.getSource()));
            }
            for (EffectBean bean : music.values()) {
                parts.add(new File(bean.getPath()));
            }
        }
        Thread thread = new Thread(() -> write(outputPath, description, parts, composeCallBack), "compose");
        thread.start();
        return 0;
    }

    private static void write(String outputPath, JSONObject description, List<File> parts, AliyunIComposeCallBack composeCallBack) {
        File output = new File(outputPath);
        output.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(output)) {
            out.write((description.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < parts.size(); i++) {
                out.write(Files.readAllBytes(parts.get(i).toPath()));
                composeCallBack.onComposeProgress((i + 1) * 100 / parts.size());
            }
        } catch (IOException e) {
            output.delete();
            composeCallBack.onComposeError(-1);
            return;
        }
        composeCallBack.onComposeCompleted();
    }

    private AliyunClip clip(int clipId) {
        if (project != null) {
            for (AliyunClip clip : project.getClips()) {
                if (clip.getId() == clipId) {
                    return clip;
                }
            }
        }
        return null;
    }

    /**
     * The edit as JSON: the clips with their transition and sound effect, the music with its mix
     * weight, and the volume.
     */
    private JSONObject describeEffects() throws JSONException {
        JSONArray clips = new JSONArray();
        List<AliyunClip> all = project.getClips();
        for (int i = 0; i < all.size(); i++) {
            AliyunClip clip = all.get(i);
            JSONObject item = new JSONObject().put("source", clip.getSource()).put("duration", clip.getDuration());
            if (transitions.containsKey(i)) {
                item.put("fade", transitions.get(i).getOverlapDuration());
            }
            if (soundEffects.containsKey(clip.getId())) {
                item.put("soundEffect", soundEffects.get(clip.getId()).name())
                        .put("soundWeight", soundWeights.get(clip.getId()));
            }
            clips.put(item);
        }
        JSONArray tracks = new JSONArray();
        for (Map.Entry<Integer, EffectBean> entry : music.entrySet()) {
            EffectBean bean = entry.getValue();
            Integer weight = mixWeights.get(entry.getKey());
            tracks.put(new JSONObject().put("path", bean.getPath()).put("streamStart", bean.getStreamStartTime())
                    .put("streamDuration", bean.getStreamDuration()).put("weight", weight == null ? 0 : weight));
        }
        return new JSONObject().put("clips", clips).put("music", tracks).put("volume", volume);
    }
}
