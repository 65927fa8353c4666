/*
 * Splits its height into 26 equal slots, one per letter, and draws each letter centred in its
 * slot, the selected one in a highlight colour. Touches map their y to a slot, which moves the
 * selection and calls the listener; setSelectedPosition moves the highlight from code without
 * calling the listener.
 */
package com.dravaren.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index. Touching or dragging over it reports the letter under the finger; the
 * selected position is drawn highlighted.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener onLetterChangeListener;
    private int selectedPosition = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /**
     * The letters in drawing order; an index into this array is what setSelectedPosition takes.
     */
    public String[] getLetters() {
        return LETTERS;
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.onLetterChangeListener = listener;
    }

    /**
     * Highlights the letter at position; a position outside the letters highlights none.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Offset from a slot's top that centres the text in it: with itemHeight 40, ascent -10 and
        // descent 3 it is (40 + 10 - 3) / 2 = 23.5.
        float baselineOffset = (itemHeight - metrics.ascent - metrics.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selectedPosition ? 0xFF39E2C6 : Color.GRAY);
            canvas.drawText(LETTERS[i], x, itemHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Slot under the finger: on a 520 px bar each slot is 20 px, so y 130 gives 130 / 520
            // * 26 = 6.5, truncated to 6, letter G. A finger dragged well past either end gives a
            // position out of range, which is ignored, so the end letter stays selected.
            int position = (int) (event.getY() / getHeight() * LETTERS.length);
            // Reporting only a change of slot means a drag within one letter calls the listener
            // once.
            if (position >= 0 && position < LETTERS.length && position != selectedPosition) {
                setSelectedPosition(position);
                if (onLetterChangeListener != null) {
                    onLetterChangeListener.onLetterChange(LETTERS[position]);
                }
            }
            // Consuming DOWN keeps the rest of the drag's events coming to this view.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);
    }
}
