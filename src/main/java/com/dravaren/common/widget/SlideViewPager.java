/*
 * Gates the pager's own touch handling on one flag: when it is off the pager neither intercepts
 * nor handles touches, so it never starts a drag and touches stay with the views on its pages.
 */
package com.dravaren.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be turned off; setCurrentItem still works.
 */
public class SlideViewPager extends ViewPager {

    private boolean canScroll = true;

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also refuses touches that no page handled.
        return canScroll && super.onTouchEvent(ev);
    }
}
