/*
 * Stand-in for the NIM UIKit's NimUIKit: the UIKit's entry point.
 */
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Static facade over {@link NimUIKitImpl}.
 */
public final class NimUIKit {

    private NimUIKit() {
    }

    public static void init(Context context, IUserInfoProvider<?> userInfoProvider) {
        NimUIKitImpl.init(context, userInfoProvider);
    }

    /**
     * Custom messages whose attachment is of this class are drawn by this view holder.
     */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerMsgItemViewHolder(attach, viewHolder);
    }

    /**
     * Opens the one-to-one chat with this account.
     */
    public static void startP2PSession(Context context, String account) {
        NimUIKitImpl.startP2PSession(context, account);
    }

    public static IUserInfoProvider<?> getUserInfoProvider() {
        return NimUIKitImpl.getUserInfoProvider();
    }
}
