/*
 * Stand-in for the NIM UIKit's EmoticonPickerView: the panel of emoticons under an input field.
 */
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * One key per emoticon and a delete key; show fills the panel and sends picks to the listener.
 */
public class EmoticonPickerView extends GridLayout {

    static final String DELETE = "/DEL";

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
    }

    public void show(IEmoticonSelectedListener listener) {
        removeAllViews();
        for (Map.Entry<String, String> emoticon : EmojiManager.EMOTICONS.entrySet()) {
            addKey(emoticon.getValue(), emoticon.getKey(), listener);
        }
        addKey("\u232B", DELETE, listener);
    }

    private void addKey(String face, String key, IEmoticonSelectedListener listener) {
        TextView view = new TextView(getContext());
        view.setText(face);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setContentDescription(key);
        view.setOnClickListener(v -> listener.onEmojiSelected(key));
        addView(view);
    }
}
