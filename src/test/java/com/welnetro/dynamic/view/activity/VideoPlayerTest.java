/*
 * Covers two video playback screens. The first test opens a type 3 dynamic's play icon from the
 * feed and then calls the ShadowVideoView listeners by hand. Preparing must start playback and
 * hide the loading icon, an error must toast, and a tap on the content must close the screen. The
 * second test starts PlayVideoActivity with a temporary file path and reads its private player and
 * source fields by reflection, to follow the playing state through pause and resume.
 */
package com.welnetro.dynamic.view.activity;

import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.fields;
import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.openFeed;
import static com.welnetro.dynamic.view.activity.DynamicReactionsTest.cardChild;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.dravaren.common.player.AlivcQuickPlayer;
import com.dravaren.common.player.VideoSource;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.fragment.DynamicListFragment;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Playing a video file: a dynamic's video from the feed, and a file on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void feedVideoPlaysItsFileAndAnUnplayableOneToasts() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900008501", "pw", "Watcher");
        String url = server.baseUrl() + "files/clip.mp4";
        server.addDynamic(me.getUid(), fields("type", 3, "content", "一段视频", "videoUrl", url,
                "cover", DynamicDetailsTest.picture()));
        AppDriver driver = new AppDriver();
        DynamicListFragment page = openFeed(driver, me, "一段视频");

        cardChild(page, 0, R.id.iv_play_video).performClick();
        // settle returns the screen the tap started, which must be VideoPlayerActivity.
        Activity player = driver.settle();
        assertTrue(player instanceof VideoPlayerActivity);
        VideoView videoView = player.findViewById(R.id.video_view);
        ShadowVideoView shadow = Shadows.shadowOf(videoView);
        assertEquals(url, shadow.getVideoPath());
        // The shadow does not prepare on its own, so calling the screen's listener with null
        // stands in for the player becoming ready.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(View.GONE, player.findViewById(R.id.iv_loading).getVisibility());

        // The screen answers the error pair (1, -1004) with the toast "文件已过期或已被清理".
        shadow.getOnErrorListener().onError(null, 1, -1004);
        assertEquals("文件已过期或已被清理", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.content_layout).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void playVideoActivityPlaysTheFileItIsGivenAndHoldsItWhilePaused() throws Exception {
        // A real file is created so that the path passed as "videoUrl" exists; deleteOnExit
        // removes it when the JVM exits.
        File file = File.createTempFile("own", ".mp4");
        file.deleteOnExit();
        AppDriver driver = new AppDriver();
        Activity activity = driver.start(new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("videoUrl", file.getPath()));
        // The fields "player" and "video" are read by name, so renaming either breaks this test.
        AlivcQuickPlayer quick = ReflectionHelpers.getField(activity, "player");
        VideoSource source = ReflectionHelpers.getField(activity, "video");
        AppDriver.waitUntil(() -> quick.getPlayer(source).isPlaying());
        View playIcon = activity.findViewById(R.id.iv_play_icon);
        assertEquals(View.GONE, playIcon.getVisibility());

        // Pausing through the controller must stop playback and show the play icon, and resuming
        // must restart playback and hide it again.
        driver.controller(activity).pause();
        assertEquals(View.VISIBLE, playIcon.getVisibility());
        assertFalse(quick.getPlayer(source).isPlaying());
        driver.controller(activity).resume();
        assertTrue(quick.getPlayer(source).isPlaying());
        assertEquals(View.GONE, playIcon.getVisibility());
    }
}
