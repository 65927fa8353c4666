/*
 * Stand-in for the NIM UIKit's P2PMessageActivity (as forked by the app, with the app's chat
 * header): the one-to-one chat screen.
 */
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaren.common.manager.UserSession;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.module.MsgAdapter;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.expand.event.SendMessageEvent;
import com.netease.nim.uikit.expand.model.IMModel;
import com.netease.nim.uikit.expand.utils.SendMessageUtil;
import com.netease.nim.uikit.expand.view.TitleOpearte;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.yizhuan.net.bus.RxBus;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * Opened with the other party's account in {@link #EXTRA_ACCOUNT}. Shows the history, takes new
 * messages as they arrive and sends typed text.
 */
public class P2PMessageActivity extends AppCompatActivity {

    public static final String EXTRA_ACCOUNT = "account";

    private static final int HISTORY_LIMIT = 100;

    private String sessionId;
    private MsgAdapter adapter;
    private RecyclerView messageList;
    private EditText input;
    private TitleOpearte title;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final Observer<List<IMMessage>> incoming = this::onIncomingMessages;
    private final MessageListPanelHelper.LocalMessageObserver clearObserver = this::onClearMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        title = new TitleOpearte(this, findViewById(R.id.nim_message_title), sessionId, 1);
        disposables.add(IMModel.getInstance()
                .getUserInfoDistance(sessionId, String.valueOf(UserSession.getInstance().getUid()))
                .subscribe(title::setUserInfo, error -> { }));

        adapter = new MsgAdapter();
        messageList = findViewById(R.id.messageListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);
        input = findViewById(R.id.editTextMessage);
        // Only typed text can be sent in this stub; the UIKit's input panel also offers emoticons,
        // pictures, voice and other actions.
        findViewById(R.id.buttonSendMessage).setOnClickListener(v -> sendText());

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, true);
        loadHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, SessionTypeEnum.P2P);
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, false);
        disposables.dispose();
        super.onDestroy();
    }

    private void loadHistory() {
        // This stub makes one query for at most HISTORY_LIMIT messages and never loads older ones,
        // while the UIKit's chat screen loads earlier history in pages as the user scrolls up.
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, SessionTypeEnum.P2P, 0, HISTORY_LIMIT)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (code == ResponseCode.RES_SUCCESS && result != null) {
                            adapter.getData().clear();
                            adapter.getData().addAll(result);
                            adapter.notifyDataSetChanged();
                            scrollToEnd();
                        }
                    }
                });
    }

    /**
     * Sends the typed text; once it is delivered the app is told (SendMessageEvent) and a
     * translation goes to a receiver who reads another language.
     */
    private void sendText() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, text);
        input.setText("");
        // The message is added once and never redrawn when its status changes, because this stub
        // registers no message status observer; the UIKit's chat screen shows sending and failed
        // states on the row.
        adapter.getData().add(message);
        adapter.notifyItemInserted(adapter.getData().size() - 1);
        scrollToEnd();
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                RxBus.get().post(new SendMessageEvent());
                SendMessageUtil.getInstance().sendMessage(sessionId, text);
            }

            @Override
            public void onFailed(int code) {
                ToastHelper.showToast(P2PMessageActivity.this, code == ResponseCode.RES_IN_BLACK_LIST
                        ? R.string.nim_black_list_send_tip : R.string.nim_send_failed);
            }

            @Override
            public void onException(Throwable exception) {
                ToastHelper.showToast(P2PMessageActivity.this, R.string.nim_send_failed);
            }
        });
    }

    private void onIncomingMessages(List<IMMessage> messages) {
        boolean mine = false;
        for (IMMessage message : messages) {
            if (sessionId.equals(message.getSessionId())) {
                adapter.getData().add(message);
                mine = true;
            }
        }
        if (mine) {
            adapter.notifyDataSetChanged();
            scrollToEnd();
            NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, SessionTypeEnum.P2P);
        }
    }

    private void onClearMessages(String account) {
        if (sessionId.equals(account)) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void scrollToEnd() {
        if (adapter.getItemCount() > 0) {
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
