/*
 * Stand-in for the NIM UIKit's RecentContactsFragment (as forked by the app): the list of recent
 * chats, under rows of the received likes and comments when their counts are handed in; it tells
 * the app how many chats there are (ItemNumberEvent).
 */
package com.netease.nim.uikit.business.recent;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaren.common.utils.ImageLoader;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.expand.event.ItemNumberEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.yizhuan.net.bus.RxBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Reloads when shown and whenever a recent chat changes; a tap opens the chat.
 */
public class RecentContactsFragment extends Fragment {

    private final List<RecentContact> items = new ArrayList<>();
    private final Set<String> requestedUsers = new HashSet<>();
    private RecyclerView.Adapter<RowHolder> adapter;
    private TextView emptyView;

    private final Observer<List<RecentContact>> changed = contacts -> refresh();
    private final Observer<RecentContact> deleted = contact -> refresh();

    /**
     * The list as the app's message screen opens it, with the counts of new likes and comments.
     */
    public static RecentContactsFragment newInstance(int likeCount, int commentCount) {
        RecentContactsFragment fragment = new RecentContactsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("likeCount", likeCount);
        arguments.putInt("commentCount", commentCount);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_recent_contacts, container, false);
        emptyView = view.findViewById(R.id.recent_contacts_empty);
        RecyclerView list = view.findViewById(R.id.recent_contacts_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecentAdapter();
        list.setAdapter(adapter);
        if (getArguments() != null) {
            showCount(view.findViewById(R.id.recent_likes), R.string.nim_recent_likes, "likeCount", "dynamicLike");
            showCount(view.findViewById(R.id.recent_comments), R.string.nim_recent_comments, "commentCount", "comment");
        }
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changed, true);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(deleted, true);
        return view;
    }

    /**
     * A row with the count; a tap opens the received likes or comments (CommentListActivity).
     */
    private void showCount(TextView row, int text, String count, String type) {
        row.setVisibility(View.VISIBLE);
        row.setText(getString(text, getArguments().getInt(count)));
        row.setOnClickListener(v -> startActivity(new Intent().putExtra("type", type)
                .setClassName(v.getContext(), "com.welnetro.dynamic.view.activity.CommentListActivity")));
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changed, false);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(deleted, false);
        super.onDestroyView();
    }

    private void refresh() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                if (code != ResponseCode.RES_SUCCESS || result == null || getView() == null) {
                    return;
                }
                items.clear();
                items.addAll(result);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                RxBus.get().post(new ItemNumberEvent(items.size()));
            }
        });
    }

    /**
     * The name and avatar from the user info provider; a missing one is fetched once.
     */
    @SuppressWarnings("unchecked")
    private UserInfo userInfo(String account) {
        IUserInfoProvider<UserInfo> provider = (IUserInfoProvider<UserInfo>) NimUIKit.getUserInfoProvider();
        if (provider == null) {
            return null;
        }
        UserInfo user = provider.getUserInfo(account);
        if (user == null && requestedUsers.add(account)) {
            provider.getUserInfoAsync(account, (success, result, code) -> {
                if (success && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            });
        }
        return user;
    }

    private final class RecentAdapter extends RecyclerView.Adapter<RowHolder> {

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_recent_contact_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            RecentContact contact = items.get(position);
            UserInfo user = userInfo(contact.getContactId());
            holder.name.setText(user == null || user.getName() == null ? contact.getContactId() : user.getName());
            ImageLoader.loadAvatar(getContext(), user == null ? null : user.getAvatar(), holder.avatar, true);
            // Every message type other than text shows the same fixed string in this stub, while
            // the UIKit's recent list shows a digest that depends on the type, such as a picture
            // or voice label.
            SpannableStringBuilder digest = new SpannableStringBuilder(contact.getMsgType() == MsgTypeEnum.text
                    ? contact.getContent() : getString(R.string.nim_unknown_message));
            MoonUtil.replaceEmoticons(getContext(), digest, 0, digest.length());
            holder.message.setText(digest);
            // The time is always hour and minute in this stub, whatever the day; the UIKit's
            // recent list shows a date for older messages.
            holder.time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(contact.getTime())));
            holder.unread.setVisibility(contact.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            holder.unread.setText(String.valueOf(contact.getUnreadCount()));
            holder.itemView.setOnClickListener(v -> NimUIKit.startP2PSession(v.getContext(), contact.getContactId()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static final class RowHolder extends RecyclerView.ViewHolder {

        final ImageView avatar;
        final TextView name;
        final TextView message;
        final TextView time;
        final TextView unread;

        RowHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.img_head);
            name = view.findViewById(R.id.tv_nickname);
            message = view.findViewById(R.id.tv_message);
            time = view.findViewById(R.id.tv_date_time);
            unread = view.findViewById(R.id.unread_number_tip);
        }
    }
}
