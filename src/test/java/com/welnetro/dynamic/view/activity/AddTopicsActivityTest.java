package com.welnetro.dynamic.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.TopicInfo;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking topics (no screen starts the picker yet: it is started as a caller would).
 */
@RunWith(RobolectricTestRunner.class)
public class AddTopicsActivityTest {

    /**
     * Taps the row of this topic, scrolled into view.
     */
    private static void tapTopic(AddTopicsActivity screen, String name) {
        // Finds the adapter position by walking the adapter's data until a TopicInfo with this
        // name turns up. If no row has the name, List.get throws IndexOutOfBoundsException once
        // the walk passes the end.
        RecyclerView list = screen.findViewById(R.id.rv_topics);
        List<?> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        int position = 0;
        while (!name.equals(((TopicInfo) rows.get(position)).getTopicName())) {
            position++;
        }
        // Scrolling first and then running AppDriver.animate(100) gives the row a bound view
        // holder; findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.scrollToPosition(position);
        AppDriver.animate(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.idle();
    }

    @Test
    public void picksAtMostThreeTopicsStartingFromTheCallersAndReturnsThem() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900006301", "pw", "Topical");
        long river = server.addTopic("河边散步", "");
        long tea = server.addTopic("午后喝茶", "");
        long rain = server.addTopic("雨天读书", "");
        long kite = server.addTopic("放风筝", "");
        AppDriver.storeAccount(me);
        // The caller's choice carries only an id and no name, so the picker has to match it to the
        // listed river topic by id.
        TopicInfo chosen = new TopicInfo();
        chosen.setTopicId(river);
        ArrayList<TopicInfo> before = new ArrayList<>();
        before.add(chosen);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTopicsActivity.class)
                .putExtra("type", 0).putParcelableArrayListExtra("infoList", before);
        AddTopicsActivity screen = (AddTopicsActivity) new AppDriver().start(intent);
        RecyclerView list = screen.findViewById(R.id.rv_topics);
        // Waits for all four seeded topics to be listed, since tapTopic scans the adapter's data
        // and would run off its end on a shorter list.
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() >= 4);

        tapTopic(screen, "午后喝茶");
        tapTopic(screen, "雨天读书");
        // With the caller's river topic plus tea and rain, three are held, so the kite tap is
        // refused and the limit toast shows.
        tapTopic(screen, "放风筝");
        assertEquals("最多只能添加3个话题哦~", ShadowToast.getTextOfLatestToast());
        // The caller's topic is dropped by id, which makes room for the fourth
        tapTopic(screen, "河边散步");
        tapTopic(screen, "放风筝");

        screen.findViewById(R.id.tv_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        List<TopicInfo> picked = Shadows.shadowOf(screen).getResultIntent().getParcelableArrayListExtra("info");
        List<Long> ids = new ArrayList<>();
        for (TopicInfo topic : picked) {
            ids.add(topic.getTopicId());
        }
        // The result holds only the three topics in the order they were tapped: river was removed
        // and kite was added after it.
        assertEquals(java.util.Arrays.asList(tea, rain, kite), ids);
    }
}
