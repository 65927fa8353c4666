package com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the selected tab: gets the bounds of the titles and the selected page.
 */
public interface IPagerIndicator {

    void onPositionDataProvide(List<Rect> titleBounds);

    void onPageSelected(int position);
}
