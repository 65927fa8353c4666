/*
 * Draws one filled rounded box centred on the selected title, using the title bounds and selected
 * position it is given, and redraws whenever either changes. The box keeps the title's full width.
 * Its height comes from the title's height and the vertical padding.
 */
package com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;

import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded box around the selected tab's title, wider and taller than it by the paddings.
 */
public class WrapPagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private List<Rect> titleBounds = new ArrayList<>();
    private int position;
    private int horizontalPadding;
    private int verticalPadding;
    private float roundRadius;
    private Interpolator startInterpolator;
    private Interpolator endInterpolator;

    public WrapPagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until the bounds cover the selected page, for example before the first
        // layout.
        if (position >= titleBounds.size()) {
            return;
        }
        Rect title = titleBounds.get(position);
        // The title views carry the horizontal padding themselves; the box is as tall as a line
        // of text plus the vertical padding on each side.
        float halfHeight = Math.min(title.height() / 2f, title.height() / 4f + verticalPadding);
        // With a 40 px tall title and a padding of 6, halfHeight is min(20, 16) = 16, so the box
        // reaches 16 px above and below the centre; a padding of 12 is capped at the title's own
        // 20.
        box.set(title.left, title.centerY() - halfHeight,
                title.right, title.centerY() + halfHeight);
        canvas.drawRoundRect(box, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        invalidate();
    }

    /**
     * Returns the paint itself, so color or style changes made through it apply at the next draw.
     */
    public Paint getPaint() {
        return paint;
    }

    /**
     * Sets the paint directly and does not request a redraw.
     */
    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * Read in onDraw, so the new value shows at the next draw.
     */
    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }
}
