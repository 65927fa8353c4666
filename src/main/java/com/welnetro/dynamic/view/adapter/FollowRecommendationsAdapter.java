/*
 * Supplies rows for an AdapterView that lists recommended users, each with an avatar, nick, fan
 * count and a follow button. setUsers replaces the whole list and triggers a refresh; until it is
 * called the count is zero. Follow taps go to the registered listener with the user's uid and the
 * row position. Rows reuse their inflated child views through a ViewHolder kept in the view tag.
 */
package com.welnetro.dynamic.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.UserCommendBean;
import com.dravaren.common.utils.ImageLoader;

import java.util.List;

public class FollowRecommendationsAdapter extends BaseAdapter {
    /**
     * Null until setUsers is called; getCount reports 0 in that case, so no rows are requested.
     */
    private List<UserCommendBean> users;
    private Context               context;
    private OnFollowClickListener listener;

    public FollowRecommendationsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        // The position must lie in 0..getCount()-1.
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when setUsers supplies a reordered
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only for a fresh row. A recycled view already holds its ViewHolder in the tag,
        // so the findViewById lookups run once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_follow_recommendations_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = convertView.findViewById(R.id.iv_follow_recommendations_head_portrait);
            viewHolder.name = convertView.findViewById(R.id.tv_follow_recommendations_name);
            viewHolder.fansNumber = convertView.findViewById(R.id.tv_follow_recommendations_fans_number);
            viewHolder.addFollow = convertView.findViewById(R.id.tv_follow_recommendations_add_follow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserCommendBean userBean = users.get(position);
        // Corners are rounded with radius 10, and default_tv is passed as the fallback drawable.
        ImageLoader.loadRoundedImageWithRadius(context, userBean.getAvatar(), viewHolder.avatar, R.drawable.default_tv, 10);
        viewHolder.name.setText(userBean.getNick());
        viewHolder.fansNumber.setText("粉丝:" + userBean.getFansNum());
        // A new listener is set on every bind so that it captures this row's user and position. It
        // replaces the listener left from the view's previous row.
        viewHolder.addFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered, taps are ignored.
                if (listener != null) {
                    listener.onFollowClick(userBean.getUid(), position);
                }
            }
        });

        return convertView;
    }

    public void setUsers(List<UserCommendBean> users) {
        // The list reference is stored as it is, so the caller's later edits to the same list
        // appear after the next refresh.
        this.users = users;
        notifyDataSetChanged();
    }

    public List<UserCommendBean> getUsers() {
        return users;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView  name;
        TextView  fansNumber;
        TextView  addFollow;
    }

    public interface OnFollowClickListener {
        void onFollowClick(long uid, int pos);
    }

    public void setListener(OnFollowClickListener listener) {
        this.listener = listener;
    }
}
