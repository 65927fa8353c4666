/*
 * Stand-in for the NIM UIKit's NimUIKitImpl: the UIKit's state (user info provider, message view
 * holders) and its screens.
 */
package com.netease.nim.uikit.impl;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

/**
 * Set up once by the Application through {@code NimUIKit.init}.
 */
public final class NimUIKitImpl {

    private static Context context;
    private static IUserInfoProvider<?> userInfoProvider;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> VIEW_HOLDERS =
            new HashMap<>();

    private NimUIKitImpl() {
    }

    public static void init(Context appContext, IUserInfoProvider<?> provider) {
        context = appContext.getApplicationContext();
        userInfoProvider = provider;
    }

    public static Context getContext() {
        return context;
    }

    public static IUserInfoProvider<?> getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        VIEW_HOLDERS.put(attach, viewHolder);
    }

    /**
     * The view holder registered for this attachment's class, or null.
     */
    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(MsgAttachment attachment) {
        // Only the attachment's exact class is looked up, and a miss gives null; the UIKit's view
        // holder factory also walks the attachment's superclasses and falls back to a holder for
        // unknown messages.
        return attachment == null ? null : VIEW_HOLDERS.get(attachment.getClass());
    }

    public static void startP2PSession(Context context, String account) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(P2PMessageActivity.EXTRA_ACCOUNT, account);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
