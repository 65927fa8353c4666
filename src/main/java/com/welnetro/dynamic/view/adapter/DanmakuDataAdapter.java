package com.welnetro.dynamic.view.adapter;

import com.welnetro.dynamic.view.widget.DanmakuViewEx;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * Danmaku drawing hook of the player's danmaku view: danmaku are plain text, so nothing is
 * prepared before a danmaku is drawn; when it leaves the screen the view is redrawn without it.
 */
public class DanmakuDataAdapter extends BaseCacheStuffer.Proxy {

    private final DanmakuViewEx danmakuView;

    public DanmakuDataAdapter(DanmakuViewEx danmakuView) {
        this.danmakuView = danmakuView;
    }

    @Override
    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
        if (danmakuView != null) {
            danmakuView.postInvalidate();
        }
    }
}
