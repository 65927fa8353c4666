/*
 * Hosts at most one navigator view that fills the frame and relays ViewPager page events to it;
 * each relay does nothing until a navigator is set. setNavigator swaps the child view and then
 * lets the navigator build itself through onAttachToMagicIndicator.
 */
package com.yizhuan.xchat_android_library.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yizhuan.xchat_android_library.widget.magicindicator.abs.IPagerNavigator;

/**
 * A tab strip host: shows one navigator and passes the pager's page events on to it.
 */
public class MagicIndicator extends FrameLayout {

    private IPagerNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IPagerNavigator getNavigator() {
        return navigator;
    }

    /**
     * Replaces the shown navigator; the navigator must be a View.
     */
    public void setNavigator(IPagerNavigator navigator) {
        // Setting the same navigator again keeps the current view and does not rebuild it.
        if (this.navigator == navigator) {
            return;
        }
        // Clears the previous navigator's view, also when null is passed.
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            // The cast throws ClassCastException for a navigator that is not a View.
            addView((View) navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Runs after the view is added; for CommonNavigator this builds its titles and
            // indicator.
            navigator.onAttachToMagicIndicator();
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
