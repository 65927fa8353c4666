/*
 * Tests the home tab's follow and recommend feeds. page finds a feed page by its "id" argument,
 * which is the index plus one, under the fragment tagged "tab0". adapter returns the page's list
 * adapter, text builds a plain text dynamic, and pull plays a refresh gesture as touch events. The
 * first test fails the first loads, retries from the error row, pages the follow feed through 10
 * and then 12 items to its end marker, and refreshes back to one page with the newest dynamic on
 * top. The second test leaves the tab while a view record is still unanswered.
 */
package com.welnetro.dynamic.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.adapter.DynamicAdapter;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The home tab's feed: the followed and recommended dynamics, paged, refreshed and retried.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    static Map<String, Object> text(String content) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("type", 0);
        fields.put("content", content);
        return fields;
    }

    /**
     * The feed page (0 follow, 1 recommend) of the home tab.
     */
    static DynamicListFragment page(MainActivity main, int index) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab0");
        for (Fragment child : home.getChildFragmentManager().getFragments()) {
            // Index 0 (follow) has id 1 and index 1 (recommend) has id 2.
            if (child instanceof DynamicListFragment && child.getArguments().getInt("id") == index + 1) {
                return (DynamicListFragment) child;
            }
        }
        // A missing page fails the test with its index instead of a null result.
        throw new AssertionError("no feed page " + index);
    }

    static DynamicAdapter adapter(DynamicListFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.rv_dynamic);
        return (DynamicAdapter) list.getAdapter();
    }

    /**
     * Pulls the list down and lets go, as a person refreshing it.
     */
    static void pull(View frame) {
        ((RecyclerView) frame.findViewById(R.id.rv_dynamic)).scrollToPosition(0);
        // The wait lets the scroll to the top settle before the gesture starts. The gesture puts
        // down at y 10, makes 13 moves every 30 px from 40 to 400, each timed at now plus its y,
        // and lifts at 400 after 500 ms.
        AppDriver.animate(500);
        long now = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, 400, 0));
        // The second wait lets the release start the refresh and run its animation.
        AppDriver.animate(500);
    }

    @Test
    public void retriesAFailedFeedThenPagesTheFollowTabToAShortPageAndRefreshes() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900005001", "pw", "Reader");
        Account author = server.addAccount("13900005002", "pw", "Writer");
        server.addFollow(me.getUid(), author.getUid());
        for (int i = 1; i <= 12; i++) {
            server.addDynamic(author.getUid(), text("第" + i + "条动态"));
        }
        AppDriver.storeAccount(me);
        // The failures are armed before launch, so the recommend page's first load ends on the
        // network error row checked below.
        server.failNext("api/dynamic/getDynamicList", 2);
        AppDriver driver = new AppDriver();
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();
        DynamicListFragment recommend = page(main, 1);
        RecyclerView recommended = recommend.getView().findViewById(R.id.rv_dynamic);
        AppDriver.waitUntil(() -> AppDriver.findText(recommended, "网络异常，请刷新重试") != null);
        AppDriver.findText(recommended, "刷新").performClick();
        // Twelve dynamics exist but a page holds 10, newest first, so "第12条动态" leads and carries
        // its author's nick.
        AppDriver.waitUntil(() -> adapter(recommend).getData().size() == 10);
        assertEquals("第12条动态", adapter(recommend).getData().get(0).getContent());
        assertEquals("Writer", adapter(recommend).getData().get(0).getNick());

        AppDriver.findText(main.getWindow().getDecorView(), "关注").performClick();
        DynamicListFragment follow = page(main, 0);
        DynamicAdapter feed = adapter(follow);
        RecyclerView list = follow.getView().findViewById(R.id.rv_dynamic);
        // The follow page is loaded through a tap on its own "刷新" row.
        AppDriver.findText(list, "刷新").performClick();
        AppDriver.waitUntil(() -> feed.getData().size() == 10);
        // Scrolling to the last item loads the next page (10 + 2 = 12); the second scroll finds
        // nothing more and shows "没有更多了", with the oldest dynamic at index 11.
        list.scrollToPosition(feed.getItemCount() - 1);
        AppDriver.waitUntil(() -> feed.getData().size() == 12);
        list.scrollToPosition(feed.getItemCount() - 1);
        AppDriver.waitUntil(() -> AppDriver.findText(list, "没有更多了") != null);
        assertEquals("第1条动态", feed.getData().get(11).getContent());

        server.addDynamic(author.getUid(), text("刚发的动态"));
        pull(follow.getView().findViewById(R.id.ptr_frame_layout));
        // A refresh replaces the list with the first page again: 13 dynamics exist, 10 are shown,
        // and the new one is at index 0.
        AppDriver.waitAnimating(() -> "刚发的动态".equals(feed.getData().get(0).getContent()));
        assertEquals(10, feed.getData().size());
    }

    @Test
    public void leavingTheHomeTabBeforeAViewRecordIsAnsweredKeepsTheAppRunning() {
        MainActivity main = WorksTabTest.openMain(AppDriver.server().addAccount("13900005003", "pw", "Leaver"));
        // A view record goes out from the recommend page, then the tab bar's fifth child is tapped
        // to leave the home tab before the answer is handled.
        page(main, 1).getMvpPresenter().recordView(1, 1, 1);
        ((ViewGroup) main.findViewById(com.welnetro.kelo.R.id.main_tab_bar)).getChildAt(4).performClick();
        // The tab's pages go away before the answer can arrive; the record they bound to them ends.
        main.getSupportFragmentManager().executePendingTransactions();
        // Idling runs whatever the record left queued, and the main screen must still be running
        // afterwards.
        AppDriver.idle();
        assertFalse(main.isFinishing());
    }
}
