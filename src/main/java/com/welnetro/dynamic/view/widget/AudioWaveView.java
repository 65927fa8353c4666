/*
 * Draws three filled bars side by side that jump to random heights about five times a second, like
 * a simple level meter. Each onDraw picks a new random top for every bar and then posts a delayed
 * message to the view's handler, whose only job is to invalidate. Drawing and the handler keep
 * each other going until detaching removes the pending message.
 */
package com.welnetro.dynamic.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Random;

public class AudioWaveView extends View {
    private Paint paint;
    private Random random;
    private RectF leftRect;
    private RectF middleRect;
    private RectF rightRect;

    private int viewWidth;
    private int viewHeight;
    /**
     * Width of each bar once the gaps are taken out of the measured width.
     */
    private int barWidth;
    private int barTop;
    private int barCount = 3;  //柱子数

    /**
     * The gap between bars is in pixels, not dp.
     */
    private final int gap = 6;

    public AudioWaveView(Context context) {
        super(context);
        initPaint();
    }

    public AudioWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A width of 120 gives (120 - 2*6) / 3 = 36 px per bar; integer division drops any
        // remainder.
        barWidth = (viewWidth - (barCount - 1) * gap) / barCount;
    }

    private void initPaint(){
        paint = new Paint();
        paint.setColor(Color.parseColor("#F765C4"));
        paint.setStyle(Paint.Style.FILL);
        random = new Random();
        initRects();
    }

    private void initRects(){
        leftRect = new RectF();
        middleRect = new RectF();
        rightRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each bar starts one bar width plus one gap to the right of the previous one, so 36 px
        // bars begin at 0, 42 and 84.
        int space = barWidth + gap;
        // The top falls in [0, viewHeight), and every bar reaches the bottom, so each bar is at
        // least 1 px tall and at most full height.
        barTop = random.nextInt(viewHeight);
        leftRect.set(0 * space, barTop, barWidth + 0 * space, viewHeight);
        barTop = random.nextInt(viewHeight);
        middleRect.set(1 * space, barTop, barWidth + 1 * space, viewHeight);
        barTop = random.nextInt(viewHeight);
        rightRect.set(2 * space, barTop, barWidth + 2 * space, viewHeight);
        canvas.drawRect(leftRect, paint);
        canvas.drawRect(middleRect, paint);
        canvas.drawRect(rightRect, paint);

        // Clearing first keeps a single pending redraw even when onDraw runs for other reasons, so
        // the rate stays at one frame per 200 ms.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 200);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending message ends the redraw loop once the view leaves the window.
        handler.removeMessages(0);
    }

    /**
     * The Handler has no explicit Looper, so it binds to the thread that constructs the view,
     * which must have a Looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            invalidate();
        }
    };
}
