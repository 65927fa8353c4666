/*
 * Registers a page-change listener that passes each ViewPager callback unchanged to the indicator.
 * It then marks the pager's current page as selected, so the strip matches a pager that is already
 * on a later page.
 */
package com.yizhuan.xchat_android_library.widget.magicindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Ties a tab strip to a ViewPager so that the strip follows the pages.
 */
public class MagicIndicatorHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The listener only hears later changes; without this call, a pager opened on page 2 would
        // keep the navigator's earlier selection until the user swipes.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
