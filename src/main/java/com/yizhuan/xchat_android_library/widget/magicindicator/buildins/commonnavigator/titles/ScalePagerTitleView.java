/*
 * Extends the colour-switching tab title so that the text size, in sp, also follows selection. The
 * two sizes are stored. A setter applies its size at once only when the view's selected flag
 * already matches that size's state. onSelected and onDeselected let the parent switch colour and
 * the selected flag, then apply the matching size.
 */
package com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.TypedValue;

/**
 * A tab title whose text size also changes with the selection (sizes in sp).
 */
public class ScalePagerTitleView extends SimplePagerTitleView {

    /**
     * Both sizes start at 14 sp, so selection changes no size until a setter makes them differ.
     */
    private float normalTextSize = 14;
    private float selectedTextSize = 14;

    public ScalePagerTitleView(Context context) {
        super(context);
    }

    public void setNormalTextSize(float size) {
        normalTextSize = size;
        // isSelected reads the flag the parent sets in onSelected and onDeselected, so a size for
        // the other state is only stored until the next switch.
        if (!isSelected()) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setSelectedTextSize(float size) {
        selectedTextSize = size;
        if (isSelected()) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
    }
}
