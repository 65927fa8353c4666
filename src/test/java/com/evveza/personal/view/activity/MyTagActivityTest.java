/*
 * Drives the tag screens through the whole app: it signs an account in, opens the Me tab, makes
 * the first tag load fail once so the refresh path runs, then picks tags in one group's picker,
 * creates a tag, and goes back. After each step it checks both the ApiServer's record of checked
 * tags and what the screens show, because the picker saves each pick as it is made.
 */
package com.evveza.personal.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.evveza.personal.R;
import com.evveza.personal.view.bean.Tag;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * My tags from the Me tab: a failed load retried, picking the tags of a group (at most 10),
 * creating one, and the picks showing in the group on return.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTagActivityTest {

    /**
     * Taps the tag of this name in the picker's grid.
     */
    private static void tap(Activity picker, String name) {
        GridView grid = picker.findViewById(R.id.activity_checktag_gv);
        // Scans the adapter's items rather than the grid's children, so a tag is found even if its
        // cell is not laid out; performItemClick gets a fresh view from getView. Idling lets the
        // click's posted work finish before the caller checks anything.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((Tag.ChrildTag) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                AppDriver.idle();
                return;
            }
        }
        // Reached only when no item has that name, so a missing tag fails the test instead of
        // being skipped.
        throw new AssertionError("no tag " + name);
    }

    @Test
    public void pickedAndCreatedTagsReachTheServerAndTheGroupWithAtMostTenChecked() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900009501", "pw", "Me");
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();
        ((ViewGroup) main.findViewById(com.welnetro.kelo.R.id.main_tab_bar)).getChildAt(4).performClick();
        // The Me tab builds its views after the tab click, so the test waits for the label to
        // exist before clicking it.
        AppDriver.waitUntil(() -> main.findViewById(R.id.menu_item_me_label) != null);
        // Exactly one failing answer for the tag list: the first load shows the network error
        // text, and the refresh below gets a good answer.
        server.failNext("api/myTag/getMyTags", 1);
        main.findViewById(R.id.menu_item_me_label).performClick();
        // Robolectric only records the started intent, so the driver starts the tags screen from
        // it.
        Activity tags = driver.start(Shadows.shadowOf(main).getNextStartedActivity());
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(tags).contains("网络异常，请刷新重试"));
        AppDriver.findText(tags.getWindow().getDecorView(), "刷新").performClick();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(tags).containsAll(Arrays.asList("兴趣爱好", "性格", "运动")));

        ExpandableListView groups = tags.findViewById(R.id.my_tag_elv);
        int first = groups.getPositionForView(AppDriver.findText(groups, "兴趣爱好"));
        // The list's children are only the visible rows, so the adapter position becomes a child
        // index by subtracting the first visible position. For example, position 0 with nothing
        // scrolled is child 0.
        groups.performItemClick(groups.getChildAt(first - groups.getFirstVisiblePosition()), first, 0);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(tags).getNextStartedActivityForResult();
        Activity picker = driver.start(request.intent);
        AppDriver.waitUntil(() -> ((GridView) picker.findViewById(R.id.activity_checktag_gv)).getCount() == 12);
        assertEquals("兴趣爱好", ((android.widget.TextView) picker.findViewById(R.id.tv_title)).getText().toString());

        List<String> ten = Arrays.asList("动漫", "音乐", "摄影", "旅行", "美食", "电影", "游戏", "读书", "手工", "绘画");
        for (String name : ten) {
            tap(picker, name);
        }
        // Waiting until the server holds all ten picks means the eleventh tap meets a full set.
        AppDriver.waitUntil(() -> server.checkedTagNames(me.getUid()).size() == 10);
        tap(picker, "舞蹈");
        assertEquals("最多只能选择10个标签", ShadowToast.getTextOfLatestToast());
        // Tapping a checked tag unchecks it, so 9 remain before the new tag is added.
        tap(picker, "电影");
        AppDriver.waitUntil(() -> !server.checkedTagNames(me.getUid()).contains("电影"));

        // A blank name creates nothing; a new one comes first in the grid, not checked.
        picker.findViewById(R.id.tv_creat_tag).performClick();
        ShadowActivity.IntentForResult create = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        Activity creator = driver.start(create.intent);
        ((EditText) creator.findViewById(R.id.et_tag)).setText("   ");
        creator.findViewById(R.id.tv_commit).performClick();
        AppDriver.idle();
        // A name of spaces only keeps the create screen open.
        assertTrue(!creator.isFinishing());
        ((EditText) creator.findViewById(R.id.et_tag)).setText("追星");
        creator.findViewById(R.id.tv_commit).performClick();
        AppDriver.waitUntil(creator::isFinishing);
        // Robolectric does not pass results between activities, so the creator's result code and
        // intent are handed to the picker by hand, matched to the request intent.
        Shadows.shadowOf(picker).receiveResult(create.intent, Shadows.shadowOf(creator).getResultCode(),
                Shadows.shadowOf(creator).getResultIntent());
        AppDriver.idle();
        GridView grid = picker.findViewById(R.id.activity_checktag_gv);
        // The new tag sits at position 0 and starts unchecked, which is why it is tapped next.
        assertEquals("追星", ((Tag.ChrildTag) grid.getAdapter().getItem(0)).getName());
        tap(picker, "追星");
        AppDriver.waitUntil(() -> server.checkedTagNames(me.getUid()).contains("追星"));

        picker.onBackPressed();
        AppDriver.idle();
        List<String> shown = AppDriver.visibleTexts(tags);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("动漫", "绘画", "追星")) && !shown.contains("电影"));
        // The 9 tags left after unchecking 电影, plus the created tag, give 10.
        assertEquals(10, server.checkedTagNames(me.getUid()).size());
    }
}
