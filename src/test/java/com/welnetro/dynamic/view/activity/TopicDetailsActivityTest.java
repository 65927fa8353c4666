package com.welnetro.dynamic.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.adapter.DynamicAdapter;
import com.welnetro.dynamic.view.fragment.TopicListFragment;
import com.welnetro.dynamic.view.fragment.WorksTabTest;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A topic's page as a dynamic's topic tag opens it: header, banner, hottest and newest tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailsActivityTest {

    /**
     * The contents listed by the topic's tab (1 hottest, 2 newest).
     */
    static List<String> contents(TopicDetailsActivity page, int tab) {
        // Fragments are matched by their "tab" argument, and every match adds its items, so the
        // result is empty until a matching page has data; waitUntil relies on that to poll.
        List<String> contents = new ArrayList<>();
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TopicListFragment && fragment.getArguments().getInt("tab") == tab) {
                RecyclerView list = fragment.getView().findViewById(R.id.rv_dynamic);
                for (Object item : ((DynamicAdapter) list.getAdapter()).getData()) {
                    contents.add(((DynamicInfo) item).getContent());
                }
            }
        }
        return contents;
    }

    @Test
    public void topicPageShowsItsHeaderBannerAndDynamicsByHeat() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900007401", "pw", "Walker");
        // The returned id tags each dynamic (as a string in "topicIds") and also owns the two
        // banners added below.
        long topic = server.addTopic("春日出游", "晒出你的春游照片");
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            Map<String, Object> fields = new HashMap<>();
            fields.put("type", 0);
            fields.put("content", "春游第" + (i + 1) + "天");
            fields.put("topicIds", String.valueOf(topic));
            ids[i] = server.addDynamic(me.getUid(), fields);
        }
        // This comment is the only reaction among the three dynamics, which is why the hottest tab
        // is expected to list "春游第1天" first.
        server.addComment(me.getUid(), ids[0], 0, "真美");
        // The showType 1 banner carries an entryUrl and the showType 3 banner carries a dynamicId;
        // the loop below expects a web page and a dynamic's details from them, in that order.
        server.addBanner(2, topic, WorksTabTest.banner(1, "春游活动", "entryUrl", "http://127.0.0.1/spring.html"));
        server.addBanner(2, topic, WorksTabTest.banner(3, "春游日记", "dynamicId", ids[1]));

        MainActivity main = WorksTabTest.openMain(me);
        TopicDetailsActivity page = (TopicDetailsActivity) new AppDriver().start(
                new Intent(main, TopicDetailsActivity.class).putExtra("topicId", topic));
        View screen = page.getWindow().getDecorView();
        CollapsingToolbarLayout header = page.findViewById(R.id.topic_details_collapsing);
        AppDriver.waitUntil(() -> "春日出游".contentEquals(header.getTitle()));
        assertEquals("晒出你的春游照片", ((TextView) page.findViewById(R.id.topic_details_description_tv)).getText().toString());
        // "3篇内容" counts the three dynamics added in the loop above.
        assertEquals("3篇内容", ((TextView) page.findViewById(R.id.topic_details_dynamic_number_tv)).getText().toString());

        // The banner: its pages open the event's web page and a dynamic.
        Banner banner = page.findViewById(R.id.banner);
        AppDriver.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        // Stopping the banner keeps its own autoplay from moving the pages between setCurrentItem
        // and the click.
        banner.stop();
        // ViewPager2 keeps its pages in a RecyclerView as its first child, so the test can reach
        // the view at a given adapter position.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // Positions 1 and 2 hold the first and second banner, as the branches below assert.
        for (int i = 1; i <= 2; i++) {
            banner.setCurrentItem(i, false);
            AppDriver.idle();
            pages.getLayoutManager().findViewByPosition(i).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent started by its own click.
            Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
            if (i == 1) {
                assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("http://127.0.0.1/spring.html", opened.getStringExtra("url"));
            } else {
                assertEquals(DynamicDetailsActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(ids[1], opened.getLongExtra("dynamicId", 0));
            }
        }

        // The hottest tab puts the commented dynamic first; the newest tab the last one.
        AppDriver.waitUntil(() -> contents(page, 1).size() == 3 && contents(page, 2).size() == 3);
        // With hottest first, the commented dynamic leads and the other two follow newest first:
        // 1, then 3, then 2.
        assertEquals(Arrays.asList("春游第1天", "春游第3天", "春游第2天"), contents(page, 1));
        assertEquals(Arrays.asList("春游第3天", "春游第2天", "春游第1天"), contents(page, 2));
        // Tapping "最新" must move the pager to index 1, the page that holds tab 2.
        AppDriver.findText(screen, "最新").performClick();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
