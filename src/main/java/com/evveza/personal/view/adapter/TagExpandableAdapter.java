/*
 * Shows parent tags as expandable groups, each with at most one child row that holds a
 * three-column grid of all its child tags. getChildrenCount reduces a group's children to 0 or 1,
 * and both view methods depend on that result. A group with no children is drawn fully rounded.
 * Otherwise the group is rounded only at the top and its child row at the bottom, so the two read
 * as one card. The expanded flag, fixed at construction, decides whether each group shows its tip
 * icon, and setTags replaces the list and redraws.
 */
package com.evveza.personal.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evveza.personal.R;
import com.evveza.personal.view.bean.Tag;
import com.evveza.personal.view.widght.MyGridView;

import java.util.List;

public class TagExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Tag> tags;

    private Boolean expanded;
    private SparseArray<ImageView> iconViews;

    public TagExpandableAdapter(Context context, List<Tag> tags, boolean expanded) {
        this.context = context;
        this.tags = tags;
        this.expanded = expanded;
        iconViews = new SparseArray<>();
    }

    @Override
    public int getGroupCount() {
        return tags.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Tag.ChrildTag> mTags = tags.get(groupPosition).getChildren();
        // Returns 1 rather than the real size because the whole child list is drawn inside a
        // single grid row. A null or empty list gives 0, so the group has nothing to expand.
        return mTags != null && mTags.size() != 0 ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return tags.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return tags.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_tag_father, null);
            holder = new GroupHolder();
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.fragment_tag_father_root_rl);
            holder.iconView = (ImageView) convertView.findViewById(R.id.fragment_tag_father_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.fragment_tag_father_tv);
            holder.tipView = (ImageView) convertView.findViewById(R.id.fragment_tag_father_tip_iv);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        //如果有展开的属性
        if (expanded) {
            holder.tipView.setVisibility(View.VISIBLE);
        } else {
            holder.tipView.setVisibility(View.GONE);
        }

        // A group without children is fully rounded. A group with children rounds only its top, so
        // the bottom-rounded child row can close the card.
        if (getChildrenCount(groupPosition) == 0) {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_white_20dp);
        } else {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_white_top_20dp);
        }



        Tag tag = tags.get(groupPosition);
        // Glide loads the icon into the recycled ImageView, which replaces any request still
        // pending for the group this view showed before.
        Glide.with(context).load(tag.getIcon()).into(holder.iconView);
        holder.titleView.setText(tag.getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildrenHolder holder = null;


        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_tag_children, null);
            holder = new ChildrenHolder();
            holder.gridView = (MyGridView) convertView.findViewById(R.id.fragment_tag_children_gv);
            convertView.setTag(holder);
        } else {
            holder = (ChildrenHolder) convertView.getTag();
        }


        // A fresh ChildTagAdapter on each bind means a recycled child row always shows this
        // group's children.
        ChildTagAdapter adapter = new ChildTagAdapter(context, tags.get(groupPosition).getChildren());
        holder.gridView.setNumColumns(3);
        // A group with zero children gets no child row from getChildrenCount, so the GONE branch
        // only guards against that. The visible branch applies the bottom-rounded background that
        // matches the group's top-rounded one.
        if (getChildrenCount(groupPosition) == 0) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.bg_white_bottom_20dp);
        }
        holder.gridView.setAdapter(adapter);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    class GroupHolder {
        RelativeLayout rootLayout;
        ImageView iconView;
        TextView titleView;
        ImageView tipView;
    }

    class ChildrenHolder {
        MyGridView gridView;
    }

    /**
     * Empty means no groups, whatever the groups' children hold.
     */
    @Override
    public boolean isEmpty() {
        return getGroupCount() == 0;
    }
}
