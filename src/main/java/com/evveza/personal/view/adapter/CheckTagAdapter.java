/*
 * Shows a list of child tags as text cells in an AdapterView and styles each cell as checked or
 * unchecked from its tag's check flag. The list is held by reference. setTags replaces it and
 * triggers a redraw. getCount treats a null list as empty, but getItem and getView index the list
 * directly. Each inflated cell keeps a TagViewHolder in its view tag, so findViewById runs once
 * per inflated view.
 */
package com.evveza.personal.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evveza.personal.R;
import com.evveza.personal.view.bean.Tag;

import java.util.List;

public class CheckTagAdapter extends BaseAdapter {

    private Context context;
    private List<Tag.ChrildTag> tags;

    public CheckTagAdapter(Context context, List<Tag.ChrildTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    /**
     * Swaps in the new list and calls notifyDataSetChanged so the view asks for the count again
     * and rebinds the visible cells. Passing null shows an empty list.
     */
    public void setTags(List<Tag.ChrildTag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder = null;
        // A null convertView means no recycled cell is available, so a cell is inflated and given
        // a holder. Otherwise the holder stored earlier is read back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.tv, null);
            holder = new TagViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.check_tag_gv_tv);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        holder.label.setText(tags.get(position).getName());
        // Both branches set selected state, background and text colour, because a recycled cell
        // may still carry the other style from the tag it showed before.
        if (tags.get(position).isCheck()) {
            holder.label.setSelected(true);
            holder.label.setBackground(context.getResources().getDrawable(R.drawable.tag_text_check_bg_shape));
            holder.label.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.label.setSelected(false);
            holder.label.setBackground(context.getResources().getDrawable(R.drawable.tag_text_bg_shape));
            holder.label.setTextColor(context.getResources().getColor(R.color.text_primary));
        }

        return convertView;
    }

    static class TagViewHolder {
        TextView label;
    }
}
