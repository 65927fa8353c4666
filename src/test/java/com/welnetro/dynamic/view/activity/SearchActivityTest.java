package com.welnetro.dynamic.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.google.gson.Gson;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.fragment.WorksTabTest;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search: hot words and history, results by tab with paging, and the screens results open.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    static void search(SearchActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(text);
        AppDriver.animate(600);
        screen.findViewById(R.id.tv_search).performClick();
        AppDriver.idle();
    }

    /**
     * Clicks the result row showing text (scrolling the combined results to it) and returns the
     * screen it starts.
     */
    static String opened(SearchActivity screen, String text, int position) {
        RecyclerView combined = screen.findViewById(R.id.rv_result);
        combined.scrollToPosition(position);
        AppDriver.idle();
        View row = AppDriver.findText(combined, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppDriver.waitUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        return Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void searchesFromTheWorksTabWithHistoryTabsPagingAndResultsThatOpen() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900007301", "pw", "Seeker");
        server.addAccount("13900007302", "pw", "樱花用户");
        for (int i = 0; i < 6; i++) {
            server.countSearch("樱花季");
        }
        for (int i = 1; i <= 25; i++) {
            Map<String, Object> fields = new HashMap<>();
            fields.put("content", "樱花开了" + i);
            fields.put("tagNames", "樱花祭");
            server.addDynamic(me.getUid(), fields);
        }
        server.addDrama("樱花物语", false);
        List<String> history = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            history.add("旧搜索" + i);
        }
        PreferenceCache.setSearchText(me.getUid(), new Gson().toJson(history));

        MainActivity main = WorksTabTest.openWorksTab(me);
        TextView hint = main.findViewById(R.id.tv_search);
        AppDriver.waitUntil(() -> server.hotWords().get(0).contentEquals(hint.getHint()));
        hint.performClick();
        SearchActivity screen = (SearchActivity) new AppDriver().start(Shadows.shadowOf(main).getNextStartedActivity());
        View page = screen.getWindow().getDecorView();
        AppDriver.waitUntil(() -> AppDriver.findText(page, "热门搜索") != null);
        assertNotNull(AppDriver.findText(page, "旧搜索20"));

        search(screen, "樱花");
        AppDriver.waitUntil(() -> AppDriver.findText(page, "樱花用户") != null);
        assertNotNull(AppDriver.findText(page, "综合"));
        assertNotNull(AppDriver.findText(page, "动态(25)"));
        List<String> stored = new Gson().fromJson(PreferenceCache.getSearchText(me.getUid()), List.class);
        assertEquals(20, stored.size());
        assertEquals("樱花", stored.get(0));
        assertEquals("旧搜索19", stored.get(19));

        // Results open a profile, a drama, a tag's page and a post.
        assertEquals("com.evveza.personal.view.activity.HomePageActivity", opened(screen, "樱花用户", 0));
        assertEquals("com.welnetro.dynamic.view.activity.JpDramaDetailsActivity", opened(screen, "樱花物语", 1));
        assertEquals(ChannelActivity.class.getName(), opened(screen, "樱花祭", 7));
        assertEquals(DynamicDetailsActivity.class.getName(), opened(screen, "樱花开了25", 2));

        // The dynamics tab pages 20 at a time.
        AppDriver.findText(page, "动态(25)").performClick();
        Fragment results = screen.getSupportFragmentManager().findFragmentByTag("SearchResultFragment");
        for (Fragment tab : results.getChildFragmentManager().getFragments()) {
            if (tab.getArguments().getInt("type") == 3) {
                RecyclerView list = tab.getView().findViewById(R.id.rv_result);
                BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
                AppDriver.waitUntil(() -> adapter.getData().size() == 20);
                list.scrollToPosition(adapter.getItemCount() - 1);
                AppDriver.waitUntil(() -> adapter.getData().size() == 25);
            }
        }

        // A second search starts at the first page of its own results.
        search(screen, "物语");
        // The first search's tabs held 日剧(1) too: wait until its dynamics tab is gone.
        AppDriver.waitUntil(() -> AppDriver.findText(page, "动态(25)") == null);
        assertNotNull(AppDriver.findText(page, "日剧(1)"));
        AppDriver.waitUntil(() -> AppDriver.findText(page, "樱花物语") != null);
        assertNull(AppDriver.findText(page, "樱花用户"));

        // Emptying the box shows the history, newest first; clearing it asks first.
        ((EditText) screen.findViewById(R.id.et_search)).setText("");
        AppDriver.idle();
        Fragment hotWords = screen.getSupportFragmentManager().findFragmentByTag("HotWordFragment");
        View historyTags = hotWords.getView().findViewById(R.id.fl_history);
        assertEquals("物语", ((TextView) ((android.view.ViewGroup) historyTags).getChildAt(0)).getText().toString());
        hotWords.getView().findViewById(R.id.iv_clean).performClick();
        AppDriver.idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommonConfirmDialog) {
                fragment.getView().findViewById(R.id.tv_sure).performClick();
            }
        }
        AppDriver.idle();
        assertNull(PreferenceCache.getSearchText(me.getUid()));
        assertEquals(View.GONE, hotWords.getView().findViewById(R.id.cl_search_history).getVisibility());

        // Without a hint an empty search is refused.
        SearchActivity bare = (SearchActivity) new AppDriver().start(new Intent(screen, SearchActivity.class));
        AppDriver.animate(600);
        bare.findViewById(R.id.tv_search).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
