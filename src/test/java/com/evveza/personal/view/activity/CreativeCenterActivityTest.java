/*
 * Fills the server with three posts and the phone's local store with two drafts and one unfinished
 * upload. It then opens the creative centre from the Me tab and checks that the works, dynamics
 * and drafts tabs each list two items, with the local upload merged into the dynamics. Later steps
 * use the video filter, open each draft in its editor, and delete the two dynamics through the row
 * menu and its confirm. The helpers find a tab by the businessType argument of its fragment and
 * read titles from the adapter data rather than from views, so rows not laid out still count.
 */
package com.evveza.personal.view.activity;

import static com.evveza.personal.view.activity.HistoryBrowsingActivityTest.open;
import static com.evveza.personal.view.activity.HistoryBrowsingActivityTest.openMe;
import static com.evveza.personal.view.activity.HistoryBrowsingActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.data.DynamicLocalRepository;
import com.evveza.personal.R;
import com.evveza.personal.view.collection.CreativeCenterFragment;
import com.evveza.personal.view.collection.CreativeCenterListFragment;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The creative centre from the Me tab: works, dynamics and drafts, type filters, local uploads
 * merged with the server's list, drafts opening their editor, deleting after a confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class CreativeCenterActivityTest {

    /**
     * Saves a draft or an upload on the phone, as the publish screens do, and waits for it.
     */
    private static DynamicInfo local(long uid, int businessType, int workType, int status, String title) {
        // Only the fields the creative centre reads are set, and the current time is used as the
        // creation time.
        DynamicInfo info = new DynamicInfo();
        info.setUid(uid);
        info.setBusinessType(businessType);
        info.setWorkType(workType);
        info.setStatus(status);
        info.setTitle(title);
        info.setContent(title);
        info.setCreateTime(System.currentTimeMillis());
        // The save finishes on a worker thread, so a flag set in the subscriber tells the wait
        // when the row exists.
        java.util.concurrent.atomic.AtomicBoolean saved = new java.util.concurrent.atomic.AtomicBoolean();
        DynamicLocalRepository.getInstance().saveDynamic(info).subscribe(id -> saved.set(true));
        AppDriver.waitUntil(saved::get);
        return info;
    }

    /**
     * The list of the creative centre tab (0 works, 1 dynamics, 2 drafts).
     */
    private static RecyclerView list(Activity centre, int tab) {
        // Only a list fragment that is added counts, so a tab whose list has not attached yet
        // fails the lookup.
        for (Fragment child : page(centre, tab).getChildFragmentManager().getFragments()) {
            if (child instanceof CreativeCenterListFragment && child.isAdded()) {
                return child.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no list");
    }

    /**
     * The creative centre tab (0 works, 1 dynamics, 2 drafts: businessType 2, 1, 0).
     */
    private static Fragment page(Activity centre, int tab) {
        for (Fragment page : ((FragmentActivity) centre).getSupportFragmentManager().getFragments()) {
            // A tab whose fragment is not yet created is not found, and the lookup fails.
            if (page instanceof CreativeCenterFragment && page.getArguments().getInt("businessType") == 2 - tab) {
                return page;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /**
     * The number of items a tab lists, 0 while the tab or its list is not there yet.
     */
    private static int shown(Activity centre, int tab) {
        // An unfinished lookup is reported as 0 so that a polling wait can keep trying instead of
        // failing.
        try {
            return titles(list(centre, tab)).size();
        } catch (AssertionError notYet) {
            return 0;
        }
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Each adapter item is taken as a DynamicInfo, and its title is what the assertions
        // compare.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            titles.add(((DynamicInfo) item).getTitle());
        }
        return titles;
    }

    private static void click(Dialog dialog, String text) {
        // Idles after the click so the dialog's action takes effect before the next step.
        AppDriver.findText(dialog.getWindow().getDecorView(), text).performClick();
        AppDriver.idle();
    }

    private static void deleteRow(RecyclerView list, int position) {
        // The row's more button opens a menu dialog, whose delete entry opens a confirm, and that
        // confirm's sure button is taken from the kelo resources.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_more).performClick();
        AppDriver.idle();
        click(ShadowDialog.getLatestDialog(), "删除");
        ShadowDialog.getLatestDialog().findViewById(com.welnetro.kelo.R.id.tv_sure).performClick();
    }

    @Test
    public void creativeCentreListsFiltersMergesLocalUploadsOpensDraftsAndDeletes() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900010301", "pw", "Me");
        // A businessType 2 post becomes a video by setting workType 3, while the second
        // businessType 2 post keeps its default type.
        Map<String, Object> video = post(2, "我的视频");
        video.put("workType", 3);
        server.addDynamic(me.getUid(), video);
        server.addDynamic(me.getUid(), post(2, "我的文章"));
        // The id of the single businessType 1 post is kept, so its removal from the server can be
        // checked later.
        long dynamic = server.addDynamic(me.getUid(), post(1, "我的动态"));
        // Two drafts with businessType 0 and workTypes 1 and 3, plus one businessType 1 item with
        // status 102 that the centre lists among the dynamics.
        local(me.getUid(), 0, 1, 0, "文章草稿");
        local(me.getUid(), 0, 3, 0, "视频草稿");
        local(me.getUid(), 1, 0, 102, "没传完的动态");
        AppDriver driver = new AppDriver();
        Activity main = openMe(driver, me);
        // The count expected is 6, which is the three server posts plus the three local items.
        AppDriver.waitUntil(() -> "6".equals(((android.widget.TextView) main.findViewById(R.id.me_dynamic_num_tv)).getText().toString()));

        Activity centre = open(driver, main, R.id.me_dynamic_ll);
        // Works hold the two businessType 2 posts, dynamics hold the server post plus the local
        // item, and drafts hold the two local drafts.
        AppDriver.waitUntil(() -> shown(centre, 0) == 2 && shown(centre, 1) == 2 && shown(centre, 2) == 2);
        // The article, added after the video, is listed first.
        assertEquals(java.util.Arrays.asList("我的文章", "我的视频"), titles(list(centre, 0)));
        // The local item is listed ahead of the server dynamic, which makes row 1 the server's row
        // in the deletes below.
        assertEquals(java.util.Arrays.asList("没传完的动态", "我的动态"), titles(list(centre, 1)));
        assertTrue(AppDriver.visibleTexts(centre).containsAll(java.util.Arrays.asList("作品(2)", "动态(2)", "草稿箱(2)", "上传失败")));

        // The video filter of the works tab.
        View works = page(centre, 0).getView();
        works.findViewById(R.id.tv_video).performClick();
        AppDriver.waitUntil(() -> titles(list(centre, 0)).equals(java.util.Arrays.asList("我的视频")));
        assertTrue(works.findViewById(R.id.tv_video).isSelected());

        // Drafts open their editor: the rich-text page for an article, the video editor otherwise.
        RecyclerView drafts = list(centre, 2);
        // The drafts' order is not assumed, so the article is found by title and the other of the
        // two rows is 1 - article.
        int article = titles(drafts).indexOf("文章草稿");
        drafts.findViewHolderForAdapterPosition(article).itemView.performClick();
        Intent editor = Shadows.shadowOf(centre).getNextStartedActivity();
        assertEquals("com.dravaren.common.webview.CommonWebViewActivity", editor.getComponent().getClassName());
        assertTrue(editor.getStringExtra("url").endsWith("/vueProgram/moximoxi-h5-rich-text/index.html"));
        drafts.findViewHolderForAdapterPosition(1 - article).itemView.performClick();
        editor = Shadows.shadowOf(centre).getNextStartedActivity();
        assertEquals("com.welnetro.dynamic.view.activity.PublishVideoActivity", editor.getComponent().getClassName());
        // The video draft reaches its editor whole, as the serializable extra info.
        assertEquals("视频草稿", ((DynamicInfo) editor.getSerializableExtra("info")).getTitle());

        // Deleting asks first; the local upload goes from the phone, the dynamic from the server.
        RecyclerView dynamics = list(centre, 1);
        // Row 1 is the server dynamic, so its delete removes it from the server and shows the
        // success toast.
        deleteRow(dynamics, 1);
        AppDriver.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.dynamic(dynamic));
        // Row 0 is the local item, which is removed from the phone, and the wait ends when the
        // list is empty.
        deleteRow(dynamics, 0);
        AppDriver.waitUntil(() -> titles(dynamics).isEmpty());
    }
}
