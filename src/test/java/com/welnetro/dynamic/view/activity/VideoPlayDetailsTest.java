package com.welnetro.dynamic.view.activity;

import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.feed;
import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.fields;
import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.openFeed;
import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.openRow;
import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.picture;
import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.adapter.CommentAdapter;
import com.welnetro.dynamic.view.fragment.DynamicListFragment;
import com.welnetro.dynamic.view.widget.DanmakuVideoPlayer;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * A video work, opened from the home feed: its introduction and comments, reactions, the play
 * record and the author's own actions.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayDetailsTest {

    /**
     * Every video plays for 90 s, prepared at once (the media player stand-in needs to know the
     * file), and the device is on wifi (videos start by themselves there).
     */
    static void playableVideos() {
        // MediaInfo takes a duration and a preparation delay, so every source reports a 90000 ms
        // length and is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
    }

    static long addVideo(ApiServer server, Account author, String title, Object... more) {
        // businessType 2 with workType 3 marks a video work, and the video URL is built from the
        // title under the server's files path, so two videos with the same title share a file.
        // Pairs passed in more go in with putAll afterwards, so they override these defaults.
        Map<String, Object> fields = fields("businessType", 2, "workType", 3, "title", title, "content", title,
                "videoUrl", server.baseUrl() + "files/" + title + ".mp4", "cover", picture());
        fields.putAll(fields(more));
        return server.addDynamic(author.getUid(), fields);
    }

    static Activity openVideo(AppDriver driver, Account me, String newest) {
        // newest is the title expected at the top of the feed; row 0 is opened, and the wait below
        // holds until the introduction shows that same title.
        DynamicListFragment page = openFeed(driver, me, newest);
        Activity video = openRow(driver, page, 0);
        assertTrue(video instanceof VideoPlayDetailsActivity);
        AppDriver.waitUntil(() -> text(video, R.id.tv_brief_introduction_title).equals(newest));
        return video;
    }

    static CommentAdapter comments(Activity video) {
        return (CommentAdapter) ((RecyclerView) video.findViewById(R.id.rv_comment)).getAdapter();
    }

    /**
     * Waits out the screens' half-second guards (fast taps, a popup just closed), which run on
     * real time.
     */
    static void afterGuards() {
        try {
            // 700 ms is longer than the half-second guards, and the sleep is real because the
            // guards measure real time; an interrupt restores the thread's flag and the method
            // still idles.
            Thread.sleep(700);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Runs the main-looper work that built up during the sleep.
        AppDriver.idle();
    }

    /**
     * Types into the input bar and sends.
     */
    static void send(Activity video, String text) {
        // Sleeping first means a send right after another tap or a closed popup is not swallowed
        // by a guard.
        afterGuards();
        ((EditText) video.findViewById(R.id.et_reply)).setText(text);
        video.findViewById(R.id.tv_send).performClick();
    }

    static View commentChild(Activity video, int position, int id) {
        RecyclerView list = video.findViewById(R.id.rv_comment);
        // Idling first lets pending layout bind the row; findViewHolderForAdapterPosition only
        // finds rows that are laid out.
        AppDriver.idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 asks for the whole row, which the reply step clicks.
        return id == 0 ? row : row.findViewById(id);
    }

    @Test
    public void watchesAVideoWorkReadsItsIntroductionReactsAndComments() {
        playableVideos();
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900008101", "pw", "Viewer");
        Account author = server.addAccount("13900008102", "pw", "Maker");
        Account fan = server.addAccount("13900008103", "pw", "Fan");
        // This older video is not the one opened, and it is expected later among the related
        // recommendations.
        addVideo(server, author, "城市夜景");
        // The extra fields feed the introduction: reproducedSource appears as "转自:旅行频道", and the
        // channel name "旅行" and tag name "日落" appear in fl_brief_introduction.
        long id = addVideo(server, author, "海边日落", "summary", "傍晚的海", "reproducedSource", "旅行频道",
                "moxiChannel", fields("id", 7, "channelName", "旅行", "dynamicNumber", 3),
                "moxiTags", Collections.singletonList(fields("id", 9, "tagName", "日落")));
        // The id of this fan comment is kept to check the comment like later.
        long first = server.addComment(fan.getUid(), id, 0, "真美");
        AppDriver driver = new AppDriver();
        Activity video = openVideo(driver, me, "海边日落");

        AppDriver.waitUntil(() -> video.findViewById(R.id.ll_video_relevant_recommendations).getVisibility() == View.VISIBLE);
        assertEquals("Maker", text(video, R.id.tv_brief_introduction_nick));
        assertEquals("转自:旅行频道", text(video, R.id.tv_reproduced_source_brief_introduction));
        assertTrue(AppDriver.visibleTexts(video.findViewById(R.id.fl_brief_introduction)).containsAll(Arrays.asList("旅行", "日落")));
        assertTrue(AppDriver.visibleTexts(video.findViewById(R.id.rv_video_relevant_recommendations)).contains("城市夜景"));
        // Opening the screen once must raise the stored play count to exactly 1.
        assertEquals(1, server.dynamic(id).get("playNum"));
        DanmakuVideoPlayer player = video.findViewById(R.id.detail_player);
        AppDriver.waitUntil(() -> player.getGSYVideoManager().isPlaying());

        video.findViewById(R.id.tv_brief_introduction_follow).performClick();
        video.findViewById(R.id.tv_like).performClick();
        video.findViewById(R.id.tv_collection).performClick();
        // One combined wait covers the follow, like and collect requests, which may answer in any
        // order; each "1" counter reflects this viewer's single action.
        AppDriver.waitUntil(() -> server.isFollowing(me.getUid(), author.getUid()) && server.likersOf(id).contains(me.getUid())
                && server.collectorsOf(id).contains(me.getUid()) && "1".equals(text(video, R.id.tv_collection))
                && "1".equals(text(video, R.id.tv_like)) && "已关注".equals(text(video, R.id.tv_brief_introduction_follow)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // Tapping "评论" switches the screen to its comment list, which holds the one fan comment.
        AppDriver.findText(video.getWindow().getDecorView(), "评论").performClick();
        AppDriver.waitUntil(() -> comments(video).getData().size() == 1);
        commentChild(video, 0, R.id.tv_comment_like).performClick();
        AppDriver.waitUntil(() -> server.commentLikersOf(first).contains(me.getUid()));

        // This tv_comment is looked up inside the layout view, and tapping it opens the input bar;
        // the new top-level comment lands at position 0 and pushes "真美" to position 1.
        video.findViewById(R.id.layout).findViewById(R.id.tv_comment).performClick();
        send(video, "拍得真好");
        AppDriver.waitUntil(() -> comments(video).getData().size() == 2);
        assertEquals("拍得真好", comments(video).getData().get(0).getContent());
        // Tapping row 1 targets the fan's comment, so "同感" is sent as a reply: the server then
        // holds three comments, and the last one ends with this user's uid and the text.
        commentChild(video, 1, 0).performClick();
        send(video, "同感");
        AppDriver.waitUntil(() -> server.commentsOf(id).size() == 3);
        assertTrue(server.commentsOf(id).get(2).endsWith(me.getUid() + ":同感"));
        AppDriver.waitUntil(() -> comments(video).getData().get(1).getChildren().size() == 1);
        assertEquals("同感", comments(video).getData().get(1).getChildren().get(0).getContent());
    }

    @Test
    public void authorPinsAndDeletesCommentsThenDeletesTheVideoAndItLeavesTheFeed() {
        playableVideos();
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900008111", "pw", "Maker");
        Account fan = server.addAccount("13900008112", "pw", "Fan");
        // Three comments are seeded, two by the fan and one by the author, so the list starts with
        // three rows.
        long id = addVideo(server, me, "我的短片");
        server.addComment(fan.getUid(), id, 0, "第一条");
        long second = server.addComment(fan.getUid(), id, 0, "第二条");
        server.addComment(me.getUid(), id, 0, "作者说");
        AppDriver driver = new AppDriver();
        DynamicListFragment page = openFeed(driver, me, "我的短片");
        Activity video = openRow(driver, page, 0);
        AppDriver.findText(video.getWindow().getDecorView(), "评论").performClick();
        AppDriver.waitUntil(() -> comments(video).getData().size() == 3);

        commentChild(video, 1, R.id.iv_more).performClick();
        DynamicCommentsTest.popupItem(R.id.tv_pop_top_comment).performClick();
        // The wait holds until both the server has ranked the second comment first and the list
        // shows it at position 0.
        AppDriver.waitUntil(() -> server.commentRank(second) == 1 && comments(video).getData().get(0).getId() == second);
        // The popup has just closed, so the guard must pass before the next tap on the more icon.
        afterGuards();
        commentChild(video, 1, R.id.iv_more).performClick();
        // For the author, the popup item with id tv_report deletes the comment, as the toast "已删除"
        // and the drop from three to two comments show.
        DynamicCommentsTest.popupItem(R.id.tv_report).performClick();
        AppDriver.waitUntil(() -> server.commentsOf(id).size() == 2 && comments(video).getData().size() == 2);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());

        // The share icon opens a popup whose tv_report item here deletes the whole video; the
        // screen finishes and the server no longer holds the dynamic.
        video.findViewById(R.id.iv_share).performClick();
        DynamicCommentsTest.popupItem(R.id.tv_report).performClick();
        AppDriver.waitUntil(video::isFinishing);
        assertEquals(null, server.dynamic(id));
        // settle brings the feed back, and every row left in it must have an id other than the
        // deleted one.
        driver.settle();
        for (com.dravaren.common.bean.DynamicInfo info : feed(page).getData()) {
            assertTrue(info.getId() != id);
        }
    }

    @Test
    public void aVideoDeletedMeanwhileToastsAndCloses() {
        playableVideos();
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900008121", "pw", "Viewer");
        Account author = server.addAccount("13900008122", "pw", "Maker");
        long id = addVideo(server, author, "马上删除的视频");
        AppDriver driver = new AppDriver();
        DynamicListFragment page = openFeed(driver, me, "马上删除的视频");
        // Removing the dynamic after the feed has loaded keeps its row in the list, so opening it
        // reaches a video that no longer exists on the server.
        server.removeDynamic(id);
        openRow(driver, page, 0);
        // The opened screen is read through driver.last(), and the test expects it to toast
        // "该动态已被删除" and finish.
        Activity video = driver.last();
        assertTrue(video instanceof VideoPlayDetailsActivity);
        AppDriver.waitUntil(video::isFinishing);
        assertEquals("该动态已被删除", ShadowToast.getTextOfLatestToast());
    }
}
