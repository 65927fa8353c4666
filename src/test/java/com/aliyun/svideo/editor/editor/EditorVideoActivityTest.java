package com.aliyun.svideo.editor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.aliyun.svideo.editor.R;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.sound.SelectEffectSound;
import com.aliyun.svideo.editor.msg.Dispatcher;
import com.aliyun.svideo.sdk.external.struct.effect.AudioEffectType;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.video_card_list.VideoTests;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * The editor of picked clips: music, sound effect and fades, then compose, cover, upload and
 * api/video/add.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorVideoActivityTest {

    private File movie;
    private File photo;

    @Before
    public void clips() throws Exception {
        Environment.getExternalStorageDirectory().mkdirs();
        photo = VideoTests.picture("photo.png");
        movie = new File(RuntimeEnvironment.getApplication().getCacheDir(), "movie.mp4");
        Files.write(movie.toPath(), "movie bytes".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void editsTheClipsWithMusicAndASoundEffectThenPublishesThem() throws Exception {
        Account account = VideoTests.signedIn("13800001201", "Editor");
        AppDriver driver = new AppDriver();
        EditorVideoActivity editor = (EditorVideoActivity) driver.start(VideoTests.editor(EditorVideoActivity.class,
                VideoTests.clip(photo, "image/png", 3000), VideoTests.clip(movie, "video/mp4", 2000)));
        TextView music = editor.findViewById(R.id.tv_music);
        AppDriver.waitUntil(() -> music.getText().length() > 0);

        editor.onBackPressed();
        AppDriver.idle();
        assertTrue(VideoTests.dialogTexts().contains("退出后编辑的内容将不会保存"));
        VideoTests.tap(VideoTests.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
        assertFalse(editor.isFinishing());

        VideoTests.click(editor, "换音乐");
        AppDriver.waitUntil(() -> VideoTests.findText(editor.getWindow().getDecorView(), "雨后") != null);
        VideoTests.click(editor, "雨后");
        AppDriver.waitUntil(() -> {
            View use = VideoTests.findText(editor.getWindow().getDecorView(), "使用");
            return use != null && use.isEnabled();
        });
        VideoTests.click(editor, "使用");
        assertEquals("雨后", music.getText().toString());
        assertTrue(VideoTests.findText(editor.getWindow().getDecorView(), "选择音乐") == null);

        EffectInfo echo = new EffectInfo();
        echo.id = 1;
        echo.audioEffectType = AudioEffectType.EFFECT_TYPE_ECHO;
        echo.soundWeight = 60;
        Dispatcher.getInstance().postMsg(new SelectEffectSound(echo, null));

        VideoTests.click(editor, "上传视频");
        AppDriver.waitUntil(() -> "上传成功，等待审核".equals(ShadowToast.getTextOfLatestToast()));
        List<Long> videos = AppDriver.server().videosOf(account.getUid());
        assertEquals(1, videos.size());
        Map<String, Object> video = AppDriver.server().video(videos.get(0));
        assertEquals(2, video.get("videoType"));
        assertEquals(0, video.get("status"));
        String composed = new String(download((String) video.get("url")), StandardCharsets.ISO_8859_1);
        JSONObject edit = new JSONObject(composed.substring(0, composed.indexOf('\n')));
        JSONArray tracks = edit.getJSONArray("music");
        assertEquals(1, tracks.length());
        assertTrue(tracks.getJSONObject(0).getString("path").endsWith("/music/6.mp3"));
        for (int i = 0; i < 2; i++) {
            JSONObject clip = edit.getJSONArray("clips").getJSONObject(i);
            assertEquals("EFFECT_TYPE_ECHO", clip.getString("soundEffect"));
            assertEquals(1000000, clip.getLong("fade"));
        }
        assertTrue(composed.contains("movie bytes"));
        assertTrue(download((String) video.get("cover")).length > 0);
        assertTrue(editor.isFinishing());
    }
}
