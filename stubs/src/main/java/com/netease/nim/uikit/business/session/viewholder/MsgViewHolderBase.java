/*
 * Stand-in for the NIM UIKit's MsgViewHolderBase (as forked by the app, with a protected
 * setHeadImageView): one message row with the avatars on both sides and the content in between.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravaren.common.utils.ImageLoader;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Subclasses give the content layout, find its views in inflateContentView and fill them in
 * bindContentView; both run for every message bound to the row.
 */
public abstract class MsgViewHolderBase {

    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected View view;
    protected IMMessage message;
    protected FrameLayout contentContainer;
    protected ImageView avatarLeft;
    protected ImageView avatarRight;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /**
     * Makes the row: nim_message_item with the subclass's content layout inside.
     */
    public final View inflate(ViewGroup parent) {
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.nim_message_item, parent, false);
        contentContainer = view.findViewById(R.id.message_item_content);
        avatarLeft = view.findViewById(R.id.message_item_portrait_left);
        avatarRight = view.findViewById(R.id.message_item_portrait_right);
        LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        contentContainer.setOnClickListener(v -> onItemClick());
        return view;
    }

    /**
     * Shows this message in the row.
     */
    public final void convert(IMMessage message) {
        this.message = message;
        LinearLayout body = view.findViewById(R.id.message_item_body);
        body.setGravity(isReceivedMessage() ? android.view.Gravity.START : android.view.Gravity.END);
        contentContainer.setBackgroundResource(isReceivedMessage()
                ? R.drawable.nim_message_bubble_in : R.drawable.nim_message_bubble_out);
        inflateContentView();
        setHeadImageView();
        bindContentView();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    /**
     * Called when the content is tapped.
     */
    protected void onItemClick() {
    }

    /**
     * Shows the sender's avatar on its side and hides the other one.
     */
    protected void setHeadImageView() {
        ImageView show = isReceivedMessage() ? avatarLeft : avatarRight;
        ImageView hide = isReceivedMessage() ? avatarRight : avatarLeft;
        hide.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);
        IUserInfoProvider<?> provider = NimUIKit.getUserInfoProvider();
        UserInfo user = provider == null ? null : provider.getUserInfo(message.getFromAccount());
        ImageLoader.loadAvatar(context, user == null ? null : user.getAvatar(), show, true);
    }
}
