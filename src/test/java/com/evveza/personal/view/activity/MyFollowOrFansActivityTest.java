/*
 * Drives the follow and fans lists of the Me tab against ApiServer, reading list state from
 * MyFollwOrFansAdapter's data rather than the views. open taps a Me-tab entry and starts the
 * recorded screen, rows and nicks read the adapter, and pull performs a refresh gesture and then
 * calls the refresh listener. The single test runs in order: a failed first load and its retry,
 * paging to 25, following back, a refresh, then an unfollow from the follows list. Each step
 * relies on the server state the earlier steps left.
 */
package com.evveza.personal.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evveza.personal.R;
import com.evveza.personal.view.adapter.MyFollwOrFansAdapter;
import com.evveza.personal.view.bean.MyFollowOrFansBean;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The follow and fans lists opened from the Me tab: pages of 20, pull to refresh, follow back,
 * unfollow with a confirm, and a failed load retried from the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFollowOrFansActivityTest {

    /**
     * Unlike HistoryBrowsingActivityTest.open, this does not idle between the tap and the read. It
     * therefore only suits entries that start their screen during the tap itself.
     */
    private static Activity open(AppDriver driver, MainActivity main, int id) {
        main.findViewById(id).performClick();
        return driver.start(Shadows.shadowOf(main).getNextStartedActivity());
    }

    private static List<MyFollowOrFansBean> rows(Activity list) {
        RecyclerView view = list.findViewById(R.id.follow_or_fans_rv);
        // The cast assumes the list's adapter is MyFollwOrFansAdapter.
        return ((MyFollwOrFansAdapter) view.getAdapter()).getData();
    }

    private static List<String> nicks(Activity list) {
        List<String> nicks = new ArrayList<>();
        for (MyFollowOrFansBean row : rows(list)) {
            nicks.add(row.getNick());
        }
        return nicks;
    }

    /**
     * Pulls the list down and lets go, as a person refreshing it. The spinner's settle animation
     * (whose end tells the listener) is not drawn under the test, so its end is played here.
     */
    private static void pull(Activity list) throws ReflectiveOperationException {
        // Events go through dispatchTouchEvent from the top: down at y 10, moves in 30 px steps
        // from 40 to 700, then up at 700. The assert checks that this drag went past the refresh
        // trigger.
        SwipeRefreshLayout frame = list.findViewById(R.id.follow_or_fans_refresh_layout);
        long now = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 700; y += 30) {
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, x, 700, 0));
        assertTrue(frame.isRefreshing());
        // mListener is private, so it is read by reflection. If the field is not found,
        // NoSuchFieldException is thrown, which this method declares.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(frame)).onRefresh();
        AppDriver.idle();
    }

    @Test
    public void fansPageByTwentyRefreshAndFollowBackAndFollowsUnfollowAfterAConfirm() throws ReflectiveOperationException {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900009301", "pw", "Me");
        List<Account> fans = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            // The index is padded to two digits so each of the 25 account strings is distinct and
            // the same length.
            Account fan = server.addAccount("139000094" + (i < 10 ? "0" : "") + i, "pw", "Fan" + i);
            server.addFollow(fan.getUid(), me.getUid());
            fans.add(fan);
        }
        // Fan1 is already followed, so its row later shows follow status 1.
        server.addFollow(me.getUid(), fans.get(0).getUid());
        // Only the first fans request fails, so the retry from the empty view succeeds.
        server.failNext("api/userCenter/getFansList", 1);
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();
        ((ViewGroup) main.findViewById(com.welnetro.kelo.R.id.main_tab_bar)).getChildAt(4).performClick();
        AppDriver.waitUntil(() -> main.findViewById(R.id.me_fans_ll) != null);

        // A failed first load shows the empty view, whose button loads again.
        Activity list = open(driver, main, R.id.me_fans_ll);
        AppDriver.waitUntil(() -> AppDriver.findText(list.getWindow().getDecorView(), "刷新") != null);
        AppDriver.findText(list.getWindow().getDecorView(), "刷新").performClick();
        AppDriver.waitUntil(() -> rows(list).size() == 20);
        // Fan25, added last, comes first.
        assertEquals("Fan25", nicks(list).get(0));
        RecyclerView view = list.findViewById(R.id.follow_or_fans_rv);
        AppDriver.animate(100);
        // Index 20 is the first row past page one. Scrolling there, with the clock advanced before
        // and after, loads the remaining five fans.
        view.scrollToPosition(20);
        AppDriver.idle();
        AppDriver.animate(1600);
        AppDriver.waitUntil(() -> rows(list).size() == 25);
        assertEquals("Fan1", nicks(list).get(24));
        assertEquals(1, rows(list).get(24).getFollowStatus());

        // Follow back the latest fan: the two now follow each other.
        view.scrollToPosition(0);
        AppDriver.idle();
        // Position 0 is Fan25. Its button follows back without a confirm, unlike the unfollow
        // below.
        view.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_follow_or_fans_follow).performClick();
        AppDriver.waitUntil(() -> server.isFollowing(me.getUid(), fans.get(24).getUid()));
        AppDriver.waitUntil(() -> rows(list).get(0).isFollow());
        assertEquals(1, rows(list).get(0).getFollowStatus());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // A new fan shows at the top after a pull.
        Account late = server.addAccount("13900009499", "pw", "Late");
        server.addFollow(late.getUid(), me.getUid());
        // A pull reloads from the first page, so the list resets to 20 with Late on top rather
        // than growing to 26.
        pull(list);
        AppDriver.waitUntil(() -> "Late".equals(nicks(list).get(0)));
        assertEquals(20, rows(list).size());
        list.finish();

        // Unfollowing from my follows asks first.
        Activity follows = open(driver, main, R.id.me_follow_ll);
        // Two follows: Fan1 from setup and Fan25 followed back above, with Fan25 listed first.
        AppDriver.waitUntil(() -> rows(follows).size() == 2);
        assertEquals("Fan25", nicks(follows).get(0));
        RecyclerView followsView = follows.findViewById(R.id.follow_or_fans_rv);
        followsView.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_follow_or_fans_follow).performClick();
        AppDriver.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        List<String> buttons = AppDriver.visibleTexts(confirm.getWindow().getDecorView());
        assertTrue(buttons.toString(), buttons.contains("取消") && buttons.contains("确定"));
        // Unfollow happens only after tv_sure confirms, and the row then reads as not followed.
        confirm.findViewById(com.welnetro.kelo.R.id.tv_sure).performClick();
        AppDriver.waitUntil(() -> !server.isFollowing(me.getUid(), fans.get(24).getUid()));
        AppDriver.waitUntil(() -> !rows(follows).get(0).isFollow());
    }
}
