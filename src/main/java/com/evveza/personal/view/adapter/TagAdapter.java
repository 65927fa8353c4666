/*
 * Binds each parent tag to a row that shows the tag's name and a three-column grid of its
 * children.
 */
package com.evveza.personal.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evveza.personal.R;
import com.evveza.personal.view.bean.Tag;
import com.evveza.personal.view.widght.MyGridView;

import java.util.List;

public class TagAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {
    public TagAdapter(int layoutResId, List<Tag> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Tag item) {
        bindTag(helper, item);
    }

    protected void bindTag(BaseViewHolder helper, Tag t) {
        helper.setText(R.id.fragment_tag_father_tv, t.getName());
        MyGridView gv = helper.getView(R.id.fragment_tag_children_gv);
        // A new child adapter is built on every bind, so a recycled row never shows the previous
        // tag's children.
        ChildTagAdapter adapter = new ChildTagAdapter(mContext, t.getChildren());
        gv.setNumColumns(3);
        gv.setAdapter(adapter);
    }
}
