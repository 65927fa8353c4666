/*
 * Runs the personal video card screen against the test's ApiServer, opened directly by intent. One
 * test opens it with no extras and waits for the owner's name. The other tests go through
 * tapScreenButton, which signs in, stores a video, opens the card through PersonalActivity.start
 * and taps its screen button. One then checks that the options dialog stays up. The other goes
 * through the gallery and editor to upload a video built from a picture and a clip, then decodes
 * what the server received.
 */
package com.evveza.personal.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;

import com.aliyun.svideo.editor.MediaActivity;
import com.aliyun.svideo.editor.editor.EditorVideoActivity;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.video_card_list.VideoTests;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The personal video card, which nothing in the app starts, opened by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    @Test
    public void showsTheUsersCardFromTheServer() {
        Account me = AppDriver.server().addAccount("13900010801", "pw", "Mira");
        String url = AppDriver.server().baseUrl() + "files/music/3.wav";
        // The same URL is passed twice to addVideo, so the account has a video before the screen
        // loads.
        AppDriver.server().addVideo(me.getUid(), url, url);
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        // Started with no extras, so the card can only come from the signed-in account.
        Activity personal = driver.start(new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class));
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(personal).contains("Mira"));
        assertTrue(personal instanceof PersonalActivity);
    }

    /**
     * Signs Mira in with a video and the camera and storage permissions, opens her card with the
     * given status and taps its screen button; answers the video's id.
     */
    private static long tapScreenButton(AppDriver driver, String phone, int status) {
        // Camera, audio and storage permissions are granted up front, so the shoot and import
        // paths do not stop at permission prompts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Account me = VideoTests.signedIn(phone, "Mira");
        String url = AppDriver.server().baseUrl() + "files/music/3.wav";
        long video = AppDriver.server().addVideo(me.getUid(), url, url);
        // A bare activity, built and set up only as the context PersonalActivity.start launches
        // from. The intent it records is then started by the driver.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalActivity.start(host, url, 15, video, 0, status);
        Activity personal = driver.start(Shadows.shadowOf(host).getNextStartedActivity());
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(personal).contains("Mira"));
        // The name is waited for first, so the card has loaded before its screen button is tapped.
        personal.findViewById(com.evveza.personal.R.id.iv_screen).performClick();
        return video;
    }

    @Test
    public void theOptionsOpenedWhenTheReplaceCheckAnswersStayOpen() {
        AppDriver driver = new AppDriver();
        tapScreenButton(driver, "13900010803", 1);
        // Waits for the dialog that holds the delete option, not just any dialog.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("删除视频"));
        // settle lets the remaining pending work run; the dialog must still be showing with all
        // three options afterwards.
        driver.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(Arrays.asList("拍摄新视频", "上传新视频", "删除视频")));
    }

    @Test
    public void replacesTheVideoWithAnImportedVideoAndPicture() throws Exception {
        File movie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "import_clip.mp4");
        movie.getParentFile().mkdirs();
        Files.write(movie.toPath(), "imported movie".getBytes(StandardCharsets.UTF_8));
        // The clip is a short text file; its 2000 ms duration is registered for its path so the
        // app reads a length for it.
        ShadowMediaMetadataRetriever.addMetadata(movie.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // A one-colour picture in the public Pictures directory.
        File photo = VideoTests.picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "import_photo.png"), 0xFF3366CC);
        AppDriver driver = new AppDriver();
        long video = tapScreenButton(driver, "13900010802", 0);
        // The video's URL before replacement; a change away from it marks the upload as done.
        String old = AppDriver.server().baseUrl() + "files/music/3.wav";
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        VideoTests.tap(VideoTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传新视频"));
        Activity gallery = driver.settle();
        assertTrue(gallery instanceof MediaActivity);
        // The photo is picked first, then the movie, and that order becomes the clip order checked
        // below.
        for (String name : new String[]{photo.getName(), movie.getName()}) {
            ArrayList<View> cells = new ArrayList<>();
            // findViewsWithText matches content descriptions here and appends to cells, so the
            // wait ends once a cell for the file is listed.
            AppDriver.waitUntil(() -> {
                gallery.getWindow().getDecorView().findViewsWithText(cells, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                return !cells.isEmpty();
            });
            cells.get(0).performClick();
            AppDriver.idle();
        }
        VideoTests.click(gallery, "下一步");
        EditorVideoActivity editor = (EditorVideoActivity) driver.settle();
        // The upload waits until the editor's music label has text.
        AppDriver.waitUntil(() -> editor.findViewById(com.aliyun.svideo.editor.R.id.tv_music) != null
                && ((android.widget.TextView) editor.findViewById(com.aliyun.svideo.editor.R.id.tv_music)).getText().length() > 0);
        AppDriver.pause(600);
        VideoTests.click(editor, "上传视频");
        AppDriver.waitUntil(() -> !old.equals(AppDriver.server().video(video).get("url")));

        // ISO-8859-1 maps each byte to one character, so the downloaded bytes survive decoding
        // whatever they are.
        String composed = new String(VideoTests.download((String) AppDriver.server().video(video).get("url")), StandardCharsets.ISO_8859_1);
        // The text up to the first newline is JSON describing the clips; the rest follows it.
        JSONArray clips = new JSONObject(composed.substring(0, composed.indexOf('\n'))).getJSONArray("clips");
        assertEquals(2, clips.length());
        assertEquals(photo.getAbsolutePath(), clips.getJSONObject(0).getString("source"));
        // The picture clip is expected at 3000 ms and the movie at the 2000 ms registered above.
        assertEquals(3000, clips.getJSONObject(0).getLong("duration"));
        assertTrue(clips.getJSONObject(1).getString("source").endsWith(movie.getName()));
        assertEquals(2000, clips.getJSONObject(1).getLong("duration"));
        // The movie file's own bytes must be carried in the uploaded data.
        assertTrue(composed.contains("imported movie"));
    }
}
