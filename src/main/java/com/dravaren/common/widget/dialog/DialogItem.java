package com.dravaren.common.widget.dialog;

/**
 * A row of DialogManager's item sheet: a label and what a tap does. Same as a DialogButton.
 */
public class DialogItem extends DialogButton {

    public DialogItem(String text, ButtonClickListener listener) {
        super(text, listener);
    }
}
