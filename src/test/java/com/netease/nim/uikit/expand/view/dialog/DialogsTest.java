/*
 * Shows two dialog fragments over the main screen after signing in through the storeAccount
 * helper. MatchSuccessDialog is checked for sending a quick phrase, ignoring blank text, sending
 * and clearing typed text, and calling OnChat and closing from tv_chat. BlackListDialog is checked
 * for showing at most three avatars and the rest of its total as a "+N" count.
 */
package com.netease.nim.uikit.expand.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.ImServer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The match success dialog and the blocked-by notice, over the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Besides storing the account, it launches the app and returns the settled main screen for the
     * dialogs to be shown over.
     */
    private static FragmentActivity storeAccount(Account me) {
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        driver.launch();
        return (FragmentActivity) driver.settle();
    }

    @Test
    public void matchSuccessSendsAQuickPhraseOrTypedTextToTheMatch() {
        Account me = AppDriver.server().addAccount("13900001601", "pw", "Me");
        Account peer = AppDriver.server().addAccount("13900001602", "pw", "Peer");
        FragmentActivity main = storeAccount(me);
        MatchSuccessDialog dialog = MatchSuccessDialog.newInstance(null, null, "Peer", peer.getUid());
        // A one-element array lets the anonymous listener record that OnChat ran.
        boolean[] chat = {false};
        dialog.setOnClickListenerr(new MatchSuccessDialog.OnClickListener() {
            @Override
            public void OnMath() {
            }

            @Override
            public void OnChat() {
                chat[0] = true;
            }
        });
        dialog.show(main, null);
        // Runs main-looper work scheduled within the next 700 ms, so the dialog's content is shown
        // before it is read.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.visibleTexts(window.getWindow().getDecorView()).contains("你和Peer互相喜欢了"));
        ViewGroup phrases = window.findViewById(R.id.matched_successfully_rv);
        AppDriver.waitUntil(() -> phrases.getChildCount() > 0);

        String peerId = String.valueOf(peer.getUid());
        String meId = String.valueOf(me.getUid());
        // The first quick phrase is sent at once and confirmed by the "发送成功" toast.
        phrases.getChildAt(0).performClick();
        AppDriver.idle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        EditText reply = window.findViewById(R.id.et_reply);
        // Whitespace-only text sends nothing, so peer's conversation ends up with just the phrase
        // and the typed text.
        reply.setText("  ");
        window.findViewById(R.id.tv_send).performClick();
        reply.setText("see you soon");
        window.findViewById(R.id.tv_send).performClick();
        AppDriver.idle();
        List<String> received = new ArrayList<>();
        for (IMMessage message : ImServer.get().messages(peerId, meId)) {
            received.add(message.getContent());
        }
        assertEquals(Arrays.asList("你好呀[微笑]", "see you soon"), received);
        // The field is cleared after a successful send.
        assertEquals("", reply.getText().toString());

        window.findViewById(R.id.tv_chat).performClick();
        AppDriver.idle();
        assertTrue(chat[0]);
        assertFalse(window.isShowing());
    }

    @Test
    public void blockedByNoticeShowsThreeAvatarsAndTheRestAsACount() {
        FragmentActivity main = storeAccount(AppDriver.server().addAccount("13900001701", "pw", "Me"));
        // Four names and a total of 8 give three avatars and "+5", which is 8 minus the 3 shown.
        BlackListDialog.newInstance(new ArrayList<>(Arrays.asList("a", "b", "c", "d")), 8).show(main, null);
        AppDriver.idle();
        Dialog window = ShadowDialog.getLatestDialog();
        ViewGroup avatars = window.findViewById(R.id.rv_atvar);
        assertEquals(3, avatars.getChildCount());
        assertTrue(AppDriver.visibleTexts(window.getWindow().getDecorView()).contains("+5"));
        window.findViewById(R.id.tv_ok).performClick();
        AppDriver.idle();
        assertFalse(window.isShowing());
    }
}
