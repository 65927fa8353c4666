package com.dravaren.common.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.yizhuan.common.R;

/**
 * The load-more row of the lists: loading, "load failed, tap to retry", and "no more".
 */
public class LoadMoreFooter extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.layout_load_more_footer;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
