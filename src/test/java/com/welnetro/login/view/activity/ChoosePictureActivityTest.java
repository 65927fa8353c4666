/*
 * Runs the registration-video flow under Robolectric. openChooser grants storage permissions, puts
 * one green picture in the gallery, gives every media source a fixed duration, and starts the
 * picture chooser. The first test dismisses the tips dialog, picks the picture, waits for music in
 * the editor and uploads. It then checks that the test server holds a video and a cover under its
 * base URL, and that main is in the activity stack. The second test checks that a double tap opens
 * one editor with one picture, and that a later pick opens a new editor that again holds only one.
 */
package com.welnetro.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.base.AlivcSvideoEditParam;
import com.aliyun.svideo.editor.editor.EditorVideoFirstRegisterActivity;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.utils.ActivityStack;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.login.R;
import com.welnetro.standin.Account;
import com.welnetro.video_card_list.VideoTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Map;

/**
 * The registration video: a picture from the gallery becomes a video with music, which is
 * uploaded with its cover and registered as the user's video.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePictureActivityTest {

    /**
     * Opens the chooser on a gallery that holds one picture.
     */
    private static Activity openChooser(AppDriver driver) throws Exception {
        // Storage permissions are granted before the chooser starts, so it reads the gallery
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Environment.getExternalStorageDirectory().mkdirs();
        // The picture lies under DCIM/Camera in external storage; the tests wait for exactly one
        // gallery row to match it.
        VideoTests.picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/me.png"), Color.GREEN);
        // Each source the shadow MediaPlayer opens reports a duration of 4000 ms and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // A bare Activity serves as the caller of the static start. The edit parameters carry
        // ratio 2 and resolution mode 3 into the chooser.
        ChoosePictureActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), new AlivcSvideoEditParam.Build().setRatio(2).setResolutionMode(3).build());
        return driver.settle();
    }

    @Test
    public void aPickedPictureBecomesTheRegisteredVideo() throws Exception {
        Account account = VideoTests.signedIn("13800001801", "New");
        AppDriver driver = new AppDriver();
        Activity chooser = openChooser(driver);
        assertTrue(chooser instanceof ChoosePictureActivity);
        // The picture tips dialog shows when the chooser opens; tapping its button records in
        // PreferenceCache that the tips were shown.
        assertTrue(VideoTests.dialogTexts().contains("我知道了"));
        VideoTests.tap(VideoTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了"));
        assertTrue(PreferenceCache.isPictureTipsShown());

        RecyclerView gallery = chooser.findViewById(R.id.activity_choose_picture_rv);
        // Gallery rows load asynchronously; one child matches the one picture placed in storage.
        AppDriver.waitUntil(() -> gallery.getChildCount() == 1);
        VideoTests.tap(gallery.getChildAt(0));
        Activity editor = driver.settle();
        assertTrue(editor instanceof EditorVideoFirstRegisterActivity);
        TextView music = editor.findViewById(com.aliyun.svideo.editor.R.id.tv_music);
        // Waits until the editor shows a music name before tapping upload.
        AppDriver.waitUntil(() -> music.getText().length() > 0);

        VideoTests.click(editor, "上传视频");
        // The upload counts as done once the server lists one video for the signed-in user's uid.
        AppDriver.waitUntil(() -> AppDriver.server().videosOf(account.getUid()).size() == 1);
        Map<String, Object> video = AppDriver.server().video(AppDriver.server().videosOf(account.getUid()).get(0));
        // Both the video file and its cover were uploaded to the test server, so both URLs start
        // with its base URL.
        assertTrue(((String) video.get("url")).startsWith(AppDriver.server().baseUrl()));
        assertTrue(((String) video.get("cover")).startsWith(AppDriver.server().baseUrl()));
        driver.settle();
        // After registration both the editor and the chooser are finishing, and MainActivity is in
        // the activity stack.
        assertTrue(editor.isFinishing() && chooser.isFinishing());
        assertTrue(ActivityStack.getInstance().hasActivity(MainActivity.class));
    }

    @Test
    public void aDoubleTappedPictureIsEditedOnceAndNotAgainWithTheNextPick() throws Exception {
        VideoTests.signedIn("13800001802", "New");
        AppDriver driver = new AppDriver();
        Activity chooser = openChooser(driver);
        VideoTests.tap(VideoTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了"));
        RecyclerView gallery = chooser.findViewById(R.id.activity_choose_picture_rv);
        AppDriver.waitUntil(() -> gallery.getChildCount() == 1);
        VideoTests.tap(gallery.getChildAt(0));
        // A second tap on the same row before settling must neither open a second editor nor add
        // the picture twice.
        VideoTests.tap(gallery.getChildAt(0));
        Activity editor = driver.settle();
        assertEquals(1, editor.getIntent().getParcelableArrayListExtra("key_media_info").size());

        editor.finish();
        assertEquals(chooser, driver.settle());
        // A 600 ms pause separates the next tap from the earlier double tap.
        AppDriver.pause(600);
        VideoTests.tap(gallery.getChildAt(0));
        Activity again = driver.settle();
        assertTrue(again instanceof EditorVideoFirstRegisterActivity && again != editor);
        // The new editor gets only this pick, not the earlier picture plus this one.
        assertEquals(1, again.getIntent().getParcelableArrayListExtra("key_media_info").size());
    }
}
