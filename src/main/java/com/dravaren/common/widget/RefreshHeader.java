/*
 * Shows one line of text that follows the pull-to-refresh frame's callbacks: the pull prompt on
 * reset and when a pull starts, the refreshing text while the refresh runs and the done text when
 * it ends.
 */
package com.dravaren.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yizhuan.common.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The pull-to-refresh header of the lists: tells the person to pull, to let go, and that the list
 * is refreshing.
 */
public class RefreshHeader extends FrameLayout implements PtrUIHandler {

    private final TextView title;

    public RefreshHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, this);
        title = findViewById(R.id.tv_refresh_title);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        title.setText(R.string.pull_to_refresh);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        title.setText(R.string.pull_to_refresh);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        title.setText(R.string.refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        title.setText(R.string.refresh_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Only while the finger is down in the prepare state does the text flip between pull and
        // release, depending on whether the drag has passed the refresh offset; other position
        // changes leave the text as it was set.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            title.setText(indicator.isOverOffsetToRefresh() ? R.string.release_to_refresh : R.string.pull_to_refresh);
        }
    }
}
