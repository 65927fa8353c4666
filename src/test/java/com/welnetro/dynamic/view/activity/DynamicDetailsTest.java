/*
 * Runs the dynamic details screen in Robolectric against a local API server seeded per test,
 * reaching it either from a row of the home feed or by calling DynamicDetailsActivity.start
 * directly. The static helpers are shared: fields builds the payloads for the seeded dynamics,
 * openFeed signs in and returns the recommend page once its newest row has loaded, and openRow or
 * details then open a screen whose views the tests read through text and comments.
 * DynamicReactionsTest and JpDramaDetailsTest import several of these helpers. Each screen is read
 * only after AppDriver.waitUntil sees the loaded data, because the requests finish asynchronously.
 */
package com.welnetro.dynamic.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.view.adapter.CommentAdapter;
import com.welnetro.dynamic.view.adapter.DynamicAdapter;
import com.welnetro.dynamic.view.fragment.DynamicListFragment;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A dynamic's details, opened from the home feed.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailsTest {

    /**
     * Turns alternating key and value arguments into a map, so ("type", 2, "content", "x") gives
     * {type=2, content=x}. The argument count must be even: with an odd count, the last key reads
     * one slot past the end and throws. A key that repeats keeps its last value.
     */
    static Map<String, Object> fields(Object... keysAndValues) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return fields;
    }

    /**
     * Points at a file on the test server, so image, cover, voice and video URLs all resolve
     * against the same server.
     */
    static String picture() {
        return AppDriver.server().baseUrl() + "files/kelo_wx.png";
    }

    /**
     * Signs in, opens the home tab and returns the recommend feed page once it shows content.
     */
    static DynamicListFragment openFeed(AppDriver driver, Account me, String newest) {
        AppDriver.storeAccount(me);
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();
        DynamicListFragment page = null;
        // Looks through the children of the fragment tagged "tab0" for the feed page whose "id"
        // argument is 2. If more than one matches, the last match wins.
        for (androidx.fragment.app.Fragment child : main.getSupportFragmentManager().findFragmentByTag("tab0")
                .getChildFragmentManager().getFragments()) {
            if (child instanceof DynamicListFragment && child.getArguments().getInt("id") == 2) {
                page = (DynamicListFragment) child;
            }
        }
        DynamicAdapter adapter = feed(page);
        // The feed counts as loaded only when row 0 holds the expected newest content, not merely
        // when the list is non-empty. This keeps callers from tapping rows of an earlier or
        // partial load.
        AppDriver.waitUntil(() -> !adapter.getData().isEmpty() && newest.equals(adapter.getData().get(0).getContent()));
        return page;
    }

    static DynamicAdapter feed(DynamicListFragment page) {
        return (DynamicAdapter) ((RecyclerView) page.getView().findViewById(R.id.rv_dynamic)).getAdapter();
    }

    /**
     * Taps the feed row of this position and follows to the screen it opens.
     */
    static Activity openRow(AppDriver driver, DynamicListFragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.rv_dynamic);
        // The row has to be scrolled in and laid out before findViewHolderForAdapterPosition can
        // return its holder.
        list.scrollToPosition(position);
        AppDriver.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // settle returns the screen that the click brought to the front.
        return driver.settle();
    }

    static CommentAdapter comments(Activity details) {
        return (CommentAdapter) ((RecyclerView) details.findViewById(R.id.rv_comment)).getAdapter();
    }

    static String text(Activity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void feedRowOpensItsDetailsAndADeletedOneToastsAndCloses() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900005101", "pw", "Reader");
        Account author = server.addAccount("13900005102", "pw", "Writer");
        Account fan = server.addAccount("13900005103", "pw", "Fan");
        // The seeding order sets the feed order: the last dynamic added ("今天的照片") is row 0 and
        // "马上删除" is row 1. The earlier article only shows up later, among the related
        // recommendations.
        server.addDynamic(author.getUid(), fields("businessType", 2, "workType", 2, "title", "周末游记",
                "imageUrl", Arrays.asList(picture())));
        long gone = server.addDynamic(author.getUid(), fields("type", 0, "content", "马上删除"));
        long id = server.addDynamic(author.getUid(), fields("type", 2, "content", "今天的照片",
                "imageUrl", Arrays.asList(picture() + "?n=1", picture() + "?n=2")));
        server.addLike(fan.getUid(), id);
        long first = server.addComment(fan.getUid(), id, 0, "拍得真好");
        server.addComment(author.getUid(), id, first, "谢谢");
        AppDriver driver = new AppDriver();
        DynamicListFragment page = openFeed(driver, me, "今天的照片");

        Activity details = openRow(driver, page, 0);
        assertTrue(details instanceof DynamicDetailsActivity);
        // Waits for both parts to load, the comment list and the related-recommendation block.
        // Each is fetched separately, so checking only one of them would let the later assertions
        // race the other.
        AppDriver.waitUntil(() -> comments(details).getData().size() == 1
                && details.findViewById(R.id.ll_relevant_recommendations).getVisibility() == View.VISIBLE);
        assertEquals("Writer", text(details, R.id.tv_nick));
        assertEquals("今天的照片", ((com.welnetro.dynamic.view.widget.ExpandableTextView) details.findViewById(R.id.etv_content)).getText().toString());
        assertEquals("1", text(details, R.id.tv_like));
        // The count includes replies: one top-level comment plus its one reply gives "评论 2", while
        // the list itself holds only the single top-level comment.
        assertEquals("评论 2", text(details, R.id.tv_comment_count));
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv_image)).getAdapter().getItemCount());
        CommentInfo.ListBean comment = comments(details).getData().get(0);
        assertEquals("拍得真好", comment.getContent());
        assertEquals(1, comment.getReplyCount());
        assertTrue(AppDriver.visibleTexts(details).contains("周末游记"));

        details.onBackPressed();
        // The dynamic is removed after the feed has already loaded it, so row 1 still shows it and
        // tapping it opens details for a dynamic the server no longer has.
        server.removeDynamic(gone);
        openRow(driver, page, 1);
        // last is used instead of the value from settle because this details screen finishes
        // itself after the failed load.
        Activity closed = driver.last();
        assertTrue(closed instanceof DynamicDetailsActivity);
        AppDriver.waitUntil(closed::isFinishing);
        assertEquals("该动态已被删除", ShadowToast.getTextOfLatestToast());
    }

    static Activity details(AppDriver driver, Activity from, long id, int type) {
        // The final false is passed through as the fourth argument of start unchanged.
        DynamicDetailsActivity.start(from, id, type, false);
        return driver.settle();
    }

    @Test
    public void eachKindShowsItsOwnPartAndAFailedLoadOffersARetry() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900005111", "pw", "Reader");
        long voice = server.addDynamic(me.getUid(), fields("type", 1, "content", "听听", "voiceUrl", picture(), "voiceLength", 12));
        long video = server.addDynamic(me.getUid(), fields("type", 3, "content", "看看", "cover", picture(), "videoUrl", picture()));
        long article = server.addDynamic(me.getUid(), fields("businessType", 2, "workType", 1, "title", "长文",
                "worksContent", "<p>正文</p>"));
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity main = driver.settle();

        Activity voiceScreen = details(driver, main, voice, 1);
        // The seeded voiceLength of 12 appears as "12S". The video frame stays hidden on a voice
        // dynamic.
        AppDriver.waitUntil(() -> "12S".equals(text(voiceScreen, R.id.tv_voice_duration)));
        assertEquals(View.GONE, voiceScreen.findViewById(R.id.fl_video).getVisibility());

        Activity videoScreen = details(driver, main, video, 3);
        AppDriver.waitUntil(() -> videoScreen.findViewById(R.id.fl_video).getVisibility() == View.VISIBLE);
        videoScreen.findViewById(R.id.iv_play_video).performClick();
        Activity player = driver.settle();
        assertTrue(player instanceof VideoPlayerActivity);
        assertEquals(picture(), player.getIntent().getStringExtra("videoUrl"));

        // Each detail and comment request fails once, so the article screen shows its "刷新" retry,
        // and tapping it issues fresh requests that succeed.
        server.failNext("api/dynamic/getDynamicDetail", 1);
        server.failNext("api/comment/getList", 1);
        Activity articleScreen = details(driver, main, article, 0);
        AppDriver.waitUntil(() -> AppDriver.findText(articleScreen.getWindow().getDecorView(), "刷新") != null);
        AppDriver.findText(articleScreen.getWindow().getDecorView(), "刷新").performClick();
        AppDriver.waitUntil(() -> articleScreen.findViewById(R.id.works_content_webview).getVisibility() == View.VISIBLE);
        assertTrue(AppDriver.visibleTexts(articleScreen).containsAll(Arrays.asList("文章详情", "长文")));
        String page = Shadows.shadowOf((WebView) articleScreen.findViewById(R.id.works_content_webview)).getLastLoadDataWithBaseURL().data;
        // The page loaded into the WebView contains this stylesheet rule, which shows the seeded
        // "<p>正文</p>" is placed inside a styled page rather than loaded as bare HTML.
        assertTrue(page.contains(".ql-bubble .ql-tooltip {"));
    }
}
