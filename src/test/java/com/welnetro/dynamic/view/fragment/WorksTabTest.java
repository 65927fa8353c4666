package com.welnetro.dynamic.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaren.common.bean.HotBean;
import com.dravaren.common.bean.JapaneseDramaInfo;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.google.gson.Gson;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.activity.DynamicDetailsActivity;
import com.welnetro.dynamic.view.adapter.WorksAdapter;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The works tab of the main screen: the partition tabs, the search hint, the pages of works, the
 * banner and the drama header.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksTabTest {

    /**
     * A work (3 video, 2 image set, 1 article) published in a partition's channel.
     */
    public static Map<String, Object> work(int workType, long partitionId, long channelId, String title) {
        // Cover and image are fixed; videoUrl is set only for workType 3 and worksContent (the
        // title wrapped in a paragraph) only for workType 1, and both keys stay present with null
        // otherwise.
        Map<String, Object> fields = new HashMap<>();
        fields.put("businessType", 2);
        fields.put("workType", workType);
        fields.put("partitionId", partitionId);
        fields.put("channelId", channelId);
        fields.put("title", title);
        fields.put("cover", "http://127.0.0.1/cover.png");
        fields.put("imageUrl", Collections.singletonList("http://127.0.0.1/image.png"));
        fields.put("videoUrl", workType == 3 ? "http://127.0.0.1/video.mp4" : null);
        fields.put("worksContent", workType == 1 ? "<p>" + title + "</p>" : null);
        return fields;
    }

    public static Map<String, Object> banner(int showType, String title, Object... keysAndValues) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("showType", showType);
        fields.put("title", title);
        // Arguments are read as key/value pairs; a key must be a String, a later pair overrides an
        // earlier one, and an odd count throws when the missing value is read.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return fields;
    }

    /**
     * Starts the app for a signed-in user and returns the main screen it reaches.
     */
    public static MainActivity openMain(Account me) {
        // The account is stored before launch so the app starts signed in and reaches the main
        // screen.
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        driver.launch();
        return (MainActivity) driver.settle();
    }

    /**
     * Opens the main screen's works tab for a signed-in user.
     */
    public static MainActivity openWorksTab(Account me) {
        MainActivity main = openMain(me);
        AppDriver.findText(main.getWindow().getDecorView(), "作品").performClick();
        // Idling after the tap lets the works tab attach its child pages before page() looks for
        // them.
        AppDriver.idle();
        return main;
    }

    static WorksListFragment page(MainActivity main, String partitionId) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab1");
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            // The partition id is compared as a string; in the test "生活" opens page "4" and "日剧"
            // opens page "5".
            if (child instanceof WorksListFragment && partitionId.equals(child.getArguments().getString("id"))) {
                return (WorksListFragment) child;
            }
        }
        throw new AssertionError("no works page " + partitionId);
    }

    static RecyclerView works(WorksListFragment page) {
        return page.getView().findViewById(R.id.rv_works);
    }

    static Intent nextStarted() {
        // The intent is removed when read, so each call returns the next started screen not yet
        // checked.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void worksTabShowsPartitionsHintPagesBannerAndDramas() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900007001", "pw", "Viewer");
        Account author = server.addAccount("13900007002", "pw", "Maker");
        server.countSearch("旧词");
        server.countSearch("热词");
        // "热词" is counted twice and "旧词" once, and the search hint is expected to match the
        // server's top hot word.
        server.countSearch("热词");
        long article = server.addDynamic(author.getUid(), work(1, 1, 101, "一篇文章"));
        long video = server.addDynamic(author.getUid(), work(3, 1, 102, "一段视频"));
        // Twelve image-set works in partition 4 fill one page of 10 plus a second page of 2.
        for (int i = 1; i <= 12; i++) {
            server.addDynamic(author.getUid(), work(2, 4, 401, "图集" + i));
        }
        // Four banners go to the same target, with showTypes 1, 3, 3 and 4 in this order; the loop
        // below expects that order back.
        server.addBanner(1, 1, banner(1, "活动", "entryUrl", "http://127.0.0.1/event.html", "bannerUrl", "http://127.0.0.1/b1.png"));
        server.addBanner(1, 1, banner(3, "文章", "dynamicId", article));
        server.addBanner(1, 1, banner(3, "视频", "dynamicId", video));
        int drama = server.addDrama("深夜食堂", true);
        server.addBanner(1, 1, banner(4, "剧集", "jpTvId", drama));

        MainActivity main = openWorksTab(me);
        View screen = main.getWindow().getDecorView();
        AppDriver.waitUntil(() -> AppDriver.findText(screen, "游戏") != null);
        assertTrue(AppDriver.visibleTexts(main).containsAll(Arrays.asList("动画", "游戏", "音乐", "生活", "日剧")));
        TextView search = screen.findViewById(R.id.tv_search);
        AppDriver.waitUntil(() -> server.hotWords().get(0).contentEquals(search.getHint()));

        RecyclerView anime = works(page(main, "1"));
        AppDriver.waitUntil(() -> AppDriver.findText(anime, "一段视频") != null && anime.findViewById(R.id.rv_banner) != null);
        assertNotNull(AppDriver.findText(anime, "动画·同人"));
        assertNotNull(AppDriver.findText(anime, "一篇文章"));

        // The banner: a web page, a dynamic's details, a video's screen, a drama's page.
        RecyclerView banner = anime.findViewById(R.id.rv_banner);
        String[] opened = new String[4];
        for (int i = 0; i < 4; i++) {
            // Integer.MAX_VALUE / 2 is 1073741823 and leaves 3 modulo 4, so the base is
            // 1073741820, a multiple of 4; position base + i is then expected to show banner i, as
            // the assertions below confirm.
            banner.scrollToPosition(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % 4 + i);
            AppDriver.idle();
            // The first child after the scroll is the banner at the chosen position, and its click
            // starts the screen checked next.
            banner.getChildAt(0).performClick();
            Intent intent = nextStarted();
            opened[i] = intent.getComponent().getClassName();
            if (i == 0) {
                assertEquals("http://127.0.0.1/event.html", intent.getStringExtra("url"));
            } else if (i < 3) {
                assertEquals(i == 1 ? article : video, intent.getLongExtra("dynamicId", 0));
            } else {
                assertEquals(drama, intent.getLongExtra("jpTvId", 0));
            }
        }
        assertEquals(CommonWebViewActivity.class.getName(), opened[0]);
        assertEquals(DynamicDetailsActivity.class.getName(), opened[1]);
        // These two screens are checked by their class name strings.
        assertEquals("com.welnetro.dynamic.view.activity.VideoPlayDetailsActivity", opened[2]);
        assertEquals("com.welnetro.dynamic.view.activity.JpDramaDetailsActivity", opened[3]);

        // Another tab pages its works ten at a time.
        AppDriver.findText(screen, "生活").performClick();
        RecyclerView games = works(page(main, "4"));
        WorksAdapter gameWorks = (WorksAdapter) games.getAdapter();
        AppDriver.waitUntil(() -> gameWorks.getData().size() == 10);
        games.scrollToPosition(gameWorks.getItemCount() - 1);
        AppDriver.waitUntil(() -> gameWorks.getData().size() == 12);
        games.scrollToPosition(gameWorks.getItemCount() - 1);
        AppDriver.waitUntil(() -> AppDriver.findText(games, "没有更多了") != null);
        assertNotNull(AppDriver.findText(games, "图集1"));

        // The drama tab carries the recommended dramas above its works.
        AppDriver.findText(screen, "日剧").performClick();
        RecyclerView dramas = works(page(main, "5"));
        // The first drama row is clicked through the parent of its name label, and it must start a
        // screen with the drama's id.
        AppDriver.waitUntil(() -> AppDriver.findText(dramas, "深夜食堂") != null);
        ((View) AppDriver.findText(dramas, "深夜食堂").getParent()).performClick();
        assertEquals(drama, nextStarted().getLongExtra("jpTvId", 0));

        // A refresh keeps the drama header, at the top of this page with no banner.
        PtrFrameLayout pull = page(main, "5").getView().findViewById(R.id.ptr_frame_layout);
        // The refresh is driven through the page itself. The waits hold first until the frame is
        // refreshing, then until it has stopped and the server has had 500 ms without requests, so
        // every refresh answer has arrived before the header is checked.
        page(main, "5").scrollAndRefresh();
        AppDriver.waitAnimating(pull::isRefreshing);
        AppDriver.waitAnimating(() -> !pull.isRefreshing() && server.quietFor(500));
        assertNotNull(AppDriver.findText(dramas, "深夜食堂"));

        // Dramas that answer before the banners keep their header, under the banner.
        Gson gson = new Gson();
        // The dramas are handed to the page before the banners, as if their answer arrived first.
        page(main, "5").showDramas(Collections.singletonList(gson.fromJson("{\"name\":\"深夜食堂\"}", JapaneseDramaInfo.class)));
        page(main, "5").showHotList(Collections.singletonList(gson.fromJson(gson.toJson(banner(1, "活动")), HotBean.class)));
        // The pull frame may still be running a scroll that reposts itself; idle() would run it
        // forever at one instant.
        AppDriver.animate(500);
        int[] bannerAt = new int[2];
        int[] dramaAt = new int[2];
        dramas.findViewById(R.id.rv_banner).getLocationOnScreen(bannerAt);
        AppDriver.findText(dramas, "深夜食堂").getLocationOnScreen(dramaAt);
        // Screen y positions are compared: the banner must sit above the drama header.
        assertTrue(bannerAt[1] < dramaAt[1]);
    }
}
