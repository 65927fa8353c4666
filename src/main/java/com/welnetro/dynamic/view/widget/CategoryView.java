/*
 * Stacks filter rows in a LinearLayout, one row per JpTvTagBean. Each row shows the type name and
 * a RadioGroup of styled tag buttons, and the first button starts checked. Every button carries
 * the tag "categoryType,tagId", and its click handler splits that tag to give an
 * OnCategoryClickListener the label, category type and tag id. Selection reaches the listener only
 * through these button clicks.
 */
package com.welnetro.dynamic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.JpTvTagBean;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

public class CategoryView extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    private LayoutInflater inflater;
    private OnCategoryClickListener categoryListener;

    public CategoryView(Context context) {
        this(context, null);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    /**
     * A bean with an empty tag list adds no row. Rows are appended, so calling twice with the same
     * bean adds a second row.
     */
    public void addCategory(JpTvTagBean data, int categoryType) {
        if (data.getJpTvTagList().size() > 0) {
            // Inflated without a parent, so the layout_ attributes of the row's root are not
            // applied and addView uses default layout params.
            View categoryItem = inflater.inflate(R.layout.category_container, null);
            addView(categoryItem);
            TextView title = categoryItem.findViewById(R.id.title);
            title.setText(data.getTypeName() + ":");
            RadioGroup container = categoryItem.findViewById(R.id.container);
            for (int i = 0, len = data.getJpTvTagList().size(); i < len; i++) {
                RadioButton radioButton = createRadioButton(data.getJpTvTagList().get(i).getTagName());
                // For example, type 2 and tag id 15 give the tag "2,15", which the click handler
                // splits back apart.
                radioButton.setTag(categoryType + "," + data.getJpTvTagList().get(i).getJpTvTagId());
                container.addView(radioButton);
                // RadioGroup gives a child a generated id when it is added, so check must come
                // after addView; before that getId would still be View.NO_ID.
                if (i == 0) {
                    container.check(radioButton.getId());
                }
            }
            // The listener is set after the initial check, so building the row does not fire
            // onCheckedChanged.
            container.setOnCheckedChangeListener(this);
        }
    }

    private RadioButton createRadioButton(String label) {
        RadioButton radioButton = new RadioButton(getContext());
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // Margins are 8 dp on each side and padding is 10 by 4 dp, all converted to pixels for
        // this context.
        params.leftMargin = DensityUtils.dip2px(getContext(), 8);
        params.rightMargin = DensityUtils.dip2px(getContext(), 8);
        radioButton.setLayoutParams(params);
        radioButton.setPadding(DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 4), DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 4));
        radioButton.setBackgroundResource(R.drawable.selector_category_bg);
        // The transparent drawable hides the radio circle, so only the selector background and
        // text colors show the checked state.
        radioButton.setButtonDrawable(android.R.color.transparent);
        radioButton.setTextColor(getResources().getColorStateList(R.color.selector_category_text));
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setTextSize(14);
        radioButton.setText(label);
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first part of the "type,id" tag set by addCategory is parsed as the int
                // category type; the second is passed on as the id string.
                String[] tag = ((String) radioButton.getTag()).split(",");
                if (categoryListener != null) {
                    // The listener's first argument is the button label, not the view tag.
                    categoryListener.onCategoryClick(label, Integer.parseInt(tag[0]), tag[1]);
                }
            }
        });
        return radioButton;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        OnCategoryClickListener listener = categoryListener;
    }

    public void setOnClickCategoryListener(OnCategoryClickListener listener){
        this.categoryListener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(String tag, int position, String id);
    }
}
