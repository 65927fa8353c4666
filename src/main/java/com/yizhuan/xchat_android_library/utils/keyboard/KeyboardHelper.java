/*
 * Asks the input method service to show the soft keyboard for a given view, and does nothing when
 * the service is unavailable.
 */
package com.yizhuan.xchat_android_library.utils.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the keyboard for an input.
 */
public class KeyboardHelper {

    public static void showKeyboard(Context context, View input) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The system may ignore this request, for instance when the view does not have input
            // focus.
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
