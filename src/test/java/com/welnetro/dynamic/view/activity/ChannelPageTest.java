package com.welnetro.dynamic.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravaren.common.bean.DynamicInfo;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.adapter.WorksAdapter;
import com.welnetro.dynamic.view.fragment.WorksTabTest;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel directory tab and a channel's page: header, works sections, dynamics tabs, the drama
 * tab of a drama channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPageTest {

    /**
     * Fields for a type 0 dynamic with this channel id and text, in the form ApiServer.addDynamic
     * takes; the test posts two of these to channel 202 for the dynamics tab.
     */
    static Map<String, Object> dynamic(long channelId, String content) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("type", 0);
        fields.put("channelId", channelId);
        fields.put("content", content);
        return fields;
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns from the queue, so each
     * call sees the next activity started.
     */
    static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void clickRow(View root, String text) {
        ((View) AppDriver.findText(root, text).getParent()).performClick();
    }

    @Test
    public void directoryOpensAChannelWhosePageShowsItsWorksAndDynamics() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900007101", "pw", "Browser");
        Account author = server.addAccount("13900007102", "pw", "Poster");
        // Keeps the id of the third work, which the user likes below.
        long liked = 0;
        for (int i = 1; i <= 12; i++) {
            long id = server.addDynamic(author.getUid(), WorksTabTest.work(2, 2, 202, "单机作品" + i));
            liked = i == 3 ? id : liked;
        }
        server.addLike(me.getUid(), liked);
        server.addDynamic(author.getUid(), dynamic(202, "单机动态甲"));
        server.addDynamic(author.getUid(), dynamic(202, "单机动态乙"));
        server.addComment(me.getUid(), server.dynamicsOf(author.getUid()).get(12), 0, "好玩");

        MainActivity main = WorksTabTest.openMain(me);
        View screen = main.getWindow().getDecorView();
        AppDriver.findText(screen, "频道").performClick();
        AppDriver.waitUntil(() -> AppDriver.findText(screen, "单机") != null);
        assertNotNull(AppDriver.findText(screen, "游戏"));
        // 14篇内容 counts the channel's twelve works plus its two plain dynamics.
        assertNotNull(AppDriver.findText(screen, "14篇内容"));
        clickRow(screen, "单机");
        Intent open = nextStarted();
        // The row opens the channel by its id under the topicId extra; 202 is the channel id that
        // every seeded work and dynamic was posted with.
        assertEquals(202, open.getLongExtra("topicId", 0));

        ChannelActivity channel = (ChannelActivity) new AppDriver().start(open);
        View page = channel.getWindow().getDecorView();
        // Waiting for the title to read 单机 makes sure the header has loaded before the count is
        // read.
        AppDriver.waitUntil(() -> "单机".contentEquals(((TextView) channel.findViewById(R.id.tv_title)).getText()));
        assertEquals("14篇内容", ((TextView) channel.findViewById(R.id.tv_count)).getText().toString());
        // This channel shows no 日剧 label; the drama channel opened at the end is the one that has
        // it.
        assertNull(AppDriver.findText(page, "日剧"));

        // The works tab: the liked work recommended, ten hot ones that "换一换" turns, the newest paged.
        AppDriver.waitUntil(() -> AppDriver.findText(page, "推荐作品") != null && AppDriver.findText(page, "热门作品") != null);
        RecyclerView hot = page.findViewById(R.id.rv_hot);
        WorksAdapter hotWorks = (WorksAdapter) hot.getAdapter();
        // The test detects that 换一换 swapped the hot batch by a change in the first item's id, not
        // by comparing whole lists.
        long firstHot = ((DynamicInfo) hotWorks.getData().get(0)).getId();
        AppDriver.findText(page, "换一换").performClick();
        AppDriver.waitUntil(() -> ((DynamicInfo) hotWorks.getData().get(0)).getId() != firstHot);
        RecyclerView works = page.findViewById(R.id.rv_works);
        WorksAdapter newest = (WorksAdapter) works.getAdapter();
        // The newest works come ten to a page: twelve works give a first page of ten, and
        // scrolling to the last row loads the remaining two.
        AppDriver.waitUntil(() -> newest.getData().size() == 10);
        works.scrollToPosition(newest.getItemCount() - 1);
        AppDriver.waitUntil(() -> newest.getData().size() == 12);
        // The list is newest first, so the item at index 11, the last of twelve, is the first work
        // posted.
        assertEquals("单机作品1", ((DynamicInfo) newest.getData().get(11)).getTitle());

        // The dynamics tab: the hottest (the commented one first) and the newest.
        AppDriver.findText(page, "动态").performClick();
        AppDriver.waitUntil(() -> AppDriver.findText(page, "单机动态甲") != null);
        // A smaller index in visibleTexts means 甲 is listed ahead of 乙.
        assertTrue(AppDriver.visibleTexts(channel).indexOf("单机动态甲") < AppDriver.visibleTexts(channel).indexOf("单机动态乙"));

        // A drama channel has a drama tab with the drama index.
        server.addDrama("孤独的美食家", false, server.addDramaTag("类型", "美食"));
        // Channel 501 is opened straight from an intent with the type extra set to 1, and its page
        // has the 日剧 tab that channel 202 lacks.
        ChannelActivity drama = (ChannelActivity) new AppDriver().start(new Intent(channel, ChannelActivity.class)
                .putExtra("topicId", 501L).putExtra("type", 1));
        View dramaPage = drama.getWindow().getDecorView();
        AppDriver.findText(dramaPage, "日剧").performClick();
        // The drama added just above shows in the drama index; the tag filter label is waited for
        // separately below.
        AppDriver.waitUntil(() -> AppDriver.findText(dramaPage, "孤独的美食家") != null);
        // The tag filters come by a request of their own.
        AppDriver.waitUntil(() -> AppDriver.findText(dramaPage, "美食") != null);
    }
}
