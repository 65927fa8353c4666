package com.yizhuan.xchat_android_library.widget.magicindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * The same binding as {@link MagicIndicatorHelper}, under the name some screens use.
 */
public class ViewPagerHelper {

    public static void bind(MagicIndicator magicIndicator, ViewPager viewPager) {
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }
}
