/*
 * Robolectric tests drive publishing from the main screen's publish type chooser through the two
 * publish steps. chooseKind starts the app signed in, clicks one kind in the chooser and returns
 * the first step; expectToast taps a button and compares the newest toast. The video test meets
 * each missing-field prompt in order, puts a file in the public movies folder before the camera
 * pick, then saves a draft and checks both the stored draft and that the server has no dynamic.
 * The image-set test picks two pictures and a cover, publishes, then runs UploadService on the
 * draft to see the work reach the server.
 */
package com.welnetro.dynamic.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.PublishDynamicInfo;
import com.dravaren.common.service.UploadService;
import com.dravaren.common.widget.dialog.PublishTypeDialog;
import com.welnetro.dynamic.R;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Publishing a video work or an image set from the publish type chooser, in two steps.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishVideoActivityTest {

    /**
     * A fresh start of the app has no publish in progress (the draft holder is process-wide).
     */
    @Before
    public void clearPublishInProgress() {
        PublishDynamicInfo.getInstance().setDynamicInfo(null);
    }

    /**
     * Starts the app signed in and picks a kind in the publish type chooser, as the works tab's
     * publish icon opens it; returns the first step.
     */
    private static PublishVideoActivity chooseKind(AppDriver driver, Account account, int kindId) {
        // The account is stored before launch so the app opens signed in, and the cast below
        // expects the main screen to be in front.
        AppDriver.storeAccount(account);
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();
        new PublishTypeDialog().show(main, null);
        // Idling lets the dialog's fragment transaction commit; without it getFragments would not
        // yet contain the chooser.
        AppDriver.idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PublishTypeDialog) {
                ((PublishTypeDialog) fragment).getDialog().findViewById(kindId).performClick();
            }
        }
        // The cast throws if the click did not open the first publish step.
        return (PublishVideoActivity) driver.settle();
    }

    /**
     * Each test passes texts that differ from the toast before them, so a match shows this tap
     * raised a new toast.
     */
    private static void expectToast(View button, String text) {
        PublishActivityTest.tap(button);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoWorkChecksTitleVideoChannelAndSourceThenSavesADraft() throws Exception {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900006101", "pw", "Filmer");
        AppDriver driver = new AppDriver();
        PublishVideoActivity step1 = chooseKind(driver, me, R.id.cl_video_works);
        View next = step1.findViewById(R.id.tv_next);
        // The title is checked before the video, so filling the title is what moves the prompt on
        // to the video.
        expectToast(next, "请输入标题");
        ((EditText) step1.findViewById(R.id.et_title)).setText("海边日落");
        expectToast(next, "请上传视频");
        // The camera pick below returns this file, so it must exist in the movies folder before
        // the click; a few bytes keep it from being empty.
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File video = new File(movies, "sunset.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        step1.findViewById(R.id.iv_camera).performClick();
        driver.runForResult(step1);
        // Once a video is picked its delete icon shows and the camera is disabled, so a second
        // video cannot be added.
        assertEquals(View.VISIBLE, step1.findViewById(R.id.iv_delete_video).getVisibility());
        assertFalse(step1.findViewById(R.id.iv_camera).isEnabled());

        PublishActivityTest.tap(next);
        PublishVideoSecondStepActivity step2 = (PublishVideoSecondStepActivity) driver.settle();
        View publish = step2.findViewById(R.id.tv_publish);
        // Publishing with no channel stops at the channel prompt before any other second-step
        // check.
        expectToast(publish, "请选择分区-频道");
        PublishActivityTest.pickChannel(step2, step2.findViewById(R.id.publish_selector_channel_rl), "音乐", "原创");
        // Switching to reprint makes a source required, which the next tap shows before a source
        // is typed.
        step2.findViewById(R.id.tv_reprint).performClick();
        expectToast(publish, "请注明来源");
        ((EditText) step2.findViewById(R.id.et_source)).setText("某音乐人");
        ((EditText) step2.findViewById(R.id.write_lable_et)).setText("夕阳");
        // The tag is only added when this button is clicked; typing alone does not add it.
        step2.findViewById(R.id.add_lable_tv).performClick();

        PublishActivityTest.tap(step2.findViewById(R.id.tv_save));
        // Saving finishes later than the tap returns, so the test waits for the saved toast
        // instead of checking at once.
        AppDriver.waitUntil(() -> "草稿已保存".equals(ShadowToast.getTextOfLatestToast()));
        // 350 ms of animation time pass before the creative centre start is read.
        AppDriver.animate(350);
        Intent center = PublishActivityTest.nextStarted();
        assertEquals("com.evveza.personal.view.activity.CreativeCenterActivity", center.getComponent().getClassName());
        // A saved draft opens the creative centre with type 2; the published image set below opens
        // it with no type extra.
        assertEquals(2, center.getIntExtra("type", 0));
        DynamicInfo draft = PublishActivityTest.latestDraft(0);
        // A saved video work has status 1 and work type 3, and 302 is the server's id for the
        // music channel picked above.
        assertEquals(1, draft.getStatus());
        assertEquals(3, draft.getWorkType());
        assertEquals("海边日落", draft.getTitle());
        assertEquals(video.getAbsolutePath(), draft.getVideoUrl());
        assertEquals(302, draft.getChannelId());
        assertEquals("某音乐人", draft.getReproducedSource());
        assertTrue(draft.getTags().contains("夕阳"));
        // Saving a draft sends nothing to the server.
        assertTrue(server.dynamicsOf(me.getUid()).isEmpty());
    }

    @Test
    public void imageSetNeedsPicturesAndACoverThenIsPublishedAsAWork() throws Exception {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900006102", "pw", "Shooter");
        AppDriver driver = new AppDriver();
        PublishVideoActivity step1 = chooseKind(driver, me, R.id.cl_photographic_works);
        ((EditText) step1.findViewById(R.id.et_title)).setText("山间");
        View next = step1.findViewById(R.id.tv_next);
        // The title is already set, so the first prompt is for pictures.
        expectToast(next, "请上传图片");
        File first = PublishActivityTest.providePicture("hill1.png");
        PublishActivityTest.providePicture("hill2.png");
        step1.findViewById(R.id.iv_camera).performClick();
        driver.runForResult(step1);
        assertEquals(2, ((RecyclerView) step1.findViewById(R.id.rv_image)).getAdapter().getItemCount());

        PublishActivityTest.tap(next);
        PublishVideoSecondStepActivity step2 = (PublishVideoSecondStepActivity) driver.settle();
        PublishActivityTest.pickChannel(step2, step2.findViewById(R.id.publish_selector_channel_rl), "日剧", "日剧讨论");
        View publish = step2.findViewById(R.id.tv_publish);
        expectToast(publish, "请添加封面");
        // Moving the first picture's modified time a minute ahead makes it the newest file, and it
        // is the picture the cover pick returns, as the cover check on the draft shows.
        first.setLastModified(System.currentTimeMillis() + 60000);
        step2.findViewById(R.id.iv_cover).performClick();
        driver.runForResult(step2);
        assertEquals(View.VISIBLE, step2.findViewById(R.id.iv_delete_cover).getVisibility());

        PublishActivityTest.tap(publish);
        AppDriver.animate(350);
        Intent center = PublishActivityTest.nextStarted();
        assertEquals("com.evveza.personal.view.activity.CreativeCenterActivity", center.getComponent().getClassName());
        assertFalse(center.hasExtra("type"));
        DynamicInfo draft = PublishActivityTest.latestDraft(2);
        // Publishing rather than saving leaves the draft with status 100.
        assertEquals(100, draft.getStatus());
        assertEquals(first.getAbsolutePath(), draft.getCover());

        // The creative centre's upload of the work
        Intent upload = new Intent(RuntimeEnvironment.getApplication(), UploadService.class).putExtra("info", draft);
        // The work reaches the server only through this upload service, started with flags 0 and
        // start id 1.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        AppDriver.waitUntil(() -> !server.dynamicsOf(me.getUid()).isEmpty());
        Map<String, Object> work = server.dynamic(server.dynamicsOf(me.getUid()).get(0));
        // The uploaded image set has business and work type 2, both picture URLs and no video URL.
        assertEquals(2, work.get("businessType"));
        assertEquals(2, work.get("workType"));
        assertEquals("山间", work.get("title"));
        assertEquals(2, ((List<?>) work.get("imageUrl")).size());
        assertEquals("日剧讨论", work.get("channelName"));
        assertNull(work.get("videoUrl"));
    }
}
