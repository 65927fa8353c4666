/*
 * Stand-in for the Aliyun short-video demo's CircleProgressBar: a ring that fills clockwise with
 * the progress (0 to 100).
 */
package com.aliyun.svideo.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int backgroundWidth;
    private int backgroundHeight;
    private int progressWidth;
    private int thickness = 2;
    private int thicknessColor = Color.LTGRAY;
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The size of the whole ring.
     */
    public void setBackgroundWidth(int width, int height) {
        backgroundWidth = width;
        backgroundHeight = height;
        invalidate();
    }

    /**
     * The diameter of the progress arc.
     */
    public void setProgressWidth(int width) {
        progressWidth = width;
        invalidate();
    }

    public void setProgressThickness(int thickness) {
        this.thickness = thickness;
        invalidate();
    }

    /**
     * The colour of the part of the ring not yet filled.
     */
    public void setProgressThicknessColor(int color) {
        thicknessColor = color;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = backgroundWidth > 0 ? backgroundWidth : getWidth();
        int height = backgroundHeight > 0 ? backgroundHeight : getHeight();
        int diameter = progressWidth > 0 ? progressWidth : Math.min(width, height) - thickness;
        float left = (width - diameter) / 2f;
        float top = (height - diameter) / 2f;
        bounds.set(left, top, left + diameter, top + diameter);
        paint.setStrokeWidth(thickness);
        paint.setColor(thicknessColor);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, paint);
    }
}
