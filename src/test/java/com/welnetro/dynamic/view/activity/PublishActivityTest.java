/*
 * Publishes dynamics from the home tab's publish icon and follows each one until it appears in a
 * freshly started feed. A text dynamic is posted from the screen directly. Picture, voice and
 * video dynamics are first saved as local drafts while the creative centre opens, then uploaded by
 * starting UploadService with the draft, as the creative centre would. The helpers handle sign-in
 * and opening the screen, taps spaced past the 500 ms window, picking a channel in
 * ChannelSelectorDialog, placing media in shared folders the pickers read, and waiting for started
 * screens and stored drafts. The publish holder is process-wide, so it is cleared before every
 * test.
 */
package com.welnetro.dynamic.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.PublishDynamicInfo;
import com.dravaren.common.database.AppDataBase;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.service.UploadService;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.widget.ChannelSelectorDialog;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Publishing a dynamic from the home tab's publish icon.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    /**
     * A fresh start of the app has no publish in progress (the draft holder is process-wide).
     */
    @Before
    public void clearPublishInProgress() {
        // A draft left over from an earlier test would otherwise carry into the next one.
        PublishDynamicInfo.getInstance().setDynamicInfo(null);
    }

    /**
     * Signs in, starts the app and opens the publish screen from the home tab.
     */
    static PublishActivity openPublish(AppDriver driver, Account account) {
        AppDriver.storeAccount(account);
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();
        main.findViewById(R.id.iv_publish).performClick();
        return (PublishActivity) driver.settle();
    }

    /**
     * Taps a view as a person would; taps less than 500 ms apart count as one.
     */
    static void tap(View view) {
        // Moves both the scheduler clock (600 ms) and wall time (550 ms) past the 500 ms window
        // before clicking. After the click, the looper runs whatever work the click posted.
        AppDriver.animate(600);
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        view.performClick();
        AppDriver.idle();
    }

    /**
     * Picks partition and channel in the selector that the chip opens.
     */
    static void pickChannel(android.app.Activity screen, View chip, String partition, String channel) {
        chip.performClick();
        AppDriver.idle();
        // Takes the last ChannelSelectorDialog among the fragments. Its own window holds the
        // partition and channel lists.
        ChannelSelectorDialog dialog = null;
        for (Fragment fragment : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChannelSelectorDialog) {
                dialog = (ChannelSelectorDialog) fragment;
            }
        }
        View root = dialog.getDialog().getWindow().getDecorView();
        if (AppDriver.findText(root, partition) == null) {
            // The last partitions lie below the half-screen dialog's fold
            RecyclerView left = root.findViewById(R.id.zone_left_rv);
            left.scrollToPosition(left.getAdapter().getItemCount() - 1);
            AppDriver.animate(100);
        }
        AppDriver.findText(root, partition).performClick();
        // As in tapRow, the channel name sits inside its row, so the click goes to the row that
        // contains it.
        AppDriver.idle();
        ((View) AppDriver.findText(root, channel).getParent()).performClick();
        AppDriver.idle();
    }

    /**
     * Puts a picture the picker will offer into the shared Pictures folder.
     */
    static File providePicture(String name) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small real PNG, 8 by 6 pixels, so the picker's image decoding succeeds.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Waits for the next screen started by class name and returns its intent.
     */
    static Intent nextStarted() {
        // The one-element array carries the polled intent out of the lambda. Each poll takes the
        // next started intent from the application, not from one activity.
        Intent[] next = new Intent[1];
        AppDriver.waitUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The newest local draft of this business type, once the drafts database holds one.
     */
    static DynamicInfo latestDraft(int businessType) {
        long uid = UserSession.getInstance().getUid();
        DynamicInfo[] found = new DynamicInfo[1];
        // Each poll runs the query on a separate single thread and blocks on get until it returns,
        // and polling stops once a draft is found. A failed query is rethrown unchecked so the
        // wait fails at once. The executor is shut down whether or not a draft turns up.
        ExecutorService reader = Executors.newSingleThreadExecutor();
        try {
            AppDriver.waitUntil(() -> {
                try {
                    found[0] = reader.submit(() -> AppDataBase.getInstance().getDynamicDao()
                            .getLatestByUidAndBusinessType(uid, businessType)).get();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return found[0] != null;
            });
        } finally {
            reader.shutdown();
        }
        return found[0];
    }

    static void addLabel(PublishActivity screen, String label) {
        ((EditText) screen.findViewById(R.id.write_lable_et)).setText(label);
        screen.findViewById(R.id.add_lable_tv).performClick();
    }

    @Test
    public void textDynamicWithChannelAndLabelsIsPostedAndShowsInTheFeed() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900006001", "pw", "Poster");
        AppDriver driver = new AppDriver();
        PublishActivity publish = openPublish(driver, me);
        View send = publish.findViewById(R.id.iv_publish);
        // Send stays disabled until there is content, and typing text enables it.
        assertTrue(!send.isEnabled());
        ((EditText) publish.findViewById(R.id.et_content)).setText("周末去看海");
        assertTrue(send.isEnabled());

        // Without a partition and channel the post is refused with a toast, and the server gets
        // nothing.
        tap(send);
        assertEquals("请选择分区-频道", ShadowToast.getTextOfLatestToast());
        assertTrue(server.dynamicsOf(me.getUid()).isEmpty());

        pickChannel(publish, publish.findViewById(R.id.publish_selector_channel_rl), "游戏", "手游");
        assertEquals("游戏•手游", ((TextView) publish.findViewById(R.id.partition_channel_name_tv)).getText().toString());
        addLabel(publish, "海边");
        // The same label added twice is kept only once, and the second attempt shows a toast.
        addLabel(publish, "海边");
        assertEquals("这个标签已经添加过了哦~", ShadowToast.getTextOfLatestToast());
        // "海边" plus "标签2" through "标签10" makes ten labels, so "标签11" is refused.
        for (int i = 2; i <= 10; i++) {
            addLabel(publish, "标签" + i);
        }
        addLabel(publish, "标签11");
        assertEquals("最多只能添加10个标签哦~", ShadowToast.getTextOfLatestToast());

        tap(send);
        AppDriver.waitUntil(() -> !server.dynamicsOf(me.getUid()).isEmpty());
        Map<String, Object> posted = server.dynamic(server.dynamicsOf(me.getUid()).get(0));
        assertEquals("周末去看海", posted.get("content"));
        assertEquals(0, posted.get("type"));
        assertEquals(2, posted.get("partitionId"));
        assertEquals(201, posted.get("channelId"));
        // The labels are sent as one string joined by "~!*", in the order they were added.
        assertTrue(((String) posted.get("tagNames")).startsWith("海边~!*标签2~!*"));
        AppDriver.waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful text post opens the creative centre with type 1.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.evveza.personal.view.activity.CreativeCenterActivity", next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));

        AppDriver restart = new AppDriver();
        restart.launch();
        MainActivity again = (MainActivity) restart.settle();
        // The feed labels a card with a middle dot, "游戏·手游", while the publish chip uses a bullet,
        // "游戏•手游". Each assertion matches the character its screen uses.
        AppDriver.waitUntil(() -> AppDriver.findText(again.getWindow().getDecorView(), "游戏·手游") != null);
        assertTrue(AppDriver.visibleTexts(again).contains("周末去看海"));
    }

    @Test
    public void pictureDynamicIsKeptAsADraftThenUploadedAndShownInTheFeed() throws Exception {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900006002", "pw", "Painter");
        providePicture("flower1.png");
        providePicture("flower2.png");
        AppDriver driver = new AppDriver();
        PublishActivity publish = openPublish(driver, me);
        ((EditText) publish.findViewById(R.id.et_content)).setText("春天的花");
        pickChannel(publish, publish.findViewById(R.id.publish_selector_channel_rl), "生活", "旅行");
        addLabel(publish, "花");
        publish.findViewById(R.id.iv_camera).performClick();
        // Finishes the picker that the camera icon started, handing back the two pictures placed
        // above.
        driver.runForResult(publish);
        assertEquals(2, ((RecyclerView) publish.findViewById(R.id.rv_image)).getAdapter().getItemCount());
        // Once pictures are attached, the voice option is turned off.
        assertTrue(!publish.findViewById(R.id.iv_voice).isEnabled());

        tap(publish.findViewById(R.id.iv_publish));
        // With media attached, publishing saves a draft and opens the creative centre without
        // posting. The 350 ms step lets that hand-off run.
        AppDriver.animate(350);
        Intent next = nextStarted();
        assertEquals("com.evveza.personal.view.activity.CreativeCenterActivity", next.getComponent().getClassName());
        assertTrue(publish.isFinishing());
        DynamicInfo draft = latestDraft(1);
        // The draft is stored with status 100 and type 2. The picked 生活 and 旅行 map to channel 402,
        // and the server still has no post.
        assertEquals(100, draft.getStatus());
        assertEquals(2, draft.getType());
        assertEquals("春天的花", draft.getContent());
        assertEquals(402, draft.getChannelId());
        assertTrue(server.dynamicsOf(me.getUid()).isEmpty());

        // The creative centre's upload of the draft
        Intent upload = new Intent(RuntimeEnvironment.getApplication(), UploadService.class).putExtra("info", draft);
        // Starts the upload the way the creative centre would, handing the stored draft to
        // UploadService and running one start command.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        AppDriver.waitUntil(() -> !server.dynamicsOf(me.getUid()).isEmpty());
        Map<String, Object> posted = server.dynamic(server.dynamicsOf(me.getUid()).get(0));
        assertEquals(2, posted.get("type"));
        assertEquals(2, ((List<?>) posted.get("imageUrl")).size());
        // A single label is sent as the bare name, with no "~!*" separator.
        assertEquals("花", posted.get("tagNames"));

        AppDriver restart = new AppDriver();
        restart.launch();
        MainActivity again = (MainActivity) restart.settle();
        AppDriver.waitUntil(() -> AppDriver.findText(again.getWindow().getDecorView(), "生活·旅行") != null);
        assertTrue(AppDriver.visibleTexts(again).contains("春天的花"));
    }

    @Test
    public void voiceDynamicRecordsTheProvidedSoundIntoADraftThenUploadsIt() throws Exception {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900006003", "pw", "Singer");
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        File sound = new File(music, "hum.aac");
        // The recording step takes its audio from this file, which is why the test later compares
        // the draft's voice file byte for byte against these four bytes.
        java.nio.file.Files.write(sound.toPath(), new byte[]{1, 2, 3, 4});
        AppDriver driver = new AppDriver();
        PublishActivity publish = openPublish(driver, me);
        pickChannel(publish, publish.findViewById(R.id.publish_selector_channel_rl), "音乐", "翻唱");
        addLabel(publish, "哼唱");
        publish.findViewById(R.id.iv_voice).performClick();
        AppDriver.animate(250);
        View record = publish.findViewById(R.id.iv_record_bg);
        assertTrue(record.isShown());
        // The first tap starts recording and the label switches to "录音中". The second tap stops it
        // with "录音完成" and turns off the camera option.
        record.performClick();
        TextView time = publish.findViewById(R.id.tv_down_time);
        AppDriver.waitUntil(() -> time.getText().toString().startsWith("录音中"));
        record.performClick();
        assertTrue(time.getText().toString().startsWith("录音完成"));
        assertTrue(!publish.findViewById(R.id.iv_camera).isEnabled());
        publish.findViewById(R.id.iv_voice_commit).performClick();
        assertEquals(View.VISIBLE, publish.findViewById(R.id.ll_voice).getVisibility());

        tap(publish.findViewById(R.id.iv_publish));
        AppDriver.animate(350);
        assertEquals("com.evveza.personal.view.activity.CreativeCenterActivity", nextStarted().getComponent().getClassName());
        DynamicInfo draft = latestDraft(1);
        assertEquals(1, draft.getType());
        assertEquals("语音动态", draft.getTypeName());
        assertTrue(draft.getVoiceLength() >= 1);
        // The draft's voice file holds exactly the bytes of the provided sound, and it records a
        // length of at least one.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, java.nio.file.Files.readAllBytes(new File(draft.getVoiceUrl()).toPath()));

        Intent upload = new Intent(RuntimeEnvironment.getApplication(), UploadService.class).putExtra("info", draft);
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        AppDriver.waitUntil(() -> !server.dynamicsOf(me.getUid()).isEmpty());
        Map<String, Object> posted = server.dynamic(server.dynamicsOf(me.getUid()).get(0));
        assertEquals(1, posted.get("type"));
        assertEquals(draft.getVoiceLength(), posted.get("voiceLength"));
        assertTrue(((String) posted.get("voiceUrl")).startsWith("http"));
    }

    @Test
    public void videoDynamicIsKeptAsADraftThenUploadedWithItsCoverAndShownInTheFeed() throws Exception {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900006004", "pw", "Diver");
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File video = new File(movies, "reef.mp4");
        // A short file the video picker offers from the shared Movies folder.
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        AppDriver driver = new AppDriver();
        PublishActivity publish = openPublish(driver, me);
        ((EditText) publish.findViewById(R.id.et_content)).setText("潜水看珊瑚");
        pickChannel(publish, publish.findViewById(R.id.publish_selector_channel_rl), "生活", "旅行");
        addLabel(publish, "珊瑚");
        publish.findViewById(R.id.iv_camera).performClick();
        driver.runForResult(publish);
        android.widget.ImageView cover = publish.findViewById(R.id.iv_video_cover);
        AppDriver.waitUntil(() -> cover.getDrawable() != null);

        tap(publish.findViewById(R.id.iv_publish));
        AppDriver.animate(350);
        assertEquals("com.evveza.personal.view.activity.CreativeCenterActivity", nextStarted().getComponent().getClassName());
        DynamicInfo draft = latestDraft(1);
        assertEquals(3, draft.getType());
        // The draft keeps the picked file's own path as videoUrl, plus a cover written as a
        // separate local file.
        assertEquals(video.getAbsolutePath(), draft.getVideoUrl());
        assertTrue(new File(draft.getCover()).isFile());

        Intent upload = new Intent(RuntimeEnvironment.getApplication(), UploadService.class).putExtra("info", draft);
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        AppDriver.waitUntil(() -> !server.dynamicsOf(me.getUid()).isEmpty());
        Map<String, Object> posted = server.dynamic(server.dynamicsOf(me.getUid()).get(0));
        assertEquals(3, posted.get("type"));
        assertTrue(((String) posted.get("videoUrl")).startsWith("http"));
        // After upload, both the video and its cover are sent as http URLs in place of local
        // paths.
        assertTrue(((String) posted.get("cover")).startsWith("http"));

        AppDriver restart = new AppDriver();
        restart.launch();
        MainActivity again = (MainActivity) restart.settle();
        AppDriver.waitUntil(() -> AppDriver.findText(again.getWindow().getDecorView(), "潜水看珊瑚") != null);
    }

    @Test
    public void channelSelectorReopensOnThePickedPartitionAndReplacesThePick() {
        Account me = AppDriver.server().addAccount("13900006005", "pw", "Chooser");
        PublishActivity publish = openPublish(new AppDriver(), me);
        View chip = publish.findViewById(R.id.publish_selector_channel_rl);
        TextView name = publish.findViewById(R.id.partition_channel_name_tv);
        pickChannel(publish, chip, "音乐", "翻唱");
        assertEquals("音乐•翻唱", name.getText().toString());

        // Reopens the selector after a pick, to check that it opens on the partition picked
        // before.
        chip.performClick();
        AppDriver.idle();
        View root = null;
        for (Fragment fragment : publish.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChannelSelectorDialog) {
                root = ((ChannelSelectorDialog) fragment).getDialog().getWindow().getDecorView();
            }
        }
        List<String> shown = AppDriver.visibleTexts(root);
        // The 音乐 partition's channels are listed ("原创") and another partition's ("新番") are not.
        // Picking 生活 and 旅行 then replaces the earlier choice on the chip.
        assertTrue(shown.contains("原创") && !shown.contains("新番"));
        AppDriver.findText(root, "生活").performClick();
        AppDriver.idle();
        ((View) AppDriver.findText(root, "旅行").getParent()).performClick();
        AppDriver.idle();
        assertEquals("生活•旅行", name.getText().toString());
    }
}
