/*
 * Drives reactions to dynamics from a feed card and from the details screen, and checks each one
 * both on the server and in the UI. The first test uses one dynamic of another user and one of the
 * signed-in user. It likes and collects from a card, reports through the card menu, follows,
 * unlikes and translates in the details, then deletes the user's own dynamic and checks that the
 * feed drops it. The second test deletes the user's own comment from a video card after the user
 * has been to its details and back. Popups are reached through the application's shadow, which
 * returns the latest PopupWindow.
 */
package com.welnetro.dynamic.view.activity;

import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.feed;
import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.fields;
import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.openFeed;
import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.openRow;
import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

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

/**
 * Likes, collects, follows, delete, report and translate, from a feed card and from the details.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicReactionsTest {

    /**
     * Scrolls the row in and lets the looper run, so the row has a bound holder before the child
     * view is looked up.
     */
    static View cardChild(DynamicListFragment page, int position, int id) {
        RecyclerView list = page.getView().findViewById(R.id.rv_dynamic);
        list.scrollToPosition(position);
        AppDriver.idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void reactsFromCardAndDetailsDeletesOwnReportsAndTranslates() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900005301", "pw", "Me");
        Account author = server.addAccount("13900005302", "pw", "Other");
        long other = server.addDynamic(author.getUid(), fields("type", 0, "content", "别人的动态"));
        long mine = server.addDynamic(me.getUid(), fields("type", 0, "content", "我的动态"));
        AppDriver driver = new AppDriver();
        DynamicListFragment page = openFeed(driver, me, "我的动态");
        Activity main = page.getActivity();

        // The row at position 1 belongs to the other user, because the user's own dynamic was
        // added last and sits at row 0.
        cardChild(page, 1, R.id.tv_like).performClick();
        cardChild(page, 1, R.id.tv_collection).performClick();
        // The two requests finish in no set order, so the test waits until the server has recorded
        // both before it checks the adapter's like count.
        AppDriver.waitUntil(() -> server.likersOf(other).contains(me.getUid()) && server.collectorsOf(other).contains(me.getUid()));
        assertEquals(1, feed(page).getData().get(1).getLikeCount());
        // The follow button is hidden on the user's own card (row 0).
        assertEquals(View.GONE, cardChild(page, 0, R.id.tv_follow).getVisibility());

        cardChild(page, 1, R.id.iv_more).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // On another user's card, the menu's whole content view is the report entry. Tapping it
        // starts ReportActivity with the author, the dynamic and report type 1.
        popup.getContentView().performClick();
        Intent report = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("com.netease.nim.uikit.expand.view.activity.ReportActivity", report.getComponent().getClassName());
        assertEquals(author.getUid(), report.getLongExtra("mToUid", 0));
        assertEquals(other, report.getLongExtra("dynamicId", 0));
        assertEquals(1, report.getIntExtra("reportType", 0));

        Activity details = openRow(driver, page, 1);
        // The like made on the card carries over, so the details screen opens showing a count of
        // 1.
        AppDriver.waitUntil(() -> "1".equals(text(details, R.id.tv_like)));
        details.findViewById(R.id.tv_dynamic_detail_follow).performClick();
        AppDriver.waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.isFollowing(me.getUid(), author.getUid()));
        assertEquals("已关注", text(details, R.id.tv_dynamic_detail_follow));
        details.findViewById(R.id.tv_like).performClick();
        // A second tap toggles the like off, which leaves the server with no likers.
        AppDriver.waitUntil(() -> server.likersOf(other).isEmpty());
        details.findViewById(R.id.tv_translate).performClick();
        AppDriver.waitUntil(() -> details.findViewById(R.id.etv_translate_content).getVisibility() == View.VISIBLE);
        // The translation appears in a separate view and carries the target-language prefix
        // returned by the server.
        assertTrue(AppDriver.visibleTexts(details).contains("[en] 别人的动态"));
        details.onBackPressed();
        driver.settle();

        Activity own = openRow(driver, page, 0);
        AppDriver.waitUntil(() -> "Me".equals(text(own, R.id.tv_nick)));
        own.findViewById(R.id.tv_dynamic_detail_follow).performClick();
        assertEquals("不能关注自己哦～", ShadowToast.getTextOfLatestToast());
        own.findViewById(R.id.iv_more).performClick();
        popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // On the user's own dynamic, the menu reuses the tv_report view but labels it "删除".
        // Tapping it deletes the dynamic and closes the screen.
        View delete = popup.getContentView().findViewById(R.id.tv_report);
        assertEquals("删除", ((android.widget.TextView) delete).getText().toString());
        delete.performClick();
        AppDriver.waitUntil(own::isFinishing);
        assertNull(server.dynamic(mine));
        driver.settle();
        // After returning, the feed no longer has the deleted dynamic, so the other user's dynamic
        // has moved up to row 0.
        assertEquals("别人的动态", feed(page).getData().get(0).getContent());
    }

    @Test
    public void ownCommentInAVideoWorksPreviewIsDeletedAfterComingBackFromIt() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900005303", "pw", "Me");
        Account author = server.addAccount("13900005304", "pw", "Other");
        long video = VideoPlayDetailsTest.addVideo(server, author, "晚霞");
        server.addComment(me.getUid(), video, 0, "好看");
        AppDriver driver = new AppDriver();
        DynamicListFragment page = openFeed(driver, me, "晚霞");
        Activity details = openRow(driver, page, 0);
        AppDriver.waitUntil(() -> "晚霞".equals(text(details, R.id.tv_brief_introduction_title)));
        details.onBackPressed();
        driver.settle();

        // The comment preview on the card shows the user's own comment, so its menu offers "删除"
        // instead of report.
        cardChild(page, 0, R.id.item_dynamic_comment_delete_or_report_iv).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("删除", ((android.widget.TextView) popup.getContentView()).getText().toString());
        popup.getContentView().performClick();
        AppDriver.waitUntil(() -> server.commentsOf(video).isEmpty());
    }
}
