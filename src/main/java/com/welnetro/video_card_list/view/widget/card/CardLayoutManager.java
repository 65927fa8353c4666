/*
 * LayoutManager that stacks adapter items on top of each other, each one centered and scaled to
 * 0.9, as cards that an ItemTouchHelper swipes away. Layout adds items from the highest position
 * down, so position 0 is added last and sits above the others in child order. Only that front view
 * gets the touch listener, which starts a swipe on ACTION_DOWN. While attached to a RecyclerView,
 * it forwards child attach and detach events to an optional OnChildAttachListener. The constructor
 * requires both the RecyclerView and the helper and throws NullPointerException on null.
 */
package com.welnetro.video_card_list.view.widget.card;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CardLayoutManager extends RecyclerView.LayoutManager {
    private OnChildAttachListener listener;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;

    /**
     * The holder is looked up through the RecyclerView passed to the constructor. Returning false
     * lets the event go on to the view's own handling, while ACTION_DOWN starts the swipe at once
     * without waiting for movement.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            int action = MotionEventCompat.getActionMasked(event);
            if (action == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startSwipe(holder);
            }
            return false;
        }
    };

    /**
     * Fires for every child attach and detach, not just the front card.
     */
    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {

            if (listener != null) {
                // Skips onChildAttached while the manager reports no children; detach events are
                // always forwarded.
                if(getChildCount()<1){
                    return;
                }
                listener.onChildAttached();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (listener != null) {
                listener.onChildDetached();
            }
        }
    };

    public CardLayoutManager(@NonNull RecyclerView recyclerView, @NonNull ItemTouchHelper helper) {

        this.recyclerView = checkNotNull(recyclerView);
        itemTouchHelper = checkNotNull(helper);
    }

    /**
     * Returns its argument so the constructor can check and assign in one expression.
     */
    private <T>T checkNotNull(T t) {
        if (t == null) {
            throw new NullPointerException();
        }
        return t;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Paired with removal in onDetachedFromWindow, so events stop once the manager leaves the
        // window.
        view.addOnChildAttachStateChangeListener(attachStateListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachStateListener);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Wrap-content by default; onLayoutChildren centers each card from its measured size.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // Stacks at most four centered cards; only the front card (position 0) can be swiped.
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every current view is scrapped first and then re-added, so each pass rebuilds the whole
        // stack.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();

        // With 5 items, positions 3, 2, 1 and 0 are laid out and position 4 is not shown. With 3
        // items the else branch lays out 2, 1 and 0, and with 0 items nothing is added.
        if (itemCount > 3) {
            for (int i = 3; i >= 0; i--) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                // Centering example: parent width 1080 and card width 900 give a space of 180, so
                // left is 90 and right is 990. Integer division drops an odd pixel, and a card
                // wider than the parent gets a negative left.
                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                int left = widthSpace / 2;
                int top = heightSpace / 2;

                layoutDecoratedWithMargins(view, left, top,
                        left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));

                // Every card, the front one included, gets the same 0.9 scale, so the stack shows
                // no size step between layers.
                view.setScaleY(0.9f);
                view.setScaleX(0.9f);

                if (i == 0) {
                    view.setOnTouchListener(touchListener);
                }
            }
        } else {
            // Same steps as above, starting from the last item, for stacks of three or fewer.
            for (int i = itemCount - 1; i >= 0; i--) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                int left = widthSpace / 2;
                int top = heightSpace / 2;

                layoutDecoratedWithMargins(view, left, top,
                        left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));

                view.setScaleY(0.9f);
                view.setScaleX(0.9f);

                if (i == 0) {
                    view.setOnTouchListener(touchListener);
                }
            }
        }
    }

    /**
     * Passing null stops the attach and detach callbacks.
     */
    public void setListener(OnChildAttachListener listener) {
        this.listener = listener;
    }

    public interface OnChildAttachListener {
        void onChildAttached();

        void onChildDetached();
    }


}
