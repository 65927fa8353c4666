package com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title: told when its page is selected and when another one is.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
