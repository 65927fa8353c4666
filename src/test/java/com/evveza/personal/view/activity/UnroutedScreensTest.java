/*
 * Opens personal screens directly by intent with a stored account and checks them against data set
 * up in the ApiServer. The screens covered are the hot activities list, the liked-users grid with
 * its once-only block notice, and the older tag picker. The helpers state and tagRow scroll a
 * RecyclerView to a position so its holder is bound before reading it. blockNotice looks for the
 * block dialog among the shown fragments.
 */
package com.evveza.personal.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.personal.R;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * The personal screens that nothing in the app starts, opened as their intents would open them.
 */
@RunWith(RobolectricTestRunner.class)
public class UnroutedScreensTest {

    private static Activity startSignedIn(AppDriver driver, Account me, Class<? extends Activity> screen) {
        // Stores the account as signed in before the screen starts, because these screens are
        // opened without the main screen.
        AppDriver.storeAccount(me);
        return driver.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void hotActivitiesListAndOpenTheirPageOrThePublishScreenWithTheirTopic() {
        ApiServer server = AppDriver.server();
        // One hot activity with topic id 7 and a topic name, start and end strings, and a page
        // path relative to the server.
        server.addHotActivity("夏日挑战", 7, "夏日", "06-01", "08-31", "modules/rules/specification.html");
        AppDriver driver = new AppDriver();
        Activity hot = startSignedIn(driver, server.addAccount("13900010701", "pw", "Me"), HotActivity.class);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(hot).contains("夏日挑战"));
        // The start and end strings are shown joined by a hyphen, next to the join button.
        assertTrue(AppDriver.visibleTexts(hot).containsAll(Arrays.asList("06-01-08-31", "参与活动")));

        RecyclerView list = hot.findViewById(R.id.hot_rv);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = Shadows.shadowOf(hot).getNextStartedActivity();
        // The row opens a page whose url is the server base joined with the stored path.
        assertEquals(server.baseUrl() + "modules/rules/specification.html", page.getStringExtra("url"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.participation_activities_ll).performClick();
        Intent publish = Shadows.shadowOf(hot).getNextStartedActivity();
        assertEquals("com.welnetro.dynamic.view.activity.PublishActivity", publish.getComponent().getClassName());
        // The join button hands the activity's topic id and name to the publish screen.
        assertEquals(7, publish.getIntExtra("tagId", 0));
        assertEquals("夏日", publish.getStringExtra("tagName"));
    }

    private static java.util.List<String> state(RecyclerView grid, int position) {
        // Scrolling first makes the grid bind a holder for the position; without it
        // findViewHolderForAdapterPosition can answer null for off-screen rows.
        grid.scrollToPosition(position);
        AppDriver.idle();
        android.view.View item = grid.findViewHolderForAdapterPosition(position).itemView;
        return Arrays.asList(((android.widget.TextView) item.findViewById(R.id.item_you_likes_name_tv)).getText().toString(),
                ((android.widget.TextView) item.findViewById(R.id.item_you_likes_match_time_tv)).getText().toString());
    }

    private static boolean blockNotice(Activity screen) {
        // The block notice is a BlackListDialog fragment, so it is looked for among the activity's
        // support fragments rather than as a dialog window.
        for (androidx.fragment.app.Fragment shown : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (shown instanceof com.netease.nim.uikit.expand.view.dialog.BlackListDialog) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void likedUsersShowMatchedWaitingAndExpiredLikesOpenAChatAndTellOfNewBlocksOnce() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900010711", "pw", "Me");
        Account matched = server.addAccount("13900010712", "pw", "Matched");
        Account waiting = server.addAccount("13900010713", "pw", "Waiting");
        Account gone = server.addAccount("13900010714", "pw", "Gone");
        // Type 1 both ways makes a mutual like with matched; waiting and gone are liked one way
        // only.
        server.relate(me.getUid(), matched.getUid(), 1);
        server.relate(matched.getUid(), me.getUid(), 1);
        server.relate(me.getUid(), waiting.getUid(), 1);
        server.relate(me.getUid(), gone.getUid(), 1);
        // After ageing, gone's like is the oldest and is expected to show as expired, matched's
        // comes next, and waiting's is the newest.
        server.ageLike(me.getUid(), gone.getUid(), 25);
        server.ageLike(me.getUid(), matched.getUid(), 2);
        // A type 3 relation from a new account toward this one is expected to raise the block
        // notice.
        server.relate(server.addAccount("13900010715", "pw", "Blocker").getUid(), me.getUid(), 3);
        AppDriver driver = new AppDriver();
        Activity likes = startSignedIn(driver, me, FemaleLikesActivity.class);
        RecyclerView grid = likes.findViewById(R.id.female_likes_rv);
        // One header row plus the three liked users gives 4 items.
        AppDriver.waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        // Row 0 is the header; the oldest like comes first.
        assertEquals(Arrays.asList("Gone", "已失效"), state(grid, 1));
        assertEquals(Arrays.asList("Matched", "已匹配"), state(grid, 2));
        assertEquals(Arrays.asList("Waiting", "23小时后失效"), state(grid, 3));
        AppDriver.waitUntil(() -> blockNotice(likes));

        // The matched user can be written to.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_you_likes_message_or_love_iv).performClick();
        // The chat is opened with the matched user's uid as its account extra.
        assertEquals(String.valueOf(matched.getUid()), Shadows.shadowOf(likes).getNextStartedActivity().getStringExtra("account"));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the expired row shows a toast instead of opening a profile.
        assertEquals(likes.getString(com.netease.nim.uikit.R.string.out_her_profile_yet), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // A second visit must not show the notice again. The test waits until the server has had
        // no request for 1000 ms and runs 500 ms of animation, so a late notice would have had
        // time to appear.
        Activity again = driver.start(new Intent(likes, FemaleLikesActivity.class));
        AppDriver.waitUntil(() -> ((RecyclerView) again.findViewById(R.id.female_likes_rv)).getAdapter().getItemCount() == 4);
        AppDriver.waitUntil(() -> AppDriver.server().quietFor(1000));
        AppDriver.animate(500);
        assertFalse(blockNotice(again));
    }

    private static View tagRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and bound in turn, so rows below the fold are checked
            // too. A missing name fails with an AssertionError.
            list.scrollToPosition(i);
            AppDriver.idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no tag " + name);
    }

    @Test
    public void olderTagPickerTogglesCountsSearchesAndAddsATypedTag() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900010721", "pw", "Me");
        // One tag is already checked on the server before the picker opens.
        server.checkTag(me.getUid(), "音乐");
        AppDriver driver = new AppDriver();
        // Signs in and loads the user, whose login info holds the tag count the picker changes.
        HistoryBrowsingActivityTest.openMe(driver, me);
        Activity picker = driver.start(new Intent(RuntimeEnvironment.getApplication(), SelectTagActivity.class)
                .putExtra("mId", 1L).putExtra("title", "兴趣爱好"));
        RecyclerView list = picker.findViewById(R.id.rv_tag);
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(AppDriver.visibleTexts(picker).containsAll(Arrays.asList("兴趣爱好", "动漫")));
        com.dravaren.common.bean.InitAfterLoginInfo info = com.dravaren.common.manager.UserSession.getInstance().getUser().getInitAfterLoginInfo();
        int tags = info.getTagCount();

        // Checking then unchecking a tag leaves the count as it was.
        tagRow(list, "动漫").performClick();
        // Checking a tag raises the session's count by one, and unchecking it lowers the count
        // again.
        assertEquals(tags + 1, info.getTagCount());
        tagRow(list, "动漫").performClick();
        assertEquals(tags, info.getTagCount());

        ((android.widget.EditText) picker.findViewById(R.id.et_search)).setText("读");
        // Typing 读 filters the list down to a single row.
        assertEquals(1, list.getAdapter().getItemCount());

        picker.findViewById(R.id.cnt_add_tag).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.cont_tag_add).getVisibility());
        ((android.widget.EditText) picker.findViewById(R.id.et_post_tag)).setText("滑板");
        picker.findViewById(R.id.iv_post_tag).performClick();
        AppDriver.waitUntil(() -> server.checkedTagNames(me.getUid()).contains("滑板"));
        // 动漫 was toggled back, so the added tag alone makes the count tags + 1.
        AppDriver.waitUntil(() -> info.getTagCount() == tags + 1);
        // Fails through tagRow if the new tag is not listed.
        tagRow(list, "滑板");
    }
}
