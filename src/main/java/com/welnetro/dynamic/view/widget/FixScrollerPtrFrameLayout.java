/*
 * Watches each gesture in dispatchTouchEvent. Once a gesture is judged sideways, its moves go
 * through dispatchTouchEventSupper instead of the pull handling, so the content can scroll them.
 */
package com.welnetro.dynamic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A pull-to-refresh frame that leaves sideways drags (banners, image strips) to its content: once
 * a gesture moves more sideways than down, it no longer pulls the header.
 */
public class FixScrollerPtrFrameLayout extends PtrFrameLayout {

    /**
     * Scaled system slop in pixels; sideways travel must exceed it before a gesture counts as
     * sideways.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean horizontalDrag;

    public FixScrollerPtrFrameLayout(Context context) {
        this(context, null);
    }

    public FixScrollerPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixScrollerPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The verdict is made once per gesture and holds until the next ACTION_DOWN. With
                // a slop of 24 px, a move from (100, 100) to (130, 110) gives dx 30 and dy 10, so
                // the rest of the gesture is sideways. A move to (110, 140) is not sideways.
                if (!horizontalDrag) {
                    float dx = Math.abs(event.getX() - downX);
                    float dy = Math.abs(event.getY() - downY);
                    horizontalDrag = dx > touchSlop && dx > dy;
                }
                if (horizontalDrag) {
                    return dispatchTouchEventSupper(event);
                }
                break;
            default:
                break;
        }
        // All other events, and moves not judged sideways, go through the normal pull handling.
        return super.dispatchTouchEvent(event);
    }
}
