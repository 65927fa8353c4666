/*
 * Sends a translated copy of a chat text to a peer as a silent custom P2P message. sendMessage
 * fetches the peer's profile and continues only if that user has translation turned on and a
 * language set. It then translates the content into the first two letters of that language and
 * passes the result through sendTranslateMsg to sendMsg, which builds a TranslateAttachment. A
 * DeleteIMMessageEvent is posted once the send is queued, and the peer's recent-contact entry is
 * deleted when the server confirms. The shared reciverLang field carries the target language from
 * the callbacks into sendMsg, where it picks the display text.
 */
package com.netease.nim.uikit.expand.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.netease.nim.uikit.expand.event.DeleteIMMessageEvent;
import com.netease.nim.uikit.expand.model.IMModel;
import com.netease.nim.uikit.expand.view.attachment.TranslateAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.bean.TranslateInfo;
import com.dravaren.common.data.TranslateRepository;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.net.bus.RxBus;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SendMessageUtil {

    /**
     * Target language of the latest send, written on the main thread by the callbacks and read by
     * sendMsg. Because this class is a singleton, overlapping sends share this field.
     */
    String reciverLang;

    private final static class Holder {
        private final static SendMessageUtil INSTANCE = new SendMessageUtil();
    }

    private SendMessageUtil() {
    }

    public static SendMessageUtil getInstance() {
        return SendMessageUtil.Holder.INSTANCE;
    }


    @SuppressLint("CheckResult")
    public void sendMessage(String accid, String content) {
        final SendMessageUtil util = this;
        // Joins the current user's uid with the peer accid, e.g. uid 12 and accid abc give
        // "12abc", so the unsupported-language notice is tracked per sender and receiver pair.
        final String key = UserSession.getInstance().getUid() + accid;
        IMModel.getInstance().getUserInfo(accid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfo -> {
                    util.reciverLang = userInfo.getLanguage();
                    // Trims longer language tags to their first two characters, e.g. "zh_CN"
                    // becomes "zh". Null values and values of two or fewer characters pass
                    // unchanged.
                    if (util.reciverLang != null && util.reciverLang.length() > 2) {
                        util.reciverLang = util.reciverLang.substring(0, 2);
                    }
                    // Nothing is sent when the receiver has translation off or no language set.
                    // Errors from the profile lookup are swallowed by the empty error handler.
                    if (!userInfo.isOpenTranslate()) {
                        return;
                    }
                    if (TextUtils.isEmpty(util.reciverLang)) {
                        return;
                    }
                    // Captured locally so each later callback can reset reciverLang to this send's
                    // language before sendMsg reads it, even if another send changed the field in
                    // between.
                    final String lang = util.reciverLang;
                    TranslateRepository.getInstance().translateText(content, lang)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleObserver<TranslateInfo>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onSuccess(TranslateInfo translateInfo) {
                                    util.reciverLang = lang;
                                    int errorCode = translateInfo.getErrorCode();
                                    // In this case the notice text is translated into the
                                    // receiver's language and sent with supported set to false, so
                                    // it goes out at most once per key. If that translation fails,
                                    // the English notice is sent instead, under the same
                                    // once-per-key rule.
                                    if (errorCode == 58001 || errorCode == 58002) {
                                        String text = "暂时不支持这种语言";
                                        //当返回58001或者58002的时候，表示暂时不支持这种语言
                                        TranslateRepository.getInstance().translateText(text, lang)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new SingleObserver<TranslateInfo>() {
                                                    @Override
                                                    public void onSubscribe(Disposable d) {

                                                    }

                                                    @Override
                                                    public void onSuccess(TranslateInfo translateInfo) {
                                                        util.reciverLang = lang;
                                                        // An empty translation sends nothing and skips
                                                        // sendTranslateMsg, so the once-per-key flag stays
                                                        // unset and a later message can try again.
                                                        if (!TextUtils.isEmpty(translateInfo.getDst())) {
                                                            util.sendTranslateMsg(false, key, content, translateInfo.getDst(), userInfo.getUid());
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        util.reciverLang = lang;
                                                        util.sendTranslateMsg(false, key, "This language isn't supported yet",
                                                                "This language isn't supported yet", userInfo.getUid());
                                                    }
                                                });
                                    } else {
                                        if (!TextUtils.isEmpty(translateInfo.getDst())) {
                                            // Supported results bypass the once-per-key check and
                                            // are sent for every message.
                                            util.sendTranslateMsg(true, null, content, translateInfo.getDst(), userInfo.getUid());
                                        }
                                    }
                                }

                                // If translating the original content fails, nothing is sent.
                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                }, throwable -> {
                });
    }

    /**
     * With supported false, the flag for key is set before sending, so the notice goes out at most
     * once per pair even if that send then fails. With supported true, it sends unconditionally
     * and ignores key.
     */
    final void sendTranslateMsg(boolean supported, String key, String text, String dst, long uid) {
        if (!supported) {
            //不支持该语言的提示对同一个key只发送一次
            if (!PreferenceCache.isNoSupportLanguage(key)) {
                PreferenceCache.setNoSupportLanguage(key, true);
                sendMsg(text, dst, uid);
            }
        } else {
            sendMsg(text, dst, uid);
        }
    }

    private void sendMsg(String text, String dst, long uid) {
        // text becomes the attachment's original text and dst its content text. The sender uid is
        // the logged-in user.
        TranslateAttachment attachment = new TranslateAttachment(100, 1001);
        attachment.setUid(UserSession.getInstance().getUid());
        attachment.setOriginalText(text);
        attachment.setContentText(dst);
        // The show text depends only on whether the receiver language is exactly "zh"; every other
        // language gets the English string.
        String showStr = reciverLang.equals("zh") ? "她刚刚使用特权喜欢了你!" : "She used privilege to like you!";
        attachment.setShowText(showStr);
        IMMessage chatRoomMessage = MessageBuilder.createCustomMessage(String.valueOf(uid), SessionTypeEnum.P2P, attachment);
        // 添加pushConfig到消息体中
        CustomMessageConfig config = new CustomMessageConfig();
        // Messages carrying a TranslateAttachment are sent with push notification and unread
        // counting both disabled.
        if(chatRoomMessage.getAttachment() instanceof TranslateAttachment){
            config.enablePush = false;
            config.enableUnreadCount = false;
        }
        chatRoomMessage.setConfig(config);
        // sendMessage returns true once the request is queued, so the event is posted without
        // waiting for the server result.
        boolean status = sendMessage(chatRoomMessage);
        if (status) {
            RxBus.get().post(new DeleteIMMessageEvent(chatRoomMessage));
        }
    }

    /**
     * Sends with resend set to false and returns true without waiting for the outcome. On success
     * the session is removed from recent contacts, and failures and exceptions are ignored.
     */
    public boolean sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                removerTalk(message);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });

        return true;
    }

    /**
     * Looks up the recent-contact entry for the message's session and type, and deletes it so that
     * session no longer appears in the recent list. If no entry exists, nothing happens.
     */
    private void removerTalk(IMMessage message) {
        String contactId = message.getSessionId(); // 聊天对象帐号
        SessionTypeEnum sessionType = message.getSessionType(); // 获取聊天类型 p2p，群聊
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(contactId, sessionType);  //查找最近联系人
        if (recentContact != null) {
            //删除最近联系人
            NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
        }
    }
}
