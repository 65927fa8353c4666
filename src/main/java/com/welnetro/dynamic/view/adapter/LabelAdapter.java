/*
 * Backs a grid of tag labels from a list of LableBean, showing each tag name with a delete icon. A
 * click on the icon reports the item's position to an OnLabelDeleteListener, and the adapter
 * removes nothing itself. Row views are recycled through a holder kept in the view's tag, and
 * setLabels swaps the whole list and refreshes the grid.
 */
package com.welnetro.dynamic.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnetro.dynamic.R;
import com.dravaren.common.bean.LableBean;

import java.util.ArrayList;

public class LabelAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LableBean> labels;
    private OnLabelDeleteListener deleteListener;

    public LabelAdapter(Context context, ArrayList<LableBean> datas) {
        this.context = context;
        this.labels = datas;
    }

    /**
     * Replaces the list reference, not its contents, so the caller keeps ownership of the list.
     */
    public void setLabels(ArrayList<LableBean> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid rather than failing.
        return labels == null ? 0 : labels.size();
    }

    @Override
    public Object getItem(int i) {
        return labels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LabelViewHolder holder = null;

        // On first use the row is inflated and its two child views are cached in a holder stored
        // as the view's tag; recycled views reuse that holder and skip the lookups.
        if (view == null) {
            view = View.inflate(context, R.layout.item_lable_gridview, null);
            holder = new LabelViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.item_lable_gridview_tv);
            holder.deleteView = (ImageView) view.findViewById(R.id.item_lable_delete_tv);
            view.setTag(holder);
        } else {
            holder = (LabelViewHolder) view.getTag();
        }
        holder.textView.setText(labels.get(i).getTagName());
        // A new listener is set on every bind, so a recycled row reports its current position i
        // rather than the one it was created for.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (deleteListener != null) {
                    deleteListener.onDeleteItemClick(i);
                }
            }
        });
        return view;
    }

    static class LabelViewHolder {
        TextView textView;
        ImageView deleteView;
    }

    public void setOnLabelDeleteListener(OnLabelDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnLabelDeleteListener {
        void onDeleteItemClick(int position);
    }
}
