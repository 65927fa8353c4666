/*
 * Adds no behaviour to the library's DanmakuView: each of its three constructors passes its
 * arguments unchanged to the matching super constructor, for creation in code or from a layout.
 */
package com.welnetro.dynamic.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The danmaku view of the video player's layouts.
 */
public class DanmakuViewEx extends DanmakuView {

    public DanmakuViewEx(Context context) {
        super(context);
    }

    public DanmakuViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
