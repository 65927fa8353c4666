/*
 * Stand-in for the NIM UIKit's MsgAdapter: the rows of the chat, each drawn by the view holder
 * registered for its attachment, or by the text view holder.
 */
package com.netease.nim.uikit.business.session.module;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The item view type is the index of the view holder class in {@link #holderTypes}.
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.Row> {

    private final List<Class<? extends MsgViewHolderBase>> holderTypes = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> type = NimUIKitImpl.getMsgItemViewHolder(mData.get(position).getAttachment());
        if (type == null) {
            type = MsgViewHolderText.class;
        }
        int index = holderTypes.indexOf(type);
        if (index < 0) {
            holderTypes.add(type);
            index = holderTypes.size() - 1;
        }
        return index;
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            MsgViewHolderBase holder = holderTypes.get(viewType)
                    .getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            return new Row(holder, parent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + holderTypes.get(viewType), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        row.holder.convert(mData.get(position));
    }

    /**
     * A row and the view holder that draws it.
     */
    static final class Row extends RecyclerView.ViewHolder {

        final MsgViewHolderBase holder;

        Row(MsgViewHolderBase holder, ViewGroup parent) {
            super(holder.inflate(parent));
            this.holder = holder;
        }
    }
}
