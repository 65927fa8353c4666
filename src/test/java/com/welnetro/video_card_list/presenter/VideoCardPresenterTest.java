/*
 * Runs VideoCardPresenter against the test server through Feed, a view that only records what it
 * is shown. The results are then bound into the real card adapters inside a Robolectric host
 * activity. The first test seeds three users with one video each and reports places for two of
 * them. It loads a page, likes from a card, reloads, and checks that the reused card switches to
 * the next owner. The second test binds VideoCardAdapter positions directly and checks how seven
 * tags are split across three video pages.
 */
package com.welnetro.video_card_list.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dravaren.common.bean.LikeInfo;
import com.dravaren.common.bean.VideoInfo;
import com.google.gson.Gson;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.video_card_list.R;
import com.welnetro.video_card_list.VideoTests;
import com.welnetro.video_card_list.view.VideoCardView;
import com.welnetro.video_card_list.view.adapter.LabelAdapter;
import com.welnetro.video_card_list.view.adapter.VideoCardAdapter;
import com.welnetro.video_card_list.view.adapter.VideoCardListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The video-card feed as a host screen would run it: reported places, a page of cards shown in
 * the card adapter, a like from a card.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCardPresenterTest {

    /**
     * The feed's view: keeps what the presenter shows.
     */
    private static final class Feed implements VideoCardView {
        /**
         * Stays null until the first showVideos, so the tests wait on it becoming non-null as the
         * sign that a load finished.
         */
        List<VideoInfo> videos;
        LikeInfo like;

        @Override
        public void onLoginChecked() {
        }

        @Override
        public void showVideos(List<VideoInfo> videos, boolean refresh) {
            // Each call replaces the list and ignores the refresh flag, so after a reload this
            // field holds only the new page.
            this.videos = videos;
        }

        @Override
        public void showLoadError(Throwable e) {
        }

        @Override
        public void showLikeResult(LikeInfo likeInfo, long videoId, int like) {
            // Only the like result is kept; the video id and like arguments are dropped.
            this.like = likeInfo;
        }

        @Override
        public void showVideoList(List<VideoInfo.VideosBean> videos) {
        }
    }

    /**
     * Builds a presenter in the order a host uses: onCreatePresenter first, then attach the view
     * that receives the results.
     */
    private static VideoCardPresenter presenter(Feed feed) {
        VideoCardPresenter presenter = new VideoCardPresenter();
        presenter.onCreatePresenter(null);
        presenter.attachMvpView(feed);
        return presenter;
    }

    /**
     * reportLocation takes no user, so the account is stored first and the presenter reports for
     * it. The stored user afterwards is this account.
     */
    private static void reportPlace(Account account, double lng, double lat) {
        AppDriver.storeAccount(account);
        presenter(new Feed()).reportLocation(lng, lat);
        // The report is asynchronous, so the test waits until the server holds a place for this
        // uid.
        AppDriver.waitUntil(() -> AppDriver.server().location(account.getUid()) != null);
    }

    @Test
    public void showsAPageOfCardsLikesFromACardAndMovesOnToTheNextOwner() {
        // Every video uses the same file, which the server hosts under files/music/, as both its
        // URL and its cover.
        String url = AppDriver.server().baseUrl() + "files/music/3.wav";
        Account next = AppDriver.server().addAccount("13800001603", "pw", "Mona");
        AppDriver.server().addVideo(next.getUid(), url, url);
        Account other = AppDriver.server().addAccount("13800001601", "pw", "Lina");
        long video = AppDriver.server().addVideo(other.getUid(), url, url);
        // Checking this built-in tag gives Lina's card a myTag list of ["音乐"], which the card's
        // label row shows.
        AppDriver.server().checkTag(other.getUid(), "音乐");
        Account viewer = VideoTests.signedIn("13800001602", "Viewer");
        AppDriver.server().addVideo(viewer.getUid(), url, url);
        // Lina is reported before the viewer, because each report stores its own account. The
        // viewer must be stored last so the loads below run as the viewer.
        reportPlace(other, 116.40, 39.90);
        reportPlace(viewer, 116.40, 40.00);

        Feed feed = new Feed();
        VideoCardPresenter presenter = presenter(feed);
        presenter.loadVideos(false, 0, "k1");
        AppDriver.waitUntil(() -> feed.videos != null);
        // Two cards because the server never offers users their own videos: Lina's and Mona's
        // remain, and the viewer's does not.
        assertEquals(2, feed.videos.size());
        assertEquals(video, feed.videos.get(0).getVideos().get(0).getId());
        // A page of two cards does not fill a page, so the presenter reports the page as not full.
        assertFalse(presenter.isPageFull());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView cards = new RecyclerView(host);
        cards.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(cards);
        VideoCardListAdapter adapter = new VideoCardListAdapter(R.layout.item_video_card_list);
        // Positions index feed.videos, so the same list must be given to setNewData. A click on
        // iv_like sends like 1, and any other child click sends 0, a pass.
        adapter.setChildClickListener((cardAdapter, view, position) -> presenter.likeVideo(
                feed.videos.get(position).getVideos().get(0).getId(), view.getId() == R.id.iv_like ? 1 : 0));
        cards.setAdapter(adapter);
        adapter.setNewData(feed.videos);
        adapter.setCurrentPosition(0);
        // The card's label row scrolls on every frame, so the main thread is run frame by frame.
        AppDriver.waitAnimating(() -> VideoTests.findText(cards, "Lina") != null && VideoTests.findText(cards, "音乐") != null);
        // Both users are at longitude 116.40 and 0.10 degrees of latitude apart, so the server's
        // haversine gives 6371 × 0.10 × π / 180 ≈ 11.12 km. Formatted with one decimal, that is
        // "11.1 km".
        assertNotNull(VideoTests.findText(cards, "11.1 km"));

        // findViewById returns the first iv_like in the tree, which belongs to the card bound at
        // position 0, Lina's.
        cards.findViewById(R.id.iv_like).performClick();
        AppDriver.waitAnimating(() -> feed.like != null);
        assertTrue(feed.like.isLike());
        // The server keys the judgement as "viewerUid:videoId", so a like there reads back as 1.
        assertEquals(Integer.valueOf(1), AppDriver.server().videoLike(viewer.getUid(), video));
        // The server drops owners whose videos the viewer already judged, so the refreshed page
        // holds only Mona's card.
        presenter.loadVideos(true, 0, "k1");
        AppDriver.waitAnimating(() -> feed.videos.size() == 1);
        adapter.setNewData(feed.videos);
        // The reused card shows only the next owner's list, not the one bound before it.
        AppDriver.waitAnimating(() -> VideoTests.findText(cards, "Mona") != null);
        // The reused card must not keep Lina's content from its earlier binding.
        assertNull(VideoTests.findText(cards, "Lina"));
    }

    @Test
    public void eachVideoPageShowsItsShareOfTheTagsAndTheLeftOnes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson builds the three beans straight from JSON, with ids 1 to 3 and every other field
        // unset.
        VideoInfo.VideosBean[] videos = new Gson().fromJson("[{\"id\":1},{\"id\":2},{\"id\":3}]", VideoInfo.VideosBean[].class);
        for (VideoInfo.VideosBean bean : videos) {
            bean.setUserInfo(new Gson().fromJson("{\"nick\":\"Lina\",\"distance\":\"--\"}", com.dravaren.common.bean.UserInfo.class));
            // Each of the three pages of one card gets the same seven tags.
            bean.setMyTag(Arrays.asList("a", "b", "c", "d", "e", "f", "g"));
        }
        VideoCardAdapter adapter = new VideoCardAdapter(R.layout.item_video_card, Arrays.asList(videos));
        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
        parent.setAdapter(adapter);
        // Seven tags over three pages: each page gets two tags in turn (a, b; c, d; e, f), and the
        // one left over, g, is shown on every page.
        String[][] expected = {{"a", "b", "g"}, {"c", "d", "g"}, {"e", "f", "g"}};
        for (int page = 0; page < 3; page++) {
            // A fresh holder per position is bound directly, without layout, so each assertion
            // sees only that position's binding.
            BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, page);
            RecyclerView labels = holder.getView(R.id.rv_label);
            assertEquals(Arrays.asList(expected[page]), ((LabelAdapter) labels.getAdapter()).getData());
            assertEquals(View.VISIBLE, labels.getVisibility());
        }
    }
}
