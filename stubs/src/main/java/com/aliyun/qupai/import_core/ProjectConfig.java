/*
 * Stand-in for the Aliyun short-video SDK's project file: the output size and the clips of an
 * editing project, and the effects the editor saved into it, kept as JSON.
 */
package com.aliyun.qupai.import_core;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One project: where it is stored, its output size, its clips and the saved effects.
 */
public final class ProjectConfig {

    private File file;
    private int width;
    private int height;
    private final List<AliyunClip> clips = new ArrayList<>();
    private JSONObject effects = new JSONObject();

    static ProjectConfig create(AliyunVideoParam param, List<AliyunClip> clips) {
        ProjectConfig config = new ProjectConfig();
        config.width = param == null ? 0 : param.getOutputWidth();
        config.height = param == null ? 0 : param.getOutputHeight();
        config.clips.addAll(clips);
        return config;
    }

    /**
     * Reads the project at path.
     */
    public static ProjectConfig read(String path) throws IOException {
        ProjectConfig config = new ProjectConfig();
        config.file = new File(path);
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(config.file.toPath()), StandardCharsets.UTF_8));
            config.width = json.getInt("width");
            config.height = json.getInt("height");
            JSONArray clips = json.getJSONArray("clips");
            for (int i = 0; i < clips.length(); i++) {
                JSONObject clip = clips.getJSONObject(i);
                if ("video".equals(clip.getString("type"))) {
                    config.clips.add(new AliyunVideoClip.Builder().source(clip.getString("source"))
                            .startTime(clip.getLong("start")).endTime(clip.getLong("end")).build());
                } else {
                    config.clips.add(new AliyunImageClip.Builder().source(clip.getString("source"))
                            .duration(clip.getLong("duration")).build());
                }
            }
            config.effects = json.optJSONObject("effects") == null ? new JSONObject() : json.getJSONObject("effects");
        } catch (JSONException e) {
            throw new IOException("bad project " + path, e);
        }
        return config;
    }

    /**
     * Writes the project to file and returns its path.
     */
    String save(File file) throws IOException {
        this.file = file;
        save();
        return file.getAbsolutePath();
    }

    /**
     * Stores these effects in the project file.
     */
    public void saveEffects(JSONObject effects) throws IOException {
        this.effects = effects;
        save();
    }

    private void save() throws IOException {
        try {
            JSONObject json = new JSONObject().put("width", width).put("height", height).put("effects", effects);
            JSONArray array = new JSONArray();
            for (AliyunClip clip : clips) {
                JSONObject item = new JSONObject().put("source", clip.getSource());
                if (clip instanceof AliyunVideoClip) {
                    AliyunVideoClip video = (AliyunVideoClip) clip;
                    item.put("type", "video").put("start", video.getStartTime()).put("end", video.getEndTime());
                } else {
                    item.put("type", "image").put("duration", clip.getDuration());
                }
                array.put(item);
            }
            json.put("clips", array);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<AliyunClip> getClips() {
        return Collections.unmodifiableList(clips);
    }

    public JSONObject getEffects() {
        return effects;
    }

    /**
     * The clip that plays at this time (ms), or the last one past the end; null when there is none.
     */
    public AliyunClip clipAt(long timeMs) {
        long start = 0;
        for (AliyunClip clip : clips) {
            start += clip.getDuration();
            if (timeMs < start) {
                return clip;
            }
        }
        return clips.isEmpty() ? null : clips.get(clips.size() - 1);
    }
}
