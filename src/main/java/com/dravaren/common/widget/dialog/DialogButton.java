/*
 * Plain holder for one bottom-sheet button: its text, an optional text appearance (-1 keeps the
 * layout's style), the item layout to inflate, a priority and the click callback.
 */
package com.dravaren.common.widget.dialog;

import com.yizhuan.common.R;

public class DialogButton {
    public String text;

    public int textAppearanceId = -1;
    public int layoutId;
    public int priority;
    public ButtonClickListener listener;

    public interface ButtonClickListener {
        void onClick();
    }

    public DialogButton(String text, int priority, ButtonClickListener listener) {
        this.text = text;
        this.listener = listener;
        this.priority = priority;
        layoutId = R.layout.layout_common_popup_dialog_button;
    }


    public DialogButton(String text, ButtonClickListener listener) {
        this(text, 0, listener);
    }
}
