/*
 * Exercises HomePageActivity from two entry points: through the Me tab's avatar and fans list, and
 * started directly with an mUid extra. Each test seeds ApiServer with accounts, posts and
 * relations, then drives taps and waits on server state or visible text. more and confirm wrap the
 * popup menu and the confirm dialog that several actions pass through, and shown reads view
 * visibility for the own-page checks. The second test opens a recommended user's page for a result
 * and hands that result back with receiveResult so the first page reacts to the return.
 */
package com.evveza.personal.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evveza.personal.R;
import com.netease.nimlib.sdk.msg.ImServer;
import com.welnetro.dynamic.view.adapter.FollowRecommendationsAdapter;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's home page, opened from the Me tab: one's own page, and a fan's page with follow,
 * chat, report, remove fan and block, and the users it recommends.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    /**
     * Same field map as in HistoryBrowsingActivityTest. Type 1 seeds a dynamic and type 2 a work,
     * and both show on the page.
     */
    private static Map<String, Object> post(int businessType, String text) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("businessType", businessType);
        fields.put("type", 0);
        fields.put("workType", 1);
        fields.put("content", text);
        fields.put("title", text);
        return fields;
    }

    /**
     * Taps tv_sure on whichever dialog was shown last, so the caller must let the intended dialog
     * open first.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.welnetro.kelo.R.id.tv_sure).performClick();
        AppDriver.idle();
    }

    /**
     * Opens the home page's "more" menu and clicks one of its rows.
     */
    private static void more(Activity page, int row) {
        page.findViewById(R.id.iv_more).performClick();
        AppDriver.idle();
        // The popup is read from the application shadow, which gives the latest popup shown
        // anywhere in the app. The row is then found inside that popup's content view.
        PopupWindow popup = Shadows.shadowOf(page.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(row).performClick();
        AppDriver.idle();
    }

    private static boolean shown(Activity page, int id) {
        // True only for VISIBLE, so GONE and INVISIBLE both count as hidden.
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void homePagesShowTheUserAndItsTabsAndTakeFollowChatReportRemoveFanAndBlock() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900009201", "pw", "Me");
        Account star = server.addAccount("13900009202", "pw", "Star");
        server.setProfile(star.getUid(), 1, "1995-01-10", "4", "唱歌的人");
        server.addDynamic(star.getUid(), post(1, "今天的动态"));
        server.addDynamic(star.getUid(), post(2, "一部作品"));
        server.checkTag(star.getUid(), "音乐");
        // Star follows me, which puts Star in my fans list, the path this test uses to reach
        // Star's page.
        server.addFollow(star.getUid(), me.getUid());
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();
        ((ViewGroup) main.findViewById(com.welnetro.kelo.R.id.main_tab_bar)).getChildAt(4).performClick();
        AppDriver.waitUntil(() -> main.findViewById(R.id.rl_avater) != null);

        // One's own page: edit instead of chat, follow and more.
        main.findViewById(R.id.rl_avater).performClick();
        Activity own = driver.start(Shadows.shadowOf(main).getNextStartedActivity());
        // Waiting on the nick means the profile has loaded before any visibility is checked.
        AppDriver.waitUntil(() -> "Me".equals(((TextView) own.findViewById(R.id.tv_nick)).getText().toString()));
        assertTrue(shown(own, R.id.iv_edit));
        assertFalse(shown(own, R.id.tv_chat) || shown(own, R.id.tv_follow) || shown(own, R.id.iv_more));
        own.finish();

        // A fan's page, from the fans list.
        main.findViewById(R.id.me_fans_ll).performClick();
        Activity fans = driver.start(Shadows.shadowOf(main).getNextStartedActivity());
        AppDriver.waitUntil(() -> fans.findViewById(R.id.follow_or_fans_head_iv) != null);
        fans.findViewById(R.id.follow_or_fans_head_iv).performClick();
        // The head tap may start the page from posted work, so the test peeks until an intent is
        // recorded and only then consumes it.
        AppDriver.waitUntil(() -> Shadows.shadowOf(fans).peekNextStartedActivity() != null);
        Activity page = driver.start(Shadows.shadowOf(fans).getNextStartedActivity());
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(page).containsAll(java.util.Arrays.asList(
                "Star", "简介:唱歌的人", "一部作品", "今天的动态", "音乐")));
        List<String> texts = AppDriver.visibleTexts(page);
        // texts.toString() is the failure message, so a failure lists what was on screen.
        assertTrue(texts.toString(), texts.contains("+关注") && texts.contains("作品") && texts.contains("标签"));

        page.findViewById(R.id.tv_follow).performClick();
        AppDriver.waitUntil(() -> server.isFollowing(me.getUid(), star.getUid()));
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(page).contains("已关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // A second tap on a followed user asks for confirmation, and the idle lets that dialog
        // open before confirm.
        page.findViewById(R.id.tv_follow).performClick();
        AppDriver.idle();
        confirm();
        AppDriver.waitUntil(() -> !server.isFollowing(me.getUid(), star.getUid()));

        page.findViewById(R.id.tv_chat).performClick();
        Intent chat = Shadows.shadowOf(page).getNextStartedActivity();
        // Chat carries the other user's uid as a string extra named account.
        assertEquals(String.valueOf(star.getUid()), chat.getStringExtra("account"));

        more(page, R.id.tv_report);
        Intent report = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.netease.nim.uikit.expand.view.activity.ReportActivity", report.getComponent().getClassName());
        // The default of 0 makes a missing mToUid extra fail the comparison.
        assertEquals(star.getUid(), report.getLongExtra("mToUid", 0));

        more(page, R.id.tv_pull_remove_fans);
        // Removing a fan needs no confirm and ends Star's follow of me. The fans screen, still
        // alive behind this page, then drops Star's row.
        AppDriver.waitUntil(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.isFollowing(star.getUid(), me.getUid()));
        AppDriver.waitUntil(() -> AppDriver.findText(fans.getWindow().getDecorView(), "Star") == null);

        AppDriver.animate(600);
        more(page, R.id.tv_pull_black);
        confirm();
        // Blocking is confirmed, then closes the page, sets the server relation to 3 and puts Star
        // in my IM blacklist.
        AppDriver.waitUntil(page::isFinishing);
        assertEquals(3, server.relation(me.getUid(), star.getUid()));
        assertTrue(ImServer.get().isInBlackList(String.valueOf(me.getUid()), String.valueOf(star.getUid())));
    }

    @Test
    public void aRecommendedUserFollowedOnTheirOwnPageLeavesThisPagesButtonAndIsReplacedOnReturn() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900009211", "pw", "Me");
        Account star = server.addAccount("13900009212", "pw", "Star");
        // Four more accounts, of which the grid is expected to show three.
        for (int i = 3; i <= 6; i++) {
            server.addAccount("1390000921" + i, "pw", "Fan" + i);
        }
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        // Started directly with mUid, bypassing the Me tab, so the page shows Star.
        Activity page = driver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("mUid", star.getUid()));
        TextView follow = page.findViewById(R.id.tv_follow);
        AppDriver.waitUntil(() -> "+关注".equals(follow.getText().toString()));
        // Following Star brings up the recommendations grid, which loads three users.
        follow.performClick();
        GridView grid = page.findViewById(R.id.gv_follow_recommendations);
        AppDriver.waitUntil(() -> grid.getAdapter().getCount() == 3);
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1);
        // picked is the first recommended user, the one whose item is tapped next.
        long picked = ((FollowRecommendationsAdapter) grid.getAdapter()).getUsers().get(0).getUid();

        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(page).getNextStartedActivityForResult();
        // The same start is also recorded on the application, and it is drained here so it does
        // not surface in a later read.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity other = driver.start(request.intent);
        TextView otherFollow = other.findViewById(R.id.tv_follow);
        AppDriver.waitUntil(() -> "+关注".equals(otherFollow.getText().toString()));
        otherFollow.performClick();
        AppDriver.waitUntil(() -> server.isFollowing(me.getUid(), picked) && "已关注".equals(otherFollow.getText().toString()));
        otherFollow.performClick();
        AppDriver.idle();
        confirm();
        AppDriver.waitUntil(() -> !server.isFollowing(me.getUid(), picked) && "+关注".equals(otherFollow.getText().toString()));
        // Following and unfollowing on the other page leaves this page's button for Star
        // unchanged.
        assertEquals("已关注", follow.getText().toString());
        otherFollow.performClick();
        AppDriver.waitUntil(() -> server.isFollowing(me.getUid(), picked) && "已关注".equals(otherFollow.getText().toString()));

        other.onBackPressed();
        Shadows.shadowOf(page).receiveResult(request.intent, Shadows.shadowOf(other).getResultCode(),
                Shadows.shadowOf(other).getResultIntent());
        AppDriver.waitUntil(() -> grid.getAdapter().getCount() == 3
                && ((FollowRecommendationsAdapter) grid.getAdapter()).getUsers().stream().noneMatch(user -> user.getUid() == picked));
    }
}
