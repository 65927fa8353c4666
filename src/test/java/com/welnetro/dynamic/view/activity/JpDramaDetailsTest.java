/*
 * Covers the drama series screen, which shows an introduction tab with episodes, related videos
 * and recommendations, a comment tab, and a DanmakuVideoPlayer. The first test checks the series
 * header text, autoplay of episode one with its play count on the server, following the drama,
 * switching to episode two along with its comments and a new comment, and resuming at the saved
 * position and episode after the screen is destroyed and reopened. The second test gives media a
 * 2-second duration and checks that playback moves on to the next special when one ends. The tab
 * and list helpers reach into the fragments and lists that each assertion reads.
 */
package com.welnetro.dynamic.view.activity;

import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.fields;
import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.text;
import static com.welnetro.dynamic.view.activity.VideoPlayDetailsTest.afterGuards;
import static com.welnetro.dynamic.view.activity.VideoPlayDetailsTest.playableVideos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaren.common.PreferenceCache;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.fragment.CommentDetailsFragment;
import com.welnetro.dynamic.view.fragment.JpDramaIntroductionFragment;
import com.welnetro.dynamic.view.widget.DanmakuVideoPlayer;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/**
 * A drama series, opened as the works tab's drama row opens it (JpDramaDetailsActivity.start).
 */
@RunWith(RobolectricTestRunner.class)
public class JpDramaDetailsTest {

    /**
     * Starts the screen the same way the works tab does and fails at once if another screen comes
     * to the front.
     */
    static Activity openDrama(AppDriver driver, Activity from, long jpTvId) {
        JpDramaDetailsActivity.start(from, jpTvId);
        Activity drama = driver.settle();
        assertTrue(drama instanceof JpDramaDetailsActivity);
        return drama;
    }

    /**
     * Returns the first fragment of the activity's support fragment manager that has the given
     * type. When none is present it throws an AssertionError naming the class, so a missing tab
     * fails the test with a clear message.
     */
    static <T extends Fragment> T tab(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView list(Fragment tab, int id) {
        return tab.getView().findViewById(id);
    }

    @Test
    public void watchesEpisodesFollowsTheDramaCommentsAndComesBackToTheEpisodeItLeft() {
        playableVideos();
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900008301", "pw", "Fan");
        Account other = server.addAccount("13900008302", "pw", "Other");
        // The second drama is the one under test. The two counts at the end of each addDrama call
        // give three episodes and one special for it; the other drama gives the recommendations
        // something to list.
        server.addDrama(fields("name", "樱花季", "summary", "春天的故事", "serialize", 0), Collections.emptyList(), 2, 0);
        long id = server.addDrama(fields("name", "东京物语", "summary", "三代人的故事", "uploadBy", "字幕组",
                "serialize", 1, "lastNum", "更新至3集"), Collections.emptyList(), 3, 1);
        List<Long> episodes = server.episodesOf(id);
        server.addComment(other.getUid(), episodes.get(1), 0, "第二集好看");
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity drama = openDrama(driver, driver.settle(), id);

        JpDramaIntroductionFragment intro = tab(drama, JpDramaIntroductionFragment.class);
        RecyclerView episodeRow = list(intro, R.id.rv_jp_video_anthology);
        AppDriver.waitUntil(() -> episodeRow.getAdapter().getItemCount() == 3
                && list(intro, R.id.rv_jp_video_relevant_recommendations).getAdapter().getItemCount() >= 1);
        assertEquals("东京物语", text(drama, R.id.tv_jp_brief_introduction_title));
        // Serialize 1 with lastNum "更新至3集" produces the prefix "连载中" joined by a full-width comma.
        assertEquals("连载中，更新至3集", text(drama, R.id.tv_jp_video_serialize));
        assertEquals(1, list(intro, R.id.rv_jp_video_related_videos).getAdapter().getItemCount());
        DanmakuVideoPlayer player = drama.findViewById(R.id.detail_player);
        // Autoplay of episode one has to both start the player and raise that episode's playNum on
        // the server to 1.
        AppDriver.waitUntil(() -> player.getGSYVideoManager().isPlaying() && Integer.valueOf(1).equals(server.dynamic(episodes.get(0)).get("playNum")));

        drama.findViewById(R.id.ll_binge_watching).performClick();
        AppDriver.waitUntil(() -> server.isFollowingDrama(me.getUid(), id) && "已追剧".equals(text(drama, R.id.tv_binge_watching)));
        assertEquals("追剧成功", ShadowToast.getTextOfLatestToast());

        // Tapping episode row 1 switches playback to the second episode. The comment tab then
        // loads that episode's single comment, and its playNum also becomes 1.
        episodeRow.findViewHolderForAdapterPosition(1).itemView.performClick();
        CommentDetailsFragment comments = tab(drama, CommentDetailsFragment.class);
        AppDriver.findText(drama.getWindow().getDecorView(), "评论").performClick();
        AppDriver.waitUntil(() -> comments.commentAdapter.getData().size() == 1
                && Integer.valueOf(1).equals(server.dynamic(episodes.get(1)).get("playNum")));
        assertEquals("第二集好看", comments.commentAdapter.getData().get(0).getContent());
        afterGuards();
        ((EditText) comments.getView().findViewById(R.id.et_reply)).setText("追到第二集");
        // The new comment is stored against the second episode, so that episode's server count
        // goes from 1 to 2, and the list shows it without a reload.
        comments.getView().findViewById(R.id.tv_send).performClick();
        AppDriver.waitUntil(() -> server.commentsOf(episodes.get(1)).size() == 2
                && comments.commentAdapter.getData().size() == 2);

        // Advancing the clock by 4000 ms lets playback pass 4 seconds. The destroy below has to
        // store that position.
        AppDriver.animate(4000);
        int position = player.getCurrentPositionWhenPlaying();
        assertTrue(position >= 4000);
        driver.controller(drama).pause().stop().destroy();
        // The stored value is keyed by the drama id and has to contain the exact position read
        // before the destroy.
        assertTrue(PreferenceCache.getVideoNum(String.valueOf(id)).contains(String.valueOf(position)));
        Activity again = openDrama(driver, driver.last() == drama ? driver.current() : driver.current(), id);
        DanmakuVideoPlayer replay = again.findViewById(R.id.detail_player);
        AppDriver.waitUntil(() -> replay.getGSYVideoManager().isPlaying() && replay.getCurrentPositionWhenPlaying() >= position);
        JpDramaIntroductionFragment againIntro = tab(again, JpDramaIntroductionFragment.class);
        assertTrue(againIntro.episodeAdapter.getData().size() == 3);
        // On reopening, the second episode is marked selected and playback resumes at or after the
        // saved position.
        assertTrue(((com.welnetro.dynamic.bean.JapaneseDramaDetailsInfo.VideoListBean) againIntro.episodeAdapter.getData().get(1)).isSelection());
    }

    @Test
    public void aDramaWithOnlySpecialsGoesOnToTheNextSpecialWhenOneEnds() {
        // Every media source reports a duration of 2000 ms, and Wi-Fi is set as the network before
        // the screen opens.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
        ApiServer server = AppDriver.server();
        AppDriver.storeAccount(server.addAccount("13900008303", "pw", "Fan"));
        // Zero episodes and two specials, so the player starts with the first special.
        long id = server.addDrama(fields("name", "番外篇", "serialize", 0), Collections.emptyList(), 0, 2);
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity drama = openDrama(driver, driver.settle(), id);
        DanmakuVideoPlayer player = drama.findViewById(R.id.detail_player);
        AppDriver.waitUntil(() -> player.getGSYVideoManager().isPlaying());

        // 3000 ms is past the first special's 2000 ms, so it ends. The player is playing again and
        // shows the second special's title, "番外篇 花絮2".
        AppDriver.animate(3000);
        AppDriver.waitUntil(() -> player.getGSYVideoManager().isPlaying());
        assertTrue(AppDriver.visibleTexts(drama).contains("番外篇 花絮2"));
    }
}
