package com.welnetro.dynamic.view.activity;

import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.fields;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.dynamic.R;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The likes and comments a user received.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

    static Activity open(AppDriver driver, String type) {
        return driver.start(new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("type", type));
    }

    static RecyclerView.Adapter<?> list(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.rv_comment)).getAdapter();
    }

    /**
     * Scrolls to the list's end and taps its "查看更多" link.
     */
    static void more(Activity screen) {
        RecyclerView rows = screen.findViewById(R.id.rv_comment);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppDriver.idle();
        AppDriver.findText(rows, "查看更多").performClick();
    }

    @Test
    public void showsUnreadCommentsThenPagesAllAndOpensTheirDynamic() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900005401", "pw", "Me");
        Account fan = server.addAccount("13900005402", "pw", "Fan");
        long kept = server.addDynamic(me.getUid(), fields("type", 0, "content", "留着的动态"));
        long gone = server.addDynamic(me.getUid(), fields("type", 0, "content", "删掉的动态"));
        server.addComment(fan.getUid(), gone, 0, "旧评论");
        server.addComment(fan.getUid(), kept, 0, "写得好");
        server.addLike(fan.getUid(), kept);
        server.removeDynamic(gone);
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.settle();

        Activity first = open(driver, "comment");
        AppDriver.waitUntil(() -> list(first).getItemCount() == 3);
        assertTrue(AppDriver.visibleTexts(first).containsAll(Arrays.asList("评论", "Fan", "写得好", "旧评论")));
        first.finish();

        server.addComment(fan.getUid(), kept, 0, "又来了");
        Activity comments = open(driver, "comment");
        AppDriver.waitUntil(() -> list(comments).getItemCount() == 2);
        assertTrue(AppDriver.visibleTexts(comments).contains("又来了"));
        more(comments);
        AppDriver.waitUntil(() -> list(comments).getItemCount() == 4);
        more(comments);
        AppDriver.waitUntil(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView rows = comments.findViewById(R.id.rv_comment);
        rows.scrollToPosition(0);
        AppDriver.idle();
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("该动态已被删除", ShadowToast.getTextOfLatestToast());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = driver.settle();
        assertTrue(details instanceof DynamicDetailsActivity);
        assertEquals(kept, details.getIntent().getLongExtra("dynamicId", 0));

        Activity likes = open(driver, "dynamicLike");
        AppDriver.waitUntil(() -> list(likes).getItemCount() == 2);
        assertTrue(AppDriver.visibleTexts(likes).containsAll(Arrays.asList("点赞", "赞了你的动态")));
    }
}
