/*
 * Walks UploadMyVideoActivity through the whole flow with one AppDriver. It waits until the
 * screen's video card is filled. It opens the cover editor and checks the extras it gets. It then
 * re-uploads through the recorder and editor until the server holds a second video. settle returns
 * the activity that was started last, so each step reads the screen that the click before it
 * opened.
 */
package com.welnetro.video_card_list.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.aliyun.demo.recorder.activity.AlivcSvideoRecordActivity;
import com.aliyun.svideo.editor.editor.EditorVideoActivity;
import com.aliyun.svideo.editor.publish.CoverEditActivity;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.video_card_list.R;
import com.welnetro.video_card_list.VideoTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * My video: it plays, its file goes to the cover editor, and a re-upload records, edits and
 * publishes a new one that the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadMyVideoActivityTest {

    @Test
    public void showsMyVideoEditsItsCoverAndTakesANewOne() throws Exception {
        // Created up front so files the screens write under external storage have a parent
        // directory.
        Environment.getExternalStorageDirectory().mkdirs();
        Account account = VideoTests.signedIn("13800001301", "Me");
        String url = AppDriver.server().baseUrl() + "files/music/2.wav";
        // addVideo stores the video as reviewed, so the screen has a video to show and play.
        long id = AppDriver.server().addVideo(account.getUid(), url, url);
        AppDriver driver = new AppDriver();
        UploadMyVideoActivity screen = (UploadMyVideoActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), UploadMyVideoActivity.class));
        CardView card = screen.findViewById(R.id.cv_video);
        // The card gets a child only after the screen has loaded the video, so the clicks below
        // wait for it.
        AppDriver.waitUntil(() -> card.getChildCount() > 0);

        VideoTests.click(screen, "编辑封面");
        Activity cover = driver.settle();
        assertTrue(cover instanceof CoverEditActivity);
        // The key is used as it stands, "vidseo_path".
        assertEquals(1, cover.getIntent().getIntExtra("type", 0));
        assertEquals(id, cover.getIntent().getLongExtra("video_id", 0));
        // The file handed to the cover editor must hold exactly the bytes the server serves at the
        // video URL.
        assertArrayEquals(VideoTests.download(url), Files.readAllBytes(new File(cover.getIntent().getStringExtra("vidseo_path")).toPath()));
        // Finishing the cover editor brings the upload screen back on top for the next click.
        cover.finish();

        VideoTests.click(screen, "重新上传");
        Activity recorder = driver.settle();
        assertTrue(recorder instanceof AlivcSvideoRecordActivity);
        VideoTests.click(recorder, "完成");
        EditorVideoActivity editor = (EditorVideoActivity) driver.settle();
        assertEquals(10, editor.getIntent().getIntExtra("type", 0));
        TextView music = editor.findViewById(com.aliyun.svideo.editor.R.id.tv_music);
        // Upload is pressed only after the editor shows a music name, so the editor has finished
        // loading.
        AppDriver.waitUntil(() -> music.getText().length() > 0);
        VideoTests.click(editor, "上传视频");
        // Two videos on the server means the upload added a new one and did not only change the
        // first.
        AppDriver.waitUntil(() -> AppDriver.server().videosOf(account.getUid()).size() == 2);
        AppDriver.waitUntil(editor::isFinishing);
        assertTrue(!screen.isFinishing());

        VideoTests.click(screen, "编辑封面");
        String path = driver.settle().getIntent().getStringExtra("vidseo_path");
        // After the re-upload, the cover editor gets the composed output file instead of the
        // earlier download.
        assertTrue(path, path.endsWith("/output_compose.mp4"));
    }
}
