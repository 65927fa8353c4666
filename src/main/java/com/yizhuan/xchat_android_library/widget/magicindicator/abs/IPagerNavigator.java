package com.yizhuan.xchat_android_library.widget.magicindicator.abs;

/**
 * What a tab strip host drives: page events and its attachment.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void notifyDataSetChanged();
}
