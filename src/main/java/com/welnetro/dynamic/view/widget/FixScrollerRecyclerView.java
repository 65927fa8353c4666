/*
 * RecyclerView that steers its parent's touch interception: each gesture starts with the parent
 * told not to intercept, and every move after that lets the parent intercept again.
 */
package com.welnetro.dynamic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class FixScrollerRecyclerView extends RecyclerView {
    private int lastTouchX;
    private int lastTouchY;

    public FixScrollerRecyclerView(Context context) {
        super(context);

    }

    public FixScrollerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixScrollerRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Blocking interception on down stops the parent from claiming the gesture before
                // this list sees it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event's position, which is saved at the
                // end of each dispatch. Both branches release the parent, and the case then runs
                // on into ACTION_UP, which only breaks.
                int deltaX = x - lastTouchX;
                int deltaY = y - lastTouchY;
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    // 水平滚动
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // 竖直滚动
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        lastTouchX = x;
        lastTouchY = y;
        return super.dispatchTouchEvent(ev);
    }

}
