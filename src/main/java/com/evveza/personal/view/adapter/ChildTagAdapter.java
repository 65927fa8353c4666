/*
 * Shows a list of child tags as plain text cells in an AdapterView, binding only each tag's name.
 * The list has no setter, so it stays as given at construction, and a null list gives a count of
 * zero. Each inflated cell keeps an ItemHolder in its view tag, so recycled cells skip the
 * findViewById lookup.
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

public  class ChildTagAdapter extends BaseAdapter {
    private Context context;
    private List<Tag.ChrildTag> tags;

    public ChildTagAdapter(Context context, List<Tag.ChrildTag> tags) {
        this.context = context;
        this.tags = tags;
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
        ItemHolder holder = null;
        // Inflate and attach a holder only when no recycled view is supplied. A recycled view
        // already carries its holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tag_gridview, null);
            holder = new ItemHolder();
            holder.label = (TextView) convertView.findViewById(R.id.item_tag_gridview_tv);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }


        // Only the label text changes per tag, so nothing else needs resetting on a recycled cell.
        holder.label.setText(tags.get(position).getName());
        return convertView;
    }

    static class ItemHolder {
        TextView label;
    }
}
