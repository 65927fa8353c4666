package com.netease.nim.uikit.expand.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.expand.event.SendMessageEvent;
import com.netease.nim.uikit.expand.view.activity.ReportActivity;
import com.netease.nim.uikit.expand.view.attachment.IcebreakingAttachment;
import com.netease.nim.uikit.expand.view.attachment.LikeAttachment;
import com.netease.nim.uikit.expand.view.attachment.TranslateAttachment;
import com.netease.nimlib.sdk.msg.ImServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.video_card_list.VideoTests;
import com.yizhuan.net.bus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-to-one chat, opened from the messages tab: its messages and its header's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Null until openChat runs; each openChat call replaces it with a new driver.
     */
    private AppDriver driver;

    /**
     * Signs me in and opens the chat that peer started with a first message.
     */
    private P2PMessageActivity openChat(Account me, Account peer) {
        // This becomes the only message in the conversation, which is why the header-menu test
        // expects exactly one row.
        send(peer, me, MessageBuilder.createTextMessage(String.valueOf(me.getUid()), SessionTypeEnum.P2P, "hello there"));
        AppDriver.storeAccount(me);
        driver = new AppDriver();
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();
        ((ViewGroup) main.findViewById(com.welnetro.kelo.R.id.main_tab_bar)).getChildAt(3).performClick();
        // Waits for both the list view and its first row, because either can appear only after the
        // tab click is processed.
        AppDriver.waitUntil(() -> main.findViewById(R.id.recent_contacts_list) != null
                && ((ViewGroup) main.findViewById(R.id.recent_contacts_list)).getChildCount() > 0);
        ((ViewGroup) main.findViewById(R.id.recent_contacts_list)).getChildAt(0).performClick();
        P2PMessageActivity chat = (P2PMessageActivity) driver.settle();
        // The header shows the peer's nick; every account these tests open a chat with is named
        // "Peer".
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(chat).contains("Peer"));
        return chat;
    }

    private static IMMessage send(Account from, Account to, IMMessage message) {
        ImServer.get().send(String.valueOf(from.getUid()), message);
        return message;
    }

    /**
     * Builds a P2P custom message addressed to to's uid and carrying the given attachment.
     */
    private static IMMessage custom(Account to, MsgAttachment attachment) {
        return MessageBuilder.createCustomMessage(String.valueOf(to.getUid()), SessionTypeEnum.P2P, attachment);
    }

    /**
     * Each call taps iv_opearte, opening a new menu dialog, and returns the requested item from
     * the latest dialog.
     */
    private static View menu(Activity chat, int item) {
        chat.findViewById(R.id.iv_opearte).performClick();
        AppDriver.idle();
        return ShadowDialog.getLatestDialog().findViewById(item);
    }

    @Test
    public void sentTextReachesThePeerWithATranslationAndCustomMessagesAreDrawn() {
        Account me = AppDriver.server().addAccount("13900001201", "pw", "Me");
        Account peer = AppDriver.server().addAccount("13900001202", "pw", "Peer");
        // With translation to "en" turned on for peer, each text sent to peer is followed by a
        // TranslateAttachment copy.
        AppDriver.server().setTranslation(peer.getUid(), "en", true);
        P2PMessageActivity chat = openChat(me, peer);
        List<SendMessageEvent> sent = new ArrayList<>();
        // Collects every SendMessageEvent posted on the bus, so the test can check that one send
        // gives one event.
        RxBus.get().toObservable(SendMessageEvent.class).subscribe(sent::add);

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("hi back");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        String peerId = String.valueOf(peer.getUid());
        String meId = String.valueOf(me.getUid());
        // Peer's copy must hold 3 messages: peer's own "hello there", "hi back" at index 1, and
        // the translation at index 2.
        AppDriver.waitUntil(() -> ImServer.get().messages(peerId, meId).size() == 3);
        assertTrue(AppDriver.visibleTexts(chat).contains("hi back"));
        List<IMMessage> peerCopy = ImServer.get().messages(peerId, meId);
        assertEquals("hi back", peerCopy.get(1).getContent());
        assertEquals("[en] hi back", ((TranslateAttachment) peerCopy.get(2).getAttachment()).getContentText());
        RecentContact peerRecent = ImServer.get().recentContacts(peerId).get(0);
        assertEquals(1, peerRecent.getUnreadCount());
        assertEquals(1, sent.size());

        send(peer, me, MessageBuilder.createTextMessage(meId, SessionTypeEnum.P2P, "how are you"));
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(chat).contains("how are you"));
        // Each custom attachment is sent from peer, and its text must show in the chat list.
        LikeAttachment like = new LikeAttachment(100, 1002);
        like.setOriginalText("liked your video");
        TranslateAttachment translation = new TranslateAttachment(100, 1001);
        translation.setContentText("[zh] 你好");
        IcebreakingAttachment icebreaker = new IcebreakingAttachment(101, 1011);
        icebreaker.setShowIcebreaking("Talk about travel");
        send(peer, me, custom(me, like));
        send(peer, me, custom(me, translation));
        send(peer, me, custom(me, icebreaker));
        // Waits for the last one sent, then checks that the two sent before it are drawn too.
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(chat).contains("Talk about travel"));
        List<String> texts = AppDriver.visibleTexts(chat);
        assertTrue(texts.contains("liked your video"));
        assertTrue(texts.contains("[zh] 你好"));
    }

    @Test
    public void headerMenuClearsTheHistoryOpensProfileAndReportAndBlockingClosesTheChat() {
        Account me = AppDriver.server().addAccount("13900001301", "pw", "Me");
        Account peer = AppDriver.server().addAccount("13900001302", "pw", "Peer");
        String meId = String.valueOf(me.getUid());
        String peerId = String.valueOf(peer.getUid());
        P2PMessageActivity chat = openChat(me, peer);
        RecyclerView list = chat.findViewById(R.id.messageListView);
        assertEquals(1, list.getAdapter().getItemCount());

        // Clearing the history empties me's list and store but leaves peer's copy of the single
        // message.
        menu(chat, R.id.tv_remove_messages).performClick();
        AppDriver.idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(ImServer.get().messages(meId, peerId).isEmpty());
        assertEquals(1, ImServer.get().messages(peerId, meId).size());

        menu(chat, R.id.tv_person_center).performClick();
        AppDriver.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent profile = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.evveza.personal.view.activity.HomePageActivity", profile.getComponent().getClassName());
        // The profile intent carries peer's uid under "mUid".
        assertEquals(peer.getUid(), profile.getLongExtra("mUid", 0));

        menu(chat, R.id.tv_report).performClick();
        Intent report = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(peer.getUid(), report.getLongExtra("mToUid", 0));
        // The report form is opened with type 1 for a chat report.
        assertEquals(1, report.getIntExtra("mType", 0));

        menu(chat, R.id.tv_pull_black).performClick();
        AppDriver.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((TextView) confirm.findViewById(com.yizhuan.common.R.id.tv_sure)).performClick();
        AppDriver.waitUntil(() -> AppDriver.server().relation(me.getUid(), peer.getUid()) == 3);
        assertTrue(chat.isFinishing());
        assertTrue(ImServer.get().isInBlackList(meId, peerId));
        // A message from the blocked peer comes back with fail status and is not stored in me's
        // conversation.
        IMMessage refused = send(peer, me, MessageBuilder.createTextMessage(meId, SessionTypeEnum.P2P, "still there?"));
        assertEquals(MsgStatusEnum.fail, refused.getStatus());
        assertTrue(ImServer.get().messages(meId, peerId).isEmpty());

        Activity main = driver.current();
        assertFalse(main instanceof P2PMessageActivity);
        // With the chat finished, the like check on the blocked peer must show the "you blocked
        // them" toast instead of opening a page.
        new com.dravaren.common.LikeCheckFragment().checkLikeAndOpenHomePage(main, peer.getUid());
        AppDriver.waitUntil(() -> "你已将对方拉黑".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aLikeMessageOpensTheProfileOfASenderWithAVideoOnly() {
        Account me = AppDriver.server().addAccount("13900001461", "pw", "Me");
        Account peer = AppDriver.server().addAccount("13900001462", "pw", "Peer");
        AppDriver.server().addVideo(peer.getUid(), "http://127.0.0.1/video.mp4", "http://127.0.0.1/cover.png");
        // The first sender has a video; the second is a new account, also named "Peer", that has
        // none. Each pass opens a new chat through openChat.
        for (Account sender : new Account[]{peer, AppDriver.server().addAccount("13900001463", "pw", "Peer")}) {
            LikeAttachment like = new LikeAttachment(100, 1002);
            like.setOriginalText("liked you " + sender.getNick());
            send(sender, me, custom(me, like));
            P2PMessageActivity chat = openChat(me, sender);
            VideoTests.tap(AppDriver.findText(chat.getWindow().getDecorView(), "liked you " + sender.getNick()));
            // Waits until either a started activity or a toast appears, because the two senders
            // lead to different outcomes.
            AppDriver.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                    || ShadowToast.getTextOfLatestToast() != null);
            // getNextStartedActivity removes the intent it returns, so the next pass cannot see
            // this pass's intent; it returns null when nothing was started.
            Intent profile = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (sender == peer) {
                assertEquals(sender.getUid(), profile.getLongExtra("mUid", 0));
                assertEquals("com.evveza.personal.view.activity.HomePageActivity", RuntimeEnvironment.getApplication()
                        .getPackageManager().resolveActivity(profile, 0).activityInfo.name);
            } else {
                // A sender without a video opens no profile and shows the out_her_profile_yet
                // toast.
                assertEquals(null, profile);
                assertEquals(chat.getString(R.string.out_her_profile_yet), ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
