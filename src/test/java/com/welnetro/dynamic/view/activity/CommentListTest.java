/*
 * Checks the screens of received comments and likes, reached the way a user reaches them from the
 * Me tab. open walks the tab bar to the messages screen, asserts the unread count on the chosen
 * row, taps that row and closes the messages screen; list and more read the resulting RecyclerView
 * and page it. The test seeds comments on a kept dynamic and a deleted one. It checks that the
 * unread count drops once the comments are seen, that paging ends with a toast, and that a row
 * whose dynamic is gone shows a toast instead of opening details.
 */
package com.welnetro.dynamic.view.activity;

import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.fields;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.dynamic.R;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The likes and comments a user received, opened from the Me tab's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

    /**
     * Opens the received comments or likes as a user does: the Me tab's 消息, then the row that
     * shows how many are new.
     */
    static Activity open(AppDriver driver, MainActivity main, int row, String text) {
        // Tab 0 is tapped first and tab 4 after it, so each call ends on the Me tab whichever tab
        // was showing before.
        ViewGroup tabs = main.findViewById(com.welnetro.kelo.R.id.main_tab_bar);
        tabs.getChildAt(0).performClick();
        AppDriver.idle();
        tabs.getChildAt(4).performClick();
        driver.settle();
        main.findViewById(R.id.menu_item_me_message).performClick();
        Activity messages = driver.settle();
        TextView count = messages.findViewById(row);
        // The row text carries the unread count in full-width brackets, e.g. 收到的评论（2） for two
        // unread comments.
        assertEquals(text, count.getText().toString());
        count.performClick();
        Activity list = driver.settle();
        assertTrue(list instanceof CommentListActivity);
        // The messages screen is finished so that the next open starts again from MainActivity.
        messages.finish();
        return list;
    }

    static RecyclerView.Adapter<?> list(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.rv_comment)).getAdapter();
    }

    /**
     * Scrolls to the list's end and taps its "查看更多" link.
     */
    static void more(Activity screen) {
        RecyclerView rows = screen.findViewById(R.id.rv_comment);
        // The 查看更多 footer has a view only once the list is scrolled to its end and laid out, and
        // findText searches only laid-out views.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppDriver.idle();
        AppDriver.findText(rows, "查看更多").performClick();
    }

    @Test
    public void showsUnreadCommentsThenPagesAllAndOpensTheirDynamic() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900005401", "pw", "Me");
        Account fan = server.addAccount("13900005402", "pw", "Fan");
        // The comment on gone stays on the server after the dynamic is removed, so the list gets a
        // row whose dynamic no longer exists.
        long kept = server.addDynamic(me.getUid(), fields("type", 0, "content", "留着的动态"));
        long gone = server.addDynamic(me.getUid(), fields("type", 0, "content", "删掉的动态"));
        server.addComment(fan.getUid(), gone, 0, "旧评论");
        server.addComment(fan.getUid(), kept, 0, "写得好");
        server.addLike(fan.getUid(), kept);
        server.removeDynamic(gone);
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();

        Activity first = open(driver, main, R.id.recent_comments, "收到的评论（2）");
        // Both unread comments are listed, including 旧评论 on the removed dynamic.
        AppDriver.waitUntil(() -> list(first).getItemCount() == 3);
        assertTrue(AppDriver.visibleTexts(first).containsAll(Arrays.asList("评论", "Fan", "写得好", "旧评论")));
        first.finish();

        server.addComment(fan.getUid(), kept, 0, "又来了");
        // Only 又来了 is new since the first list was seen, so the count reads one.
        Activity comments = open(driver, main, R.id.recent_comments, "收到的评论（1）");
        AppDriver.waitUntil(() -> list(comments).getItemCount() == 2);
        assertTrue(AppDriver.visibleTexts(comments).contains("又来了"));
        more(comments);
        // The item count is one more than the comments shown: two unread give three items, one
        // unread gives two, and after 查看更多 the three comments give four.
        AppDriver.waitUntil(() -> list(comments).getItemCount() == 4);
        more(comments);
        // A second 查看更多 with nothing left to load ends in the 已全部加载 toast.
        AppDriver.waitUntil(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView rows = comments.findViewById(R.id.rv_comment);
        rows.scrollToPosition(0);
        AppDriver.idle();
        // Newest first, position 2 holds 旧评论, whose dynamic was removed, so tapping it only shows
        // a toast; position 0 holds 又来了 on kept and opens kept's details.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("该动态已被删除", ShadowToast.getTextOfLatestToast());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = driver.settle();
        assertTrue(details instanceof DynamicDetailsActivity);
        assertEquals(kept, details.getIntent().getLongExtra("dynamicId", 0));

        details.finish();
        comments.finish();
        Activity likes = open(driver, main, R.id.recent_likes, "收到的赞（1）");
        AppDriver.waitUntil(() -> list(likes).getItemCount() == 2);
        // The one new like gives two items, again one more than the rows of received content.
        assertTrue(AppDriver.visibleTexts(likes).containsAll(Arrays.asList("点赞", "赞了你的动态")));
    }
}
