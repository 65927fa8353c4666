/*
 * Stand-in for the Aliyun short-video demo's recorder: there is no camera, so "完成" keeps a
 * placeholder clip for the time the screen was open (at least a second) and opens it in the app's
 * editor (EditorVideoActivity) with an output of the recorder's ratio and resolution, and with
 * "type" and "videoId" when given.
 */
package com.aliyun.demo.recorder.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.svideo.base.AlivcSvideoEditParam;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public class AlivcSvideoRecordActivity extends Activity {

    private static final String EDITOR = "com.aliyun.svideo.editor.editor.EditorVideoActivity";

    private long openedAt;

    public static void startRecord(Context context, AliyunSnapVideoParam param, String entrance) {
        context.startActivity(intent(context, param, entrance));
    }

    public static void startRecord(Context context, AliyunSnapVideoParam param, String entrance, int type, long videoId) {
        context.startActivity(intent(context, param, entrance).putExtra("type", type).putExtra("videoId", videoId));
    }

    /**
     * status is the caller's own mark, kept with the others.
     */
    public static void startRecord(Context context, AliyunSnapVideoParam param, String entrance, int type, long videoId, int status) {
        context.startActivity(intent(context, param, entrance).putExtra("type", type).putExtra("videoId", videoId)
                .putExtra("status", status));
    }

    private static Intent intent(Context context, AliyunSnapVideoParam param, String entrance) {
        return new Intent(context, AlivcSvideoRecordActivity.class).putExtra("param", param).putExtra("entrance", entrance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openedAt = SystemClock.elapsedRealtime();
        TextView title = new TextView(this);
        title.setText("拍摄");
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finishRecording());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(done);
        setContentView(root);
    }

    private void finishRecording() {
        AliyunSnapVideoParam param = (AliyunSnapVideoParam) getIntent().getSerializableExtra("param");
        long duration = Math.max(1000, SystemClock.elapsedRealtime() - openedAt);
        File clip = new File(getCacheDir(), "record/" + System.currentTimeMillis() + ".mp4");
        try {
            clip.getParentFile().mkdirs();
            // The clip holds only a short UTF-8 text naming its duration, not video data, unlike
            // the library's recorder, which records camera footage; the editor gets this file as
            // its "video/mp4" input.
            Files.write(clip.toPath(), ("recording " + duration + "ms").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return;
        }
        MediaInfo info = new MediaInfo();
        info.filePath = clip.getAbsolutePath();
        info.mimeType = "video/mp4";
        info.duration = (int) duration;
        ArrayList<MediaInfo> clips = new ArrayList<>();
        clips.add(info);
        Intent editor = new Intent().setClassName(this, EDITOR)
                .putExtra("video_param", new AlivcSvideoEditParam.Build()
                        .setRatio(param.getRatioMode())
                        .setResolutionMode(param.getResolutionMode())
                        .setCropMode(param.getCropMode())
                        .setVideoQuality(param.getVideoQuality())
                        .build().generateVideoParam())
                .putParcelableArrayListExtra("key_media_info", clips);
        if (getIntent().hasExtra("type")) {
            editor.putExtra("type", getIntent().getIntExtra("type", 1))
                    .putExtra("videoId", getIntent().getLongExtra("videoId", 0));
        }
        startActivity(editor);
        finish();
    }
}
