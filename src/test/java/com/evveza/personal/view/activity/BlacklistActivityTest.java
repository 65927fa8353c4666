/*
 * Sets up an account with two users blocked both on the server, with relation value 3, and in the
 * IM client's blacklist. It then reaches the blacklist screen from the Me tab through settings.
 * The list shows both users by the nicknames the server returns; tapping an avatar opens that
 * user's home page, and removing one clears that user from the server and the IM blacklist while
 * the other stays.
 */
package com.evveza.personal.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.personal.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.ImServer;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * The blacklist, opened from the settings of the Me tab: the users blocked on the IM side with
 * their details from the server, opening one's page, and unblocking.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistActivityTest {

    @Test
    public void blockedUsersAreListedAndUnblockingTakesThemOffBothLists() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900009601", "pw", "Me");
        Account first = server.addAccount("13900009602", "pw", "Bad1");
        Account second = server.addAccount("13900009603", "pw", "Bad2");
        // Both relations use value 3, and after removal the test expects 0 for the freed user and
        // 3 for the other.
        server.relate(me.getUid(), first.getUid(), 3);
        server.relate(me.getUid(), second.getUid(), 3);
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();
        // The IM blacklist is filled after launch, once the IM client is in use, and before the
        // blacklist screen reads it.
        NIMClient.getService(FriendService.class).addToBlackList(String.valueOf(first.getUid()));
        NIMClient.getService(FriendService.class).addToBlackList(String.valueOf(second.getUid()));
        ((ViewGroup) main.findViewById(com.welnetro.kelo.R.id.main_tab_bar)).getChildAt(4).performClick();
        AppDriver.waitUntil(() -> main.findViewById(R.id.iv_setting) != null);
        main.findViewById(R.id.iv_setting).performClick();
        // driver.start runs the intent the Me tab recorded, so settings becomes a live activity
        // the test can click in.
        Activity settings = driver.start(Shadows.shadowOf(main).getNextStartedActivity());
        settings.findViewById(R.id.tv_black_list).performClick();
        Activity blacklist = driver.start(Shadows.shadowOf(settings).getNextStartedActivity());
        // The names come from the server after the screen loads, so the test polls until both are
        // shown.
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(blacklist).containsAll(Arrays.asList("Bad1", "Bad2")));

        RecyclerView rows = blacklist.findViewById(R.id.rv_black_list);
        // Row 1 holds the second blocked user, so its avatar opens that user's home page with mUid
        // set to that uid.
        rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_avatar).performClick();
        Intent page = Shadows.shadowOf(blacklist).getNextStartedActivity();
        assertEquals("com.evveza.personal.view.activity.HomePageActivity", page.getComponent().getClassName());
        assertEquals(second.getUid(), page.getLongExtra("mUid", 0));

        // Row 0 holds the first user, and its remove button both clears the server relation and
        // unblocks on the IM side.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_remove).performClick();
        AppDriver.waitUntil(() -> !AppDriver.visibleTexts(blacklist).contains("Bad1"));
        assertTrue(AppDriver.visibleTexts(blacklist).contains("Bad2"));
        assertEquals(0, server.relation(me.getUid(), first.getUid()));
        assertEquals(3, server.relation(me.getUid(), second.getUid()));
        assertFalse(ImServer.get().isInBlackList(String.valueOf(me.getUid()), String.valueOf(first.getUid())));
        // The IM blacklist afterwards holds only the second uid.
        assertEquals(Arrays.asList(String.valueOf(second.getUid())), NIMClient.getService(FriendService.class).getBlackList());
    }
}
