/*
 * Lets an AppBarLayout take part in vertical nested scrolling and, after a fling from a scrolling
 * child, re-expands the app bar once the inner list comes to rest at its top. On each pre-fling it
 * finds the RecyclerView tagged "recyclerView" inside the fling target and attaches one shared
 * ScrollListener, giving it the app bar and the target. That listener removes itself at the next
 * idle state. The header and its bottom edge are recorded at the first layout.
 */
package com.welnetro.dynamic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class CustomBehavior extends AppBarLayout.Behavior {
    /**
     * Bottom edge of the app bar at its first layout; later layouts do not update it.
     */
    float headerBottom;
    private AppBarLayout header;
    /**
     * A single instance is shared across flings, so it can be removed and re-added without
     * registering twice.
     */
    ScrollListener scrollListener = new ScrollListener();

    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        boolean onLayoutChild = super.onLayoutChild(parent, child, layoutDirection);
        // Only the first layout is recorded.
        if (header == null) {
            header = child;
            headerBottom = child.getBottom();
        }
        return onLayoutChild;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        return onPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    public boolean onPreFling(CoordinatorLayout coordinatorLayout,
                              final AppBarLayout child, View target, float velocityX, float velocityY) {
        // The list is found by its view tag, so it must carry the tag "recyclerView" somewhere
        // inside the target.
        RecyclerView recyclerView = (RecyclerView) target.findViewWithTag("recyclerView");
        if (recyclerView != null) {
            // Removing before adding keeps a single registration even when several flings start
            // before the list goes idle.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
            scrollListener.appBar = child;
            scrollListener.container = target;
        }
        // The base behavior still handles the fling itself, and its result is returned.
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only the vertical axis is checked here; the base class's own start checks are not run.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }


    /**
     * 列表停止滚动且已到顶部时展开appBar，并移除自身监听
     */
    public class ScrollListener extends RecyclerView.OnScrollListener {
        AppBarLayout appBar;
        View container;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 0 is RecyclerView.SCROLL_STATE_IDLE; the listener acts only after a fling has handed
            // it the app bar and container.
            if (newState == 0 && appBar != null && container != null) {
                // The list is looked up again from the stored container instead of using the
                // recyclerView argument.
                RecyclerView recyclerViewT = (RecyclerView) container.findViewWithTag("recyclerView");
                if (recyclerViewT != null) {
                    // canScrollVertically(-1) is false only when the list cannot scroll further
                    // up, that is, when it sits at its top.
                    if (!recyclerViewT.canScrollVertically(-1)) {
                        //展开appBar
                        appBar.setExpanded(true);
                    }
                    // The listener detaches once the list is idle, whether or not the bar
                    // expanded; the next fling attaches it again.
                    recyclerViewT.removeOnScrollListener(this);
                }
            }

        }
    }
}
