/*
 * Vertical LinearLayoutManager that pages through a RecyclerView one item at a time with a
 * PagerSnapHelper and reports page events to an optional OnPageChangeListener. Each scroll call
 * records its delta in scrollDistance. When a child is detached, the sign of that delta tells
 * whether the released page left toward the next item or the previous one. When scrolling goes
 * idle, the snapped view's position is reported as selected, along with whether it is the last
 * item.
 */
package com.welnetro.video_card_list.view.widget.pager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PagerLayoutManager extends LinearLayoutManager {

    private OnPageChangeListener listener;
    private PagerSnapHelper snapHelper;

    /**
     * The last dy or dx passed to a scroll call. A value of zero or more counts as forward: dy=12
     * reports isNext true and dy=-12 reports false.
     */
    private int scrollDistance;

    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Fires only when the attach leaves exactly one child, so a second page attaching
            // during a scroll does not trigger it.
            if (listener != null && getChildCount() == 1) {
                listener.onPageAttached();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (scrollDistance >= 0) {
                if (listener != null) {
                    listener.onPageReleased(true, getPosition(view));
                }
            } else {
                if (listener != null) {
                    listener.onPageReleased(false, getPosition(view));
                }
            }
        }
    };

    public PagerLayoutManager(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The snap helper is created here but attached only in onAttachedToWindow, when a
        // RecyclerView is available.
        initSnapHelper();
    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachStateListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachStateListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Null when there is no view to snap to, for example with no children; nothing is
                // reported then.
                View view = snapHelper.findSnapView(this);
                if (view == null) {
                    return;
                }
                int position = getPosition(view);

                // Selection is reported only when exactly one page is laid out, so no neighbor is
                // partly visible. With 10 items snapped at position 9, isBottom is true.
                if (listener != null && getChildCount() == 1) {
                    listener.onPageSelected(position, position == getItemCount() - 1);
                }

                break;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before calling super, so any child detached while super scrolls and recycles sees
        // this call's direction.
        scrollDistance = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Same bookkeeping for horizontal scrolls, which happen only if the orientation is changed
        // from the VERTICAL set in the constructor.
        scrollDistance = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public void setListener(OnPageChangeListener listener) {
        this.listener = listener;
    }


    public interface OnPageChangeListener {

        void onPageAttached();

        void onPageSelected(int position, boolean isBottom);

        void onPageReleased(boolean isNext, int position);
    }
}
