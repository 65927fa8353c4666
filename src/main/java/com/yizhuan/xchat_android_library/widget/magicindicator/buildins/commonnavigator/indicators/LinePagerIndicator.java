/*
 * Draws one filled rounded bar along the bottom edge of the selected title. It uses the title
 * bounds handed over after layout and the position from page selection, and either call
 * invalidates the view so the bar is redrawn.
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
import java.util.Arrays;
import java.util.List;

/**
 * A rounded bar at the bottom of the selected tab. Mode 0 spans the tab, 1 its content, 2 uses
 * the fixed line width.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * onDraw treats modes 0 and 1 alike, using the title's full left and right; only mode 2 uses
     * lineWidth.
     */
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<Rect> titleBounds = new ArrayList<>();
    /**
     * Colors cycle by position: with 2 colors, page 3 uses the second one.
     */
    private List<Integer> colors;
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator;
    private Interpolator endInterpolator;
    private int position;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // Defaults are 3 dp tall and 10 dp wide in pixels: at density 3, that is 9 px and 30 px.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until the bounds cover the selected page, for example before the first
        // layout, while the list is still empty.
        if (position >= titleBounds.size()) {
            return;
        }
        Rect title = titleBounds.get(position);
        float left;
        float right;
        if (mode == MODE_EXACTLY) {
            // Centers a bar of the fixed width: a title centered at 150 with a 30 px width gives
            // 135 to 165.
            left = title.centerX() - lineWidth / 2;
            right = title.centerX() + lineWidth / 2;
        } else {
            left = title.left;
            right = title.right;
        }
        // The bar sits on the view's bottom edge and is lineHeight tall.
        line.set(left, getHeight() - lineHeight, right, getHeight());
        // Without colors the paint keeps its current color.
        if (colors != null && !colors.isEmpty()) {
            paint.setColor(colors.get(position % colors.size()));
        }
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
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
     * This setter and the ones after it do not invalidate; their values show at the next draw.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    /**
     * Wraps the given array as a fixed-size list.
     */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }
}
