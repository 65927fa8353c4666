/*
 * Drives the clip editor end to end under Robolectric. It covers the back-press confirmation,
 * picking library music, posting an echo sound effect, and publishing. It checks that the server's
 * stored upload, decoded as a header line of edit JSON, carries the track, effect and fades.
 * Further cases cover a failing cover upload that the app retries until a retry dialog appears,
 * and replacing an existing video. That replacement is refused for another account's video and
 * works for one's own. Each case starts the editor through AppDriver and waits on text, toasts or
 * server state rather than fixed delays.
 */
package com.aliyun.svideo.editor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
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
        // The external storage root must exist before a later case can place thumbnail.jpg there.
        Environment.getExternalStorageDirectory().mkdirs();
        photo = VideoTests.picture("photo.png");
        movie = new File(RuntimeEnvironment.getApplication().getCacheDir(), "movie.mp4");
        // Plain text content, so its presence in the composed upload can be found with contains.
        Files.write(movie.toPath(), "movie bytes".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void editsTheClipsWithMusicAndASoundEffectThenPublishesThem() throws Exception {
        Account account = VideoTests.signedIn("13800001201", "Editor");
        AppDriver driver = new AppDriver();
        EditorVideoActivity editor = (EditorVideoActivity) driver.start(VideoTests.editor(EditorVideoActivity.class,
                VideoTests.clip(photo, "image/png", 3000), VideoTests.clip(movie, "video/mp4", 2000)));
        TextView music = editor.findViewById(R.id.tv_music);
        // The music label is filled once the editor has loaded, so later taps reach a ready
        // screen.
        AppDriver.waitUntil(() -> music.getText().length() > 0);

        editor.onBackPressed();
        AppDriver.idle();
        assertTrue(VideoTests.dialogTexts().contains("退出后编辑的内容将不会保存"));
        // Cancelling the exit dialog must leave the activity running.
        VideoTests.tap(VideoTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
        assertFalse(editor.isFinishing());

        VideoTests.click(editor, "换音乐");
        AppDriver.waitUntil(() -> VideoTests.findText(editor.getWindow().getDecorView(), "雨后") != null);
        // The library's pages have all come before a track is picked.
        driver.settle();
        VideoTests.click(editor, "雨后");
        AppDriver.waitUntil(() -> {
            View use = VideoTests.findText(editor.getWindow().getDecorView(), "使用");
            return use != null && use.isEnabled();
        });
        VideoTests.click(editor, "使用");
        assertEquals("雨后", music.getText().toString());
        // The chooser panel is gone once its title text no longer appears.
        assertTrue(VideoTests.findText(editor.getWindow().getDecorView(), "选择音乐") == null);

        EffectInfo echo = new EffectInfo();
        echo.id = 1;
        echo.audioEffectType = AudioEffectType.EFFECT_TYPE_ECHO;
        echo.soundWeight = 60;
        // Posts the echo choice through the message dispatcher, as the effect panel would, rather
        // than through a tap.
        Dispatcher.getInstance().postMsg(new SelectEffectSound(echo, null));

        VideoTests.click(editor, "上传视频");
        AppDriver.waitUntil(() -> "上传成功，等待审核".equals(ShadowToast.getTextOfLatestToast()));
        List<Long> videos = AppDriver.server().videosOf(account.getUid());
        assertEquals(1, videos.size());
        Map<String, Object> video = AppDriver.server().video(videos.get(0));
        assertEquals(2, video.get("videoType"));
        assertEquals(0, video.get("status"));
        // ISO-8859-1 maps each byte to one char, so binary content survives and indexOf finds the
        // first newline byte.
        String composed = new String(VideoTests.download((String) video.get("url")), StandardCharsets.ISO_8859_1);
        JSONObject edit = new JSONObject(composed.substring(0, composed.indexOf('\n')));
        JSONArray tracks = edit.getJSONArray("music");
        assertEquals(1, tracks.length());
        // The picked track is expected to be the library file music/6.mp3.
        assertTrue(tracks.getJSONObject(0).getString("path").endsWith("/music/6.mp3"));
        for (int i = 0; i < 2; i++) {
            JSONObject clip = edit.getJSONArray("clips").getJSONObject(i);
            assertEquals("EFFECT_TYPE_ECHO", clip.getString("soundEffect"));
            // A fade joins a clip to the next one, so the last clip has none.
            assertEquals(i == 0 ? 1000000 : 0, clip.optLong("fade"));
        }
        assertTrue(composed.contains("movie bytes"));
        assertTrue(VideoTests.download((String) video.get("cover")).length > 0);
        assertTrue(editor.isFinishing());
    }

    /**
     * Starts the editor from the intent, waits for the music label, then taps upload. It returns
     * the activity so callers can check its views.
     */
    private static EditorVideoActivity publish(android.content.Intent intent) {
        EditorVideoActivity editor = (EditorVideoActivity) new AppDriver().start(intent);
        TextView music = editor.findViewById(R.id.tv_music);
        AppDriver.waitUntil(() -> music.getText().length() > 0);
        // A tap within half a second of the last one (on the editor before) would be dropped.
        AppDriver.pause(600);
        VideoTests.click(editor, "上传视频");
        return editor;
    }

    /**
     * Lets the retries run: five seconds of the app's clock at a time until the condition holds.
     */
    private static void retrying(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds. Each sleeps 100 ms of real time and advances the main looper by 5 s,
        // so the app's clock moves at most 500 s.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
    }

    @Test
    public void aFailedUploadIsRetriedThenOfferedAgain() throws Exception {
        Account account = VideoTests.signedIn("13800001202", "Editor");
        // Making a directory at the cover path keeps a file from being written there, and the
        // first publish is expected to fail.
        File cover = new File(Environment.getExternalStorageDirectory(), "thumbnail.jpg");
        cover.mkdirs();
        EditorVideoActivity editor = publish(VideoTests.editor(EditorVideoActivity.class, VideoTests.clip(movie, "video/mp4", 2000)));
        retrying(() -> VideoTests.dialogTexts().contains("视频上传失败，请重试"));
        assertTrue(AppDriver.server().videosOf(account.getUid()).isEmpty());
        // The dialog is checked again after the empty video list, so it was still showing.
        assertTrue(VideoTests.dialogTexts().contains("视频上传失败，请重试"));

        cover.delete();
        // Replaces the directory with a real blue picture, so the retry can succeed.
        VideoTests.picture(cover, Color.BLUE);
        VideoTests.tap(VideoTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "再试一次"));
        retrying(() -> AppDriver.server().videosOf(account.getUid()).size() == 1);
        // A single video clip is expected to publish with videoType 0, while the photo-and-video
        // case above expects 2.
        assertEquals(0, AppDriver.server().video(AppDriver.server().videosOf(account.getUid()).get(0)).get("videoType"));
    }

    @Test
    public void anotherTypeReplacesTheGivenVideoAndARefusalLeavesUploadOn() throws Exception {
        Account account = VideoTests.signedIn("13800001203", "Editor");
        Account other = AppDriver.server().addAccount("13800001204", "pw", "Other");
        String old = AppDriver.server().baseUrl() + "files/music/1.wav";
        // Both videos start with the same url, so a later change to one shows which was replaced.
        long mine = AppDriver.server().addVideo(account.getUid(), old, old);
        long theirs = AppDriver.server().addVideo(other.getUid(), old, old);

        EditorVideoActivity refused = publish(VideoTests.editor(EditorVideoActivity.class, VideoTests.clip(photo, "image/png", 3000))
                .putExtra("type", 2).putExtra("videoId", theirs));
        AppDriver.waitUntil(() -> "不能修改别人的视频".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the upload button stays enabled and the other account's video keeps
        // its url.
        assertTrue(refused.findViewById(R.id.tv_upload).isEnabled());
        assertEquals(old, AppDriver.server().video(theirs).get("url"));

        publish(VideoTests.editor(EditorVideoActivity.class, VideoTests.clip(photo, "image/png", 3000))
                .putExtra("type", 2).putExtra("videoId", mine));
        // The own video's url changing is the sign the replacement finished.
        AppDriver.waitUntil(() -> !old.equals(AppDriver.server().video(mine).get("url")));
        assertEquals(0, AppDriver.server().video(mine).get("status"));
        // Replacement updates the existing record and adds no new one.
        assertEquals(1, AppDriver.server().videosOf(account.getUid()).size());
    }
}
