/*
 * Wraps two inflated views, a content TextView and a toggle TextView, and decides after layout
 * whether the text needs folding. Every setter goes through show, which lays the text out at full
 * height and then posts applyState. applyState reads the measured line count and either clamps or
 * frees the lines. The toggle flips expanded, saves it into the caller's SparseBooleanArray when
 * one was given, and applies it again, so a recycled row shown later at the same position comes
 * back in the same state.
 */
package com.welnetro.dynamic.view.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.welnetro.dynamic.R;

/**
 * A text that shows its first lines and a "全文" toggle when it is longer; "收起" folds it again.
 * In lists the expanded state of each row is kept in a SparseBooleanArray by position.
 */
public class ExpandableTextView extends LinearLayout {

    /**
     * Lines shown while folded; a text of at most this many lines gets no toggle.
     */
    private static final int COLLAPSED_LINES = 5;

    private final TextView content;
    private final TextView toggle;
    /**
     * Owned by the caller, one entry per list position. It is null after the plain setText
     * setters, so toggling then stays local to this view.
     */
    private SparseBooleanArray states;
    private int position;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_expandable_text, this);
        content = findViewById(R.id.expandable_text);
        toggle = findViewById(R.id.expand_collapse);
        toggle.setOnClickListener(v -> {
            expanded = !expanded;
            if (states != null) {
                states.put(position, expanded);
            }
            applyState();
        });
    }

    /**
     * Shows a row's text, expanded if that row was expanded before.
     */
    public void setContent(CharSequence text, SparseBooleanArray states, int position) {
        this.states = states;
        this.position = position;
        expanded = states.get(position, false);
        show(text);
    }

    /**
     * As {@link #setContent}, with a tappable icon before the text.
     */
    public void setContentWithIcon(CharSequence text, SparseBooleanArray states, int position,
                                   @DrawableRes int icon, OnClickListener listener) {
        this.states = states;
        this.position = position;
        expanded = states.get(position, false);
        show(withIcon(text, icon, listener));
    }

    public void setText(CharSequence text) {
        states = null;
        expanded = false;
        show(text);
    }

    public void setTextWithIcon(CharSequence text, @DrawableRes int icon, OnClickListener listener) {
        states = null;
        expanded = false;
        show(withIcon(text, icon, listener));
    }

    public CharSequence getText() {
        return content.getText();
    }

    private CharSequence withIcon(CharSequence text, int icon, OnClickListener listener) {
        // Two spaces: the first carries the image and the click span, and the second keeps the
        // text apart from the icon.
        SpannableStringBuilder builder = new SpannableStringBuilder("  ");
        builder.setSpan(new ImageSpan(getContext(), icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (text != null) {
            builder.append(text);
        }
        // Without a link movement method, a ClickableSpan in a TextView gets no taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        return builder;
    }

    private void show(CharSequence text) {
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        // Unlimited lines and a hidden toggle come first, so the next layout measures the whole
        // text and not a count left clamped by the previous row.
        content.setMaxLines(Integer.MAX_VALUE);
        content.setText(text);
        toggle.setVisibility(GONE);
        // Posted because getLineCount only reflects the text once it has been laid out.
        content.post(this::applyState);
    }

    private void applyState() {
        // The maxLines check matters once the text is clamped. A 12-line text folded to 5 then
        // reports 5 lines, and without the check a tap on 全文 would hide the toggle instead of
        // expanding. A 3-line text at unlimited lines returns here with no toggle.
        if (content.getLineCount() <= COLLAPSED_LINES && content.getMaxLines() == Integer.MAX_VALUE) {
            toggle.setVisibility(GONE);
            return;
        }
        toggle.setVisibility(VISIBLE);
        content.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggle.setText(expanded ? R.string.collapse : R.string.full_text);
    }
}
