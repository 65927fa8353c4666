/*
 * Exercises the comment section of one's own dynamic, opened from the feed through the
 * DynamicDetailsTest helpers. rowChild reaches a view inside a comment row, send types into the
 * reply box and taps send, and popupItem reads the latest popup. The test writes a comment and
 * replies to, likes, pins and deletes comments, checking both the list and the server after each
 * step. It then opens the pinned comment's thread and checks the reply count carried back. Each
 * step depends on the list order that the earlier steps left.
 */
package com.welnetro.dynamic.view.activity;

import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.comments;
import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.fields;
import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.openFeed;
import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.openRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.view.adapter.ReplyAdapter;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Comments on one's own dynamic: write, reply, like, pin, delete, and a reply thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicCommentsTest {

    /**
     * The child view of the comment row at this position.
     */
    static View rowChild(Activity details, int position, int id) {
        // position + 1 skips the first adapter item, so position counts comment rows only.
        RecyclerView list = details.findViewById(R.id.rv_comment);
        list.scrollToPosition(position + 1);
        AppDriver.idle();
        return list.findViewHolderForAdapterPosition(position + 1).itemView.findViewById(id);
    }

    static void send(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_reply)).setText(text);
        screen.findViewById(R.id.tv_send).performClick();
        AppDriver.idle();
    }

    static View popupItem(int id) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void writesRepliesLikesPinsDeletesAndOpensAThread() throws InterruptedException {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900005201", "pw", "Author");
        Account fan = server.addAccount("13900005202", "pw", "Fan");
        long id = server.addDynamic(me.getUid(), fields("type", 0, "content", "我的第一条动态"));
        long fanComment = server.addComment(fan.getUid(), id, 0, "沙发");
        server.addComment(me.getUid(), id, fanComment, "谢谢支持");
        server.addComment(fan.getUid(), id, 0, "板凳");
        AppDriver driver = new AppDriver();
        Activity details = openRow(driver, openFeed(driver, me, "我的第一条动态"), 0);
        // Two top-level comments show; the author's reply to 沙发 does not count as a row of its
        // own.
        AppDriver.waitUntil(() -> comments(details).getData().size() == 2);

        details.findViewById(R.id.layout).findViewById(R.id.tv_comment).performClick();
        // Blank text is not sent: the server still holds the three seeded comments.
        send(details, "   ");
        assertEquals(3, server.commentsOf(id).size());
        Thread.sleep(600);
        send(details, "我自己的评论");
        AppDriver.waitUntil(() -> comments(details).getData().size() == 3);
        // Newest first, so the new comment is at index 0.
        assertEquals("我自己的评论", comments(details).getData().get(0).getContent());

        // The fan's first comment is now third (newest first).
        rowChild(details, 2, R.id.tv_comment).performClick();
        Thread.sleep(600);
        send(details, "不客气");
        AppDriver.waitUntil(() -> comments(details).getData().get(2).getReplyCount() == 2);
        // The server now holds five comments; index 4, the last one added, ends with the author's
        // uid and the reply text.
        assertTrue(server.commentsOf(id).get(4).endsWith(":" + me.getUid() + ":不客气"));

        rowChild(details, 2, R.id.tv_comment_like).performClick();
        AppDriver.waitUntil(() -> comments(details).getData().get(2).isLike());
        assertTrue(server.commentLikersOf(fanComment).contains(me.getUid()));

        rowChild(details, 2, R.id.iv_more).performClick();
        popupItem(R.id.tv_pop_top_comment).performClick();
        // Pinning moves the fan's comment to the top of the list and sets its rank on the server
        // to 1.
        AppDriver.waitUntil(() -> comments(details).getData().get(0).getId() == fanComment);
        assertEquals(1, server.commentRank(fanComment));

        Thread.sleep(600);
        AppDriver.idle();
        // After the pin, position 1 holds the author's own 我自己的评论, so its menu offers 删除; deleting
        // it leaves two in the list and four of five on the server.
        rowChild(details, 1, R.id.iv_more).performClick();
        View delete = popupItem(R.id.tv_report);
        assertEquals("删除", ((android.widget.TextView) delete).getText().toString());
        delete.performClick();
        AppDriver.waitUntil(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()) && comments(details).getData().size() == 2);
        assertEquals(4, server.commentsOf(id).size());

        // The pinned comment's replies open on the thread screen, which returns their count.
        CommentInfo.ListBean pinned = comments(details).getData().get(0);
        RecyclerView replies = (RecyclerView) rowChild(details, 0, R.id.rv_reply);
        // 展开2条回复 covers the two replies 沙发 has: 谢谢支持 and 不客气.
        AppDriver.findText(replies, "展开2条回复").performClick();
        Activity thread = driver.settle();
        assertTrue(thread instanceof CommentDetailsActivity);
        ReplyAdapter threadReplies = (ReplyAdapter) ((RecyclerView) thread.findViewById(R.id.rv_reply)).getAdapter();
        AppDriver.waitUntil(() -> threadReplies.getData().size() == 2);
        assertTrue(AppDriver.visibleTexts(thread).contains("沙发"));
        send(thread, "楼中楼");
        AppDriver.waitUntil(() -> threadReplies.getData().size() == 3);
        // Going back returns to the details screen, which has to raise the pinned bean's reply
        // count from 2 to 3.
        thread.onBackPressed();
        driver.settle();
        assertEquals(3, pinned.getReplyCount());
    }
}
