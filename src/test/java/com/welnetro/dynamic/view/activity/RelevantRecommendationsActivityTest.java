/*
 * Robolectric tests open related-works lists from a dynamic's details and for a video. clickRow
 * waits for a text to appear, climbs from it to the list row, clicks the row and returns the
 * intent that click started. The test seeds two videos, an article and a plain dynamic by one
 * author, follows the feed to the dynamic's details and its related list, then opens a video's
 * list whose first load is made to fail and is retried.
 */
package com.welnetro.dynamic.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.fragment.WorksTabTest;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

/**
 * The related works of a dynamic (from its details) and of a video, with a retry after a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class RelevantRecommendationsActivityTest {

    /**
     * Clicks the list row showing text and returns the screen it asks to start.
     */
    static Intent clickRow(Activity screen, View root, String text) {
        // Rows load after the screen starts, so the text is awaited before it is looked up.
        AppDriver.waitUntil(() -> AppDriver.findText(root, text) != null);
        View row = AppDriver.findText(root, text);
        // The text sits inside a row layout; climbing stops at the row directly under the
        // RecyclerView, whose click opens the screen.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Reading the next started activity removes it, so each call sees only the start caused by
        // its own click.
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void relatedWorksOfADynamicAndOfAVideoOpenTheirScreens() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900007501", "pw", "Reader");
        Account author = server.addAccount("13900007502", "pw", "Author");
        long video = server.addDynamic(author.getUid(), WorksTabTest.work(3, 3, 301, "相关视频"));
        long article = server.addDynamic(author.getUid(), WorksTabTest.work(1, 3, 302, "相关文章"));
        long other = server.addDynamic(author.getUid(), WorksTabTest.work(3, 3, 303, "另一视频"));
        Map<String, Object> fields = new HashMap<>();
        fields.put("type", 0);
        fields.put("content", "看完这篇还想看");
        // A type 0 dynamic with only content is the feed row that leads to the details page.
        server.addDynamic(author.getUid(), fields);

        // From the feed to the dynamic's details and its "more" related works.
        MainActivity main = WorksTabTest.openMain(me);
        Intent details = clickRow(main, main.getWindow().getDecorView(), "看完这篇还想看");
        DynamicDetailsActivity detailsPage = (DynamicDetailsActivity) new AppDriver().start(details);
        View detailsView = detailsPage.getWindow().getDecorView();
        // The related section fills in later, so the test waits for the article before tapping its
        // more button.
        AppDriver.waitUntil(() -> AppDriver.findText(detailsView, "相关文章") != null);
        detailsPage.findViewById(R.id.tv_relevant_recommendations_more).performClick();
        Intent more = Shadows.shadowOf(detailsPage).getNextStartedActivity();
        RelevantRecommendationsActivity related = (RelevantRecommendationsActivity) new AppDriver().start(more);
        Intent opened = clickRow(related, related.getWindow().getDecorView(), "相关文章");
        assertEquals(DynamicDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(article, opened.getLongExtra("dynamicId", 0));

        // The dynamic's related list opens the article as details but does not list the other
        // video.
        assertNull(AppDriver.findText(related.getWindow().getDecorView(), "另一视频"));

        // A video's related works (videos only), first failing and then retried.
        server.failNext("api/dynamic/getRecommendWorks", 1);
        RelevantRecommendationsActivity videos = (RelevantRecommendationsActivity) new AppDriver().start(
                new Intent(main, RelevantRecommendationsActivity.class).putExtra("workType", 3).putExtra("dynamicId", video));
        View page = videos.getWindow().getDecorView();
        AppDriver.waitUntil(() -> AppDriver.findText(page, "网络异常，请刷新重试") != null);
        AppDriver.findText(page, "刷新").performClick();
        opened = clickRow(videos, page, "另一视频");
        // The video's list holds videos only, so the article is absent and a row opens the video
        // play screen.
        assertNull(AppDriver.findText(page, "相关文章"));
        assertEquals("com.welnetro.dynamic.view.activity.VideoPlayDetailsActivity", opened.getComponent().getClassName());
        assertEquals(other, opened.getLongExtra("dynamicId", 0));
    }
}
