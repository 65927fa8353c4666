/*
 * A RecyclerView the user cannot touch-scroll: it takes every touch event away from its children,
 * then consumes each one without passing it to RecyclerView's handling.
 */
package com.welnetro.video_card_list.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NoScrollRecyclerView extends RecyclerView {
    public NoScrollRecyclerView(Context context) {
        super(context);
    }

    public NoScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true means item views never receive touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Skipping super means drags never scroll the list.
        return true;
    }
}
