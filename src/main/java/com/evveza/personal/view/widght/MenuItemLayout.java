package com.evveza.personal.view.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.personal.R;

/**
 * A row of the Me tab's menu; its layout may hold a badge ({@code tv_menu_tips}) with a count.
 */
public class MenuItemLayout extends LinearLayout {

    public MenuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the count on the badge, or hides the badge for 0.
     */
    public void setMessageTipsHintText(int count) {
        TextView tips = findViewById(R.id.tv_menu_tips);
        tips.setText(String.valueOf(count));
        tips.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
