/*
 * Covers the messages tab, which is the child at index 3 of main_tab_bar. The first test has peer
 * send a text before the app launches. It then checks the recent-chat row (name, "1个匹配", text and
 * unread badge), the tip dialog, opening the chat, which clears the unread count, and the chat's
 * button that opens PairActivity and finishes the chat. The second test visits the tab and leaves
 * it, lets a message arrive, and then opens MyMessageActivity from the Me tab while the main
 * screen stays alive.
 */
package com.netease.nim.uikit.expand.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.evveza.personal.view.activity.MyMessageActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.expand.view.activity.PairActivity;
import com.netease.nimlib.sdk.msg.ImServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The messages tab of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragementTest {

    @Test
    public void messagesTabListsRecentChatsWithTheMatchCountAndOpensTheTipTheChatAndThePairingPage() {
        Account me = AppDriver.server().addAccount("13900001101", "pw", "Me");
        Account peer = AppDriver.server().addAccount("13900001102", "pw", "Peer");
        // The message is sent before the account is stored and the app launches, so the recent
        // contact already exists when the tab loads.
        ImServer.get().send(String.valueOf(peer.getUid()),
                MessageBuilder.createTextMessage(String.valueOf(me.getUid()), SessionTypeEnum.P2P, "hello there"));
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();

        ((ViewGroup) main.findViewById(com.welnetro.kelo.R.id.main_tab_bar)).getChildAt(3).performClick();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(main).contains("Peer"));
        List<String> texts = AppDriver.visibleTexts(main);
        assertTrue(texts.contains("1个匹配"));
        assertTrue(texts.contains("hello there"));
        // "1" is the unread badge for the single message.
        assertTrue(texts.contains("1"));

        main.findViewById(R.id.iv_tip).performClick();
        AppDriver.idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(AppDriver.visibleTexts(tip.getWindow().getDecorView()).contains("对方将从你的聊天列表中消失"));
        // tv_ok closes the tip before the list row is tapped.
        tip.findViewById(R.id.tv_ok).performClick();
        AppDriver.idle();

        ViewGroup list = main.findViewById(R.id.recent_contacts_list);
        // The only recent contact is the conversation with peer.
        list.getChildAt(0).performClick();
        Activity chat = driver.settle();
        assertTrue(chat instanceof P2PMessageActivity);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(chat).contains("hello there"));
        // Opening the chat must reset me's unread count for peer to 0.
        assertEquals(0, ImServer.get().recentContacts(String.valueOf(me.getUid())).get(0).getUnreadCount());

        chat.findViewById(R.id.iv_to_message).performClick();
        Activity pair = driver.settle();
        assertTrue(pair instanceof PairActivity);
        // Moving to the pairing page finishes the chat screen.
        assertTrue(chat.isFinishing());
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(pair).contains("Peer"));
        assertTrue(AppDriver.visibleTexts(pair).contains("1个匹配"));
    }

    @Test
    public void aMessageAfterTheMessagesTabWasLeftKeepsTheAppRunningAndTheMessageScreenOpens() {
        Account me = AppDriver.server().addAccount("13900001103", "pw", "Me");
        Account peer = AppDriver.server().addAccount("13900001104", "pw", "Peer");
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();
        ViewGroup tabs = main.findViewById(com.welnetro.kelo.R.id.main_tab_bar);
        // Opening the messages tab and returning to tab 0 leaves the tab's fragment created but
        // not shown when the message below arrives.
        tabs.getChildAt(3).performClick();
        AppDriver.idle();
        tabs.getChildAt(0).performClick();
        AppDriver.idle();

        ImServer.get().send(String.valueOf(peer.getUid()),
                MessageBuilder.createTextMessage(String.valueOf(me.getUid()), SessionTypeEnum.P2P, "still there?"));
        AppDriver.idle();
        // Index 4 is the Me tab, which holds menu_item_me_message.
        tabs.getChildAt(4).performClick();
        driver.settle();
        main.findViewById(R.id.menu_item_me_message).performClick();
        Activity messages = driver.settle();
        assertTrue(messages instanceof MyMessageActivity);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(messages).contains("Peer"));
        // Both counters read 0 because only a plain text was sent.
        assertTrue(AppDriver.visibleTexts(messages).containsAll(Arrays.asList("收到的赞（0）", "收到的评论（0）")));
        assertFalse(main.isFinishing());
    }
}
