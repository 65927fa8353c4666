/*
 * A single-line, centred tab title that switches between two text colours. onSelected and
 * onDeselected apply the matching colour and also set the View's selected flag, which subclasses
 * read. The normal colour is shown as soon as it is set. The selected colour waits for the next
 * onSelected.
 */
package com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title in one colour when selected and another when not.
 */
public class SimplePagerTitleView extends AppCompatTextView implements IPagerTitleView {

    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Converts 10 dp to pixels and truncates. For example, density 2.0 gives 20 px and density
        // 1.5 gives 15 px, applied to the left and right only.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
        // The selected flag is what ScalePagerTitleView's size setters check, so it must change
        // together with the colour.
        setSelected(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
        setSelected(false);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        // Only stored; the colour appears on the next onSelected.
        mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        // Applied at once because the view counts as deselected until onSelected runs.
        setTextColor(normalColor);
    }
}
