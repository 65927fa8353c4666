package com.evveza.personal.view.collection;

import static com.evveza.personal.view.activity.HistoryBrowsingActivityTest.open;
import static com.evveza.personal.view.activity.HistoryBrowsingActivityTest.openMe;
import static com.evveza.personal.view.activity.HistoryBrowsingActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evveza.personal.R;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user's dynamics on the home page (opened from the Me tab), and my dynamics screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonDynamicFragmentTest {

    /**
     * Walks the activity's support fragments and returns the rv_dynamic view of the first
     * PersonDynamicFragment. It throws an AssertionError when none is attached, which fails the
     * test. The cast requires a FragmentActivity.
     */
    private static RecyclerView dynamicsOf(Activity page) {
        for (androidx.fragment.app.Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonDynamicFragment) {
                return fragment.getView().findViewById(R.id.rv_dynamic);
            }
        }
        throw new AssertionError("no dynamics list");
    }

    /**
     * Counts the adapter's data list rather than getItemCount, so a BaseQuickAdapter's header and
     * load-more footer views are not counted as rows.
     */
    private static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * Scrolling and idling let layout bind the row first; findViewHolderForAdapterPosition returns
     * null for a row that is not laid out, and the chained call would then throw.
     */
    private static View child(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        AppDriver.idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void ownDynamicsPageOnTheHomePageTakeLikeCollectTranslateAndDeleteAndShowOnMyDynamics() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900010201", "pw", "Me");
        server.addDynamic(me.getUid(), post(2, "我的作品"));
        // Keeps the id of the first of the 21 posts; the zero check assumes real ids are never 0.
        long first = 0;
        for (int i = 1; i <= 21; i++) {
            long id = server.addDynamic(me.getUid(), post(1, "动态" + i));
            first = first == 0 ? id : first;
        }
        // Assumes the 21 ids are consecutive: if the first is 101, then newest is 121, the post
        // "动态21".
        long newest = first + 20;
        AppDriver driver = new AppDriver();
        Activity home = open(driver, openMe(driver, me), R.id.rl_avater);
        RecyclerView list = dynamicsOf(home);
        // The first page holds 20 rows, and the post built with kind 2 is not among them.
        AppDriver.waitUntil(() -> rows(list) == 20);
        assertFalse(AppDriver.visibleTexts(list).contains("我的作品"));

        // Reaching the end asks for the next page a second later; the clock then stands until that
        // page is in, so the footer's next second cannot ask for the same page again.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Advancing 1200 ms passes the one-second delay described above, so the second page with
        // the 21st post loads.
        AppDriver.animate(1200);
        AppDriver.waitUntil(() -> rows(list) == 21);

        // Row 0 is the newest post, as the "[en] 动态21" check below relies on.
        child(list, 0, R.id.tv_like).performClick();
        child(list, 0, R.id.tv_collection).performClick();
        AppDriver.waitUntil(() -> server.likersOf(newest).contains(me.getUid()) && server.collectorsOf(newest).contains(me.getUid()));
        child(list, 0, R.id.tv_translate).performClick();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(list).contains("[en] 动态21"));

        // The popup's content view acts as the delete entry, and tv_sure in the dialog it opens
        // confirms the delete.
        child(list, 0, R.id.iv_more).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().performClick();
        AppDriver.idle();
        ShadowDialog.getLatestDialog().findViewById(com.welnetro.kelo.R.id.tv_sure).performClick();
        // The list drops from 21 rows back to 20 once the server has removed the post.
        AppDriver.waitUntil(() -> rows(list) == 20);
        assertNull(server.dynamic(newest));

        // My dynamics: the same list without the follow and more buttons.
        Activity mine = driver.start(new Intent(home, com.evveza.personal.view.activity.MyPersonDynamicActivity.class));
        RecyclerView own = dynamicsOf(mine);
        // After the delete, 20 posts remain, so one page holds them all and "动态20" is now the
        // newest.
        AppDriver.waitUntil(() -> rows(own) == 20);
        assertTrue(AppDriver.visibleTexts(own).contains("动态20"));
        assertEquals(View.GONE, child(own, 0, R.id.tv_follow).getVisibility());
    }
}
