/*
 * Stand-in for the NetEase IM server and the SDK's local message store: keeps every account's
 * messages, recent chats, unread counts and blacklist in memory, and serves MsgService,
 * MsgServiceObserve and FriendService for the signed-in account.
 */
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One server per process. Each account owns its copy of a conversation: a send stores the message
 * with the sender and, unless the receiver blocked the sender, with the receiver, whose recent
 * chat with the sender then counts it as unread.
 */
public final class ImServer implements MsgService, MsgServiceObserve, FriendService {

    private static final ImServer INSTANCE = new ImServer();

    /**
     * Messages by owner, then by the other party, oldest first.
     */
    private final Map<String, Map<String, List<ImMessage>>> histories = new HashMap<>();
    private final Map<String, Map<String, Recent>> recents = new HashMap<>();
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    private volatile MsgAttachmentParser parser;

    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<RecentContact>> deleteObservers = new CopyOnWriteArrayList<>();
    private Handler main;

    private ImServer() {
    }

    public static ImServer get() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- the server side

    /**
     * Sends a message from this account, as its own client would.
     */
    public InvocationFuture<Void> send(String from, IMMessage message) {
        ImMessage sent = (ImMessage) message;
        if (from == null) {
            sent.status = MsgStatusEnum.fail;
            return new Result<>(null, ResponseCode.RES_EXCEPTION);
        }
        String to = sent.sessionId;
        String json = sent.attachment == null ? null : sent.attachment.toJson(true);
        boolean refused;
        Recent receiverRecent = null;
        ImMessage received = null;
        synchronized (this) {
            ImMessage own = new ImMessage(sent.uuid, to, from, MsgDirectionEnum.Out, sent.type, sent.content,
                    sent.attachment, sent.time, sent.config);
            refused = blacklist(to).contains(from);
            own.status = refused ? MsgStatusEnum.fail : MsgStatusEnum.success;
            sent.status = own.status;
            history(from, to).add(own);
            Recent senderRecent = recent(from, to);
            senderRecent.last = own;
            if (!refused) {
                received = new ImMessage(sent.uuid, from, from, MsgDirectionEnum.In, sent.type, sent.content,
                        json == null ? null : parse(json), sent.time, sent.config);
                received.status = MsgStatusEnum.success;
                history(to, from).add(received);
                receiverRecent = recent(to, from);
                receiverRecent.last = received;
                CustomMessageConfig config = sent.config;
                if (config == null || config.enableUnreadCount) {
                    receiverRecent.unread++;
                }
            }
            notifyRecent(from, senderRecent);
        }
        if (received != null && to.equals(NIMClient.getCurrentAccount())) {
            List<IMMessage> list = Collections.singletonList(received);
            post(() -> {
                for (Observer<List<IMMessage>> observer : receiveObservers) {
                    observer.onEvent(list);
                }
            });
            notifyRecent(to, receiverRecent);
        }
        return new Result<>(null, refused ? ResponseCode.RES_IN_BLACK_LIST : 0);
    }

    /**
     * This account's copy of its conversation with the other one, oldest first.
     */
    public synchronized List<IMMessage> messages(String owner, String other) {
        return new ArrayList<>(history(owner, other));
    }

    /**
     * This account's recent chats, newest first.
     */
    public synchronized List<RecentContact> recentContacts(String owner) {
        Map<String, Recent> rows = recents.get(owner);
        List<RecentContact> list = rows == null ? new ArrayList<>() : new ArrayList<>(rows.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    public synchronized boolean isInBlackList(String owner, String account) {
        return blacklist(owner).contains(account);
    }

    // ---------------------------------------------------------------- MsgService

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // The resend flag is ignored: a resent message is appended again under its old uuid,
        // whereas the SDK resends the stored message in place.
        return send(NIMClient.getCurrentAccount(), message);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return new Result<>(recentContacts(NIMClient.getCurrentAccount()), 0);
    }

    @Override
    public synchronized RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        Map<String, Recent> rows = recents.get(NIMClient.getCurrentAccount());
        return rows == null ? null : rows.get(contactId);
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        Recent removed;
        synchronized (this) {
            Map<String, Recent> rows = recents.get(NIMClient.getCurrentAccount());
            removed = rows == null || recent == null ? null : rows.remove(recent.getContactId());
        }
        if (removed != null) {
            post(() -> {
                for (Observer<RecentContact> observer : deleteObservers) {
                    observer.onEvent(removed);
                }
            });
        }
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType,
                                                                        long offset, int limit) {
        // sessionType is ignored here and in the other calls that take one, since every
        // conversation is kept as P2P by account; the SDK keeps team sessions apart.
        List<ImMessage> all = history(NIMClient.getCurrentAccount(), account);
        int end = (int) Math.max(0, all.size() - offset);
        int start = Math.max(0, end - limit);
        return new Result<>(new ArrayList<>(all.subList(start, end)), 0);
    }

    @Override
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        history(NIMClient.getCurrentAccount(), account).clear();
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        Recent row;
        synchronized (this) {
            Map<String, Recent> rows = recents.get(NIMClient.getCurrentAccount());
            row = rows == null ? null : rows.get(account);
            if (row == null || row.unread == 0) {
                return;
            }
            row.unread = 0;
        }
        notifyRecent(NIMClient.getCurrentAccount(), row);
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        Map<String, Recent> rows = recents.get(NIMClient.getCurrentAccount());
        int total = 0;
        if (rows != null) {
            for (Recent row : rows.values()) {
                total += row.unread;
            }
        }
        return total;
    }

    // ---------------------------------------------------------------- MsgServiceObserve

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        toggle(receiveObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        toggle(recentObservers, observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        toggle(deleteObservers, observer, register);
    }

    // ---------------------------------------------------------------- FriendService

    @Override
    public synchronized InvocationFuture<Void> addToBlackList(String account) {
        String owner = NIMClient.getCurrentAccount();
        if (owner == null) {
            return new Result<>(null, ResponseCode.RES_EXCEPTION);
        }
        blacklist(owner).add(account);
        return new Result<>(null, 0);
    }

    @Override
    public synchronized InvocationFuture<Void> removeFromBlackList(String account) {
        String owner = NIMClient.getCurrentAccount();
        if (owner == null) {
            return new Result<>(null, ResponseCode.RES_EXCEPTION);
        }
        blacklist(owner).remove(account);
        return new Result<>(null, 0);
    }

    @Override
    public synchronized List<String> getBlackList() {
        String owner = NIMClient.getCurrentAccount();
        return owner == null ? new ArrayList<>() : new ArrayList<>(blacklist(owner));
    }

    // ---------------------------------------------------------------- helpers

    private List<ImMessage> history(String owner, String other) {
        return histories.computeIfAbsent(owner, key -> new HashMap<>()).computeIfAbsent(other, key -> new ArrayList<>());
    }

    private Recent recent(String owner, String other) {
        return recents.computeIfAbsent(owner, key -> new HashMap<>()).computeIfAbsent(other, Recent::new);
    }

    private Set<String> blacklist(String owner) {
        return blacklists.computeIfAbsent(owner, key -> new LinkedHashSet<>());
    }

    private MsgAttachment parse(String json) {
        MsgAttachmentParser current = parser;
        return current == null ? null : current.parse(json);
    }

    private void notifyRecent(String owner, Recent row) {
        if (!owner.equals(NIMClient.getCurrentAccount())) {
            return;
        }
        List<RecentContact> list = Collections.singletonList(row);
        post(() -> {
            for (Observer<List<RecentContact>> observer : recentObservers) {
                observer.onEvent(list);
            }
        });
    }

    private static <T> void toggle(List<T> observers, T observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    private synchronized void post(Runnable runnable) {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        main.post(runnable);
    }

    /**
     * A recent chat of one owner.
     */
    private static final class Recent implements RecentContact {

        private final String contactId;
        ImMessage last;
        int unread;

        Recent(String contactId) {
            this.contactId = contactId;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return SessionTypeEnum.P2P;
        }

        @Override
        public String getFromAccount() {
            return last.fromAccount;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return last.type;
        }

        @Override
        public String getContent() {
            return last.content;
        }

        @Override
        public MsgAttachment getAttachment() {
            return last.attachment;
        }

        @Override
        public int getUnreadCount() {
            return unread;
        }

        @Override
        public long getTime() {
            return last.time;
        }
    }

    /**
     * A result known at once; the callback gets it on the main thread. code 0 is a success.
     */
    private final class Result<T> implements InvocationFuture<T> {

        private final T value;
        private final int code;

        Result(T value, int code) {
            this.value = value;
            this.code = code;
        }

        @Override
        public void setCallback(RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            post(() -> {
                if (code == 0) {
                    callback.onSuccess(value);
                } else {
                    callback.onFailed(code);
                }
            });
        }
    }
}
