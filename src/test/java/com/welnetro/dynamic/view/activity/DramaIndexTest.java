package com.welnetro.dynamic.view.activity;

import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.fields;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravaren.common.bean.JapaneseDramaInfo;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.JpVideoRecommendBean;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browsing dramas: all of them by tags (opened as the works tab opens it), the ones one follows
 * (opened as the Me tab opens it) and the grid of all dramas (opened by its intent).
 */
@RunWith(RobolectricTestRunner.class)
public class DramaIndexTest {

    static List<String> names(BaseQuickAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (Object item : adapter.getData()) {
            // Any item that is not a JapaneseDramaInfo is cast to JpVideoRecommendBean, so an
            // adapter holding a third type ends in a ClassCastException.
            names.add(item instanceof JapaneseDramaInfo ? ((JapaneseDramaInfo) item).getName() : ((JpVideoRecommendBean) item).getName());
        }
        return names;
    }

    static Activity open(AppDriver driver, Activity from, Class<? extends Activity> screen) {
        from.startActivity(new Intent(from, screen));
        Activity opened = driver.settle();
        // screen.isInstance fails the test if some other activity came up.
        assertTrue(screen.isInstance(opened));
        return opened;
    }

    static void tapTag(Activity index, String name) {
        // Idles first so the tags, which sit inside the grid itself, are laid out before findText
        // looks for them.
        AppDriver.idle();
        AppDriver.findText(index.findViewById(R.id.rv_japanese_drama), name).performClick();
    }

    @Test
    public void filtersAllDramasByTagsFindsNothingForAnEmptyMixAndListsTheFollowedOnes() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900008401", "pw", "Fan");
        long y2023 = server.addDramaTag("年份", "2023");
        long y2024 = server.addDramaTag("年份", "2024");
        long love = server.addDramaTag("类型", "爱情");
        // 晴天 carries the tags 2023 and 爱情, and 雨天 carries only 2024; both get the same trailing 1
        // and 0.
        long sunny = server.addDrama(fields("name", "晴天", "lastNum", "全10集", "serialize", 0), Arrays.asList(y2023, love), 1, 0);
        long rainy = server.addDrama(fields("name", "雨天", "lastNum", "更新至5集", "serialize", 1), Arrays.asList(y2024), 1, 0);
        server.addDramaFollower(sunny, me.getUid());
        server.addDramaFollower(rainy, me.getUid());
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity main = driver.settle();

        Activity index = open(driver, main, JpTvPlayIndexActivity.class);
        RecyclerView grid = index.findViewById(R.id.rv_japanese_drama);
        BaseQuickAdapter dramas = (BaseQuickAdapter) grid.getAdapter();
        AppDriver.waitUntil(() -> names(dramas).containsAll(Arrays.asList("晴天", "雨天"))
                && AppDriver.findText(grid, "2023") != null);
        // Tags in one category replace each other while categories combine: 2024 replaces 2023,
        // 2024 with 爱情 matches nothing, and 2023 with 爱情 brings back 晴天.
        tapTag(index, "2023");
        AppDriver.waitUntil(() -> names(dramas).equals(Arrays.asList("晴天")));
        // The tip line shows the sort order and then the chosen tag, joined by •.
        assertEquals("综合排序•2023", ((TextView) index.findViewById(R.id.japanese_drama_tips)).getText().toString());
        tapTag(index, "2024");
        AppDriver.waitUntil(() -> names(dramas).equals(Arrays.asList("雨天")));
        tapTag(index, "爱情");
        AppDriver.waitUntil(() -> dramas.getData().isEmpty());
        assertEquals("什么都没找到", ShadowToast.getTextOfLatestToast());
        tapTag(index, "2023");
        AppDriver.waitUntil(() -> names(dramas).equals(Arrays.asList("晴天")));
        AppDriver.idle();
        // Adapter positions count header rows, so the first drama sits at getHeaderLayoutCount().
        grid.findViewHolderForAdapterPosition(dramas.getHeaderLayoutCount()).itemView.performClick();
        Activity drama = driver.settle();
        assertTrue(drama instanceof JpDramaDetailsActivity);
        assertEquals(sunny, drama.getIntent().getLongExtra("jpTvId", 0));

        Activity chasing = open(driver, main, MyChasingJpTvSeriesActivity.class);
        RecyclerView rows = chasing.findViewById(R.id.my_chasing_tv_series_rv);
        // 雨天 was both added and followed after 晴天, and it is listed first.
        AppDriver.waitUntil(() -> names((BaseQuickAdapter) rows.getAdapter()).equals(Arrays.asList("雨天", "晴天")));
        assertTrue(AppDriver.visibleTexts(chasing).contains("我的追剧"));
        AppDriver.idle();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity followed = driver.settle();
        assertEquals(rainy, followed.getIntent().getLongExtra("jpTvId", 0));
    }

    @Test
    public void listsAllDramasPageByPageAndOpensTheTappedOne() {
        ApiServer server = AppDriver.server();
        List<Long> ids = new ArrayList<>();
        List<String> firstPage = new ArrayList<>();
        // firstPage is built newest first; the oldest, 全剧1, is removed because the first page
        // holds nine of the ten dramas and 全剧1 arrives only after scrolling.
        for (int i = 1; i <= 10; i++) {
            ids.add(server.addDrama(fields("name", "全剧" + i, "lastNum", "全10集", "serialize", 0), new ArrayList<>(), 1, 0));
            firstPage.add(0, "全剧" + i);
        }
        firstPage.remove("全剧1");
        AppDriver.storeAccount(server.addAccount("13900008402", "pw", "Viewer"));
        AppDriver driver = new AppDriver();
        Activity all = driver.start(new Intent(RuntimeEnvironment.getApplication(), JapaneseDramaListActivity.class));
        RecyclerView grid = all.findViewById(R.id.rv_japanese_drama);
        BaseQuickAdapter dramas = (BaseQuickAdapter) grid.getAdapter();
        AppDriver.waitUntil(() -> !dramas.getData().isEmpty());
        assertEquals(firstPage, names(dramas));
        assertTrue(AppDriver.visibleTexts(all).contains("全部日剧"));
        // Scrolling to the last item loads the next page, which holds the remaining 全剧1.
        grid.scrollToPosition(dramas.getItemCount() - 1);
        AppDriver.waitUntil(() -> names(dramas).contains("全剧1"));

        AppDriver.idle();
        grid.scrollToPosition(0);
        AppDriver.idle();
        // Position 0 is the newest drama, 全剧10, whose id was stored at ids.get(9).
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity drama = driver.settle();
        assertTrue(drama instanceof JpDramaDetailsActivity);
        assertEquals((long) ids.get(9), drama.getIntent().getLongExtra("jpTvId", 0));
    }
}
