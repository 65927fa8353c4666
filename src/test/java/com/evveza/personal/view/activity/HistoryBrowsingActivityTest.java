/*
 * Drives the likes, collections and history screens through AppDriver against an ApiServer that
 * each test seeds before anything starts, because the screens load as soon as they open. openMe
 * and open reach a screen from the Me tab, and InviteActivityTest imports both. tab finds a list
 * page among the screen's nested fragments, list and rows read its RecyclerView and adapter data,
 * and child scrolls a row into place before reaching one of its views. The tests wait on row
 * counts, server state or visible text rather than fixed delays.
 */
package com.evveza.personal.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evveza.personal.R;
import com.evveza.personal.view.collection.CollectionListFragment;
import com.evveza.personal.view.collection.WorksListFragment;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * My likes, collections and history from the Me tab: the works and dynamics tabs, paging, opening
 * an item, and acting on a dynamic in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryBrowsingActivityTest {

    /**
     * Builds the field map for server.addDynamic, with text used as both content and title so
     * either shows in list text. In these tests businessType 2 lands in the works tab and 1 in the
     * dynamics tab.
     */
    public static Map<String, Object> post(int businessType, String text) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("businessType", businessType);
        fields.put("type", 0);
        fields.put("workType", 1);
        fields.put("content", text);
        fields.put("title", text);
        return fields;
    }

    /**
     * Signs in, opens the Me tab and answers the main screen.
     */
    public static MainActivity openMe(AppDriver driver, Account me) {
        // The account is stored before launch so the launched app starts signed in as that
        // account.
        AppDriver.storeAccount(me);
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();
        ((ViewGroup) main.findViewById(com.welnetro.kelo.R.id.main_tab_bar)).getChildAt(4).performClick();
        // Child 4 of the tab bar is the Me tab, and its page fills in asynchronously, so callers
        // can click Me-tab views only after this wait.
        AppDriver.waitUntil(() -> main.findViewById(R.id.menu_item_me_likes) != null);
        return main;
    }

    /**
     * Clicks the view of the screen and starts the screen it opens.
     */
    public static Activity open(AppDriver driver, Activity from, int id) {
        from.findViewById(id).performClick();
        // Idling lets a click that starts its screen from a posted task record the intent before
        // it is read.
        AppDriver.idle();
        // The click only records an intent. getNextStartedActivity consumes it and driver.start
        // builds the screen, so a second open from the same screen reads the next recorded intent.
        return driver.start(Shadows.shadowOf(from).getNextStartedActivity());
    }

    /**
     * Searches only fragments nested one level inside the screen's top-level fragments and returns
     * the first instance of type in manager order. Finding no match fails the test.
     */
    private static <T extends Fragment> T tab(Activity page, Class<T> type) {
        for (Fragment outer : ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            for (Fragment inner : outer.getChildFragmentManager().getFragments()) {
                if (type.isInstance(inner)) {
                    return type.cast(inner);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment tab, int id) {
        // Needs the fragment's view to exist, because getView is null before the view is created.
        return tab.getView().findViewById(id);
    }

    private static int rows(RecyclerView list) {
        // Counts the adapter's data list rather than laid-out children, so loaded rows that are
        // off screen still count. The cast assumes a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static View child(RecyclerView list, int position, int id) {
        // Scrolling and idling first lets the row be laid out and bound.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would end in a NullPointerException.
        list.scrollToPosition(position);
        AppDriver.idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void likesListShowsWorksAndPagedDynamicsAndAnOpenedItemJoinsTheHistory() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900010101", "pw", "Me");
        Account author = server.addAccount("13900010102", "pw", "Author");
        // One work plus 21 dynamics. The first page holds 20, so the 21st dynamic can only arrive
        // by paging.
        server.addLike(me.getUid(), server.addDynamic(author.getUid(), post(2, "一部作品")));
        for (int i = 1; i <= 21; i++) {
            server.addLike(me.getUid(), server.addDynamic(author.getUid(), post(1, "动态" + i)));
        }
        AppDriver driver = new AppDriver();
        MainActivity main = openMe(driver, me);

        Activity likes = open(driver, main, R.id.menu_item_me_likes);
        RecyclerView works = list(tab(likes, WorksListFragment.class), R.id.rv_works);
        RecyclerView dynamics = list(tab(likes, CollectionListFragment.class), R.id.rv_collection);
        // Both tabs load on start. 动态21, the last one added, is on the first page, so the newest
        // items come first.
        AppDriver.waitUntil(() -> rows(works) == 1 && rows(dynamics) == 20);
        assertTrue(AppDriver.visibleTexts(likes).containsAll(java.util.Arrays.asList("我的点赞", "作品", "动态", "一部作品", "动态21")));
        AppDriver.animate(100);
        // Index 20 is one past the first page. Scrolling there, with the clock advanced on both
        // sides, triggers the load of the next page.
        dynamics.scrollToPosition(20);
        AppDriver.animate(500);
        // Exactly 21 rows means the second page brought only the one remaining dynamic.
        AppDriver.waitUntil(() -> rows(dynamics) == 21);

        dynamics.scrollToPosition(0);
        AppDriver.idle();
        dynamics.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A row opens details for a result, so its intent sits in the for-result queue rather than
        // the plain started-activity queue.
        Intent detail = Shadows.shadowOf(likes).getNextStartedActivityForResult().intent;
        assertEquals("com.welnetro.dynamic.view.activity.DynamicDetailsActivity", detail.getComponent().getClassName());
        Activity details = driver.start(detail);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(details).contains("动态21"));
        details.finish();
        likes.finish();

        Activity history = open(driver, main, R.id.menu_item_me_history);
        RecyclerView viewed = list(tab(history, CollectionListFragment.class), R.id.rv_collection);
        // History holds only the dynamic whose details were opened, not the 20 that were merely
        // listed, and its works tab stays empty.
        AppDriver.waitUntil(() -> rows(viewed) == 1);
        assertTrue(AppDriver.visibleTexts(history).containsAll(java.util.Arrays.asList("历史浏览", "动态21")));
        assertEquals(0, rows(list(tab(history, WorksListFragment.class), R.id.rv_works)));
    }

    @Test
    public void collectionsRetryAfterAFailureAndTakeLikeCollectFollowShareTranslateAndDelete() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900010111", "pw", "Me");
        Account author = server.addAccount("13900010112", "pw", "Author");
        long work = server.addDynamic(author.getUid(), post(2, "收藏的作品"));
        long other = server.addDynamic(author.getUid(), post(1, "别人的动态"));
        Map<String, Object> review = post(1, "审核中的动态");
        // Status 0 marks this dynamic as under review, which later makes its share button answer
        // with a toast instead of a sheet.
        review.put("status", 0);
        long pending = server.addDynamic(author.getUid(), review);
        long mine = server.addDynamic(me.getUid(), post(1, "我的动态"));
        for (long id : new long[]{work, other, pending, mine}) {
            // All four are collected. The work goes to the works tab and the three businessType 1
            // items go to the dynamics tab.
            server.addCollect(me.getUid(), id);
        }
        // Two failures, one per tab, so both tabs open on their empty views with a 刷新 button.
        server.failNext("api/dynamic/getUserActionList", 2);
        AppDriver driver = new AppDriver();
        Activity page = open(driver, openMe(driver, me), R.id.menu_item_me_collection);

        // Both tabs failed; the works tab's retry loads works again, not dynamics.
        RecyclerView works = list(tab(page, WorksListFragment.class), R.id.rv_works);
        AppDriver.waitUntil(() -> AppDriver.findText(works, "刷新") != null);
        AppDriver.findText(works, "刷新").performClick();
        AppDriver.waitUntil(() -> rows(works) == 1);
        assertTrue(AppDriver.visibleTexts(works).contains("收藏的作品"));
        RecyclerView dynamics = list(tab(page, CollectionListFragment.class), R.id.rv_collection);
        AppDriver.waitUntil(() -> AppDriver.findText(dynamics, "刷新") != null);
        AppDriver.findText(dynamics, "刷新").performClick();
        AppDriver.waitUntil(() -> rows(dynamics) == 3);

        // Rows: 0 mine, 1 pending, 2 other.
        child(dynamics, 2, R.id.tv_like).performClick();
        // Row 2 was collected during setup, so this tap removes the collect. The wait checks the
        // added like and the removed collect together.
        child(dynamics, 2, R.id.tv_collection).performClick();
        AppDriver.waitUntil(() -> server.likersOf(other).contains(me.getUid()) && !server.collectorsOf(other).contains(me.getUid()));
        child(dynamics, 2, R.id.tv_follow).performClick();
        // Waiting for the toast, not only the server, makes sure the screen has handled the follow
        // response before the next tap.
        AppDriver.waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.isFollowing(me.getUid(), author.getUid()));
        child(dynamics, 2, R.id.tv_translate).performClick();
        // The wait matches the translated text for that row, prefixed with [en].
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(dynamics).contains("[en] 别人的动态"));

        child(dynamics, 1, R.id.tv_share).performClick();
        AppDriver.idle();
        // Row 1 is the dynamic seeded with status 0, so share stops at this toast.
        assertEquals("正在审核中...", ShadowToast.getTextOfLatestToast());
        child(dynamics, 2, R.id.tv_share).performClick();
        AppDriver.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so the sheet does not stay open and the delete confirm becomes the latest
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // Row 0 is the user's own dynamic, whose more menu has a single delete entry. That entry
        // is the popup's whole content view.
        child(dynamics, 0, R.id.iv_more).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("删除", ((android.widget.TextView) popup.getContentView()).getText().toString());
        popup.getContentView().performClick();
        AppDriver.idle();
        // Delete asks first. Confirming with tv_sure removes the server record, and the list drops
        // to 2 rows.
        ShadowDialog.getLatestDialog().findViewById(com.welnetro.kelo.R.id.tv_sure).performClick();
        AppDriver.waitUntil(() -> rows(dynamics) == 2);
        assertNull(server.dynamic(mine));
        assertFalse(AppDriver.visibleTexts(dynamics).contains("我的动态"));
    }
}
