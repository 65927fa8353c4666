/*
 * Stand-in for the NIM UIKit's BaseMultiItemFetchLoadAdapter: the message list adapter, one item
 * view type per message view holder class.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of items; subclasses make and bind the rows.
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {

    protected final List<T> mData = new ArrayList<>();

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
