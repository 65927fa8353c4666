/*
 * Horizontal slider with three segments and four labelled ticks, with its track starting 30 pixels
 * in from the left. onMeasure turns progress into the thumb position thumbX. onDraw paints the
 * segments, ticks and labels from thumbX and the segment width. onTouchEvent moves thumbX with the
 * finger. On release or cancel, the thumb snaps to the nearest tick and the tick index goes to the
 * ProgressListener.
 */
package com.welnetro.dynamic.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class TunerView extends View {

    String TAG = "TunerView";

    private Paint progressPaint;
    private Paint thumbPaint;//滑块
    private Paint textPaint;//刻度文字
    private Paint tickPaint;//刻度线
    int viewWidth;
    int viewHeight;

    int segmentCount = 3;
    int segmentWidth;
    /**
     * Thumb position in pixels, shared by measuring, drawing and touch handling.
     */
    int thumbX = 10;//滑块位置
    int progress = 1;

    public ProgressListener listener;

    public TunerView(Context context) {
        super(context);
        Log.d(TAG, "TunerView: ");
        initPaints(context);
    }
    public TunerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public TunerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    //设置滑块值
    public void setProgress(int progress){
        // The new value moves the thumb only when onMeasure next runs with an AT_MOST or EXACTLY
        // width, because thumbX is derived there; no redraw is requested here.
        this.progress = progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        //获取宽和高的大小
        viewHeight = heightSpecSize;

        switch (widthSpecMode) {
            case MeasureSpec.UNSPECIFIED:
                // With no width constraint the view is 100 wide, and thumbX keeps its value.
                viewWidth = 100;
                break;
            case MeasureSpec.AT_MOST:
                viewWidth = widthSpecSize;
                // 60 pixels are kept out of the track and the rest is split into segmentCount
                // parts: a width of 360 gives segments of 100, and progress 2 puts thumbX at 200.
                thumbX = ((viewWidth - 60) / segmentCount) * progress;
                break;
            case MeasureSpec.EXACTLY:
                viewWidth = widthSpecSize;
                thumbX = ((viewWidth - 60) / segmentCount) * progress;
                break;
            default:
                break;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // segmentWidth is set here and read again by snapToNearestTick, so snapping uses the width
        // from the last draw.
        segmentWidth = (viewWidth - 60) / segmentCount;
        //计算滑块对应的刻度点
        int progressStep = thumbX / segmentWidth;

        // Segments to the left of the thumb's step use the progress colour: thumbX 200 with
        // segments of 100 gives step 2, so the first two segments are coloured.
        for (int i = 0; i < segmentCount + 1; i++) {
            if (i != segmentCount) {
                if(i < progressStep){
                    canvas.drawLine(segmentWidth * i + 30, viewHeight / 2, segmentWidth * i + 30 + segmentWidth, viewHeight / 2, progressPaint);
                }else {
                    //画刻度横线
                    canvas.drawLine(segmentWidth * i + 30, viewHeight / 2, segmentWidth * i + 30 + segmentWidth, viewHeight / 2, tickPaint);
                }
            }
            //画刻度点
            canvas.drawLine(segmentWidth * i + 28, viewHeight / 2 - 8, segmentWidth * i + 28, viewHeight / 2, tickPaint);
            //显示刻度文本内容
            if (i == 0) {
                canvas.drawText("1/4", segmentWidth * i, viewHeight / 2 - 25, textPaint);
            } else if (i == 1) {
                canvas.drawText("半屏", segmentWidth * i - 15, viewHeight / 2 - 25, textPaint);
            } else if (i == 2) {
                canvas.drawText("3/4", segmentWidth * i, viewHeight / 2 - 25, textPaint);
            } else if (i == 3) {
                canvas.drawText("全屏", segmentWidth * i - 10, viewHeight / 2 - 25, textPaint);
            }
        }
        // The thumb radius grows with segment width: segments of 100 give 100 / 10 + 7 = 17.
        canvas.drawCircle(thumbX + 20, viewHeight / 2, segmentWidth / 10 + 7, thumbPaint);
    }

    private void initPaints(Context context) {
        //进度条
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#F765C4"));
        progressPaint.setStrokeWidth(ScreenUtil.dip2px(2));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);

        //拖动的小圆点
        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(ScreenUtil.dip2px(12));
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setAntiAlias(true);

        //画刻度
        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStrokeWidth(ScreenUtil.dip2px(2));
        tickPaint.setColor(Color.WHITE);
        tickPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStrokeWidth(1);
        textPaint.setTextSize(ScreenUtil.dip2px(12));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
    }

    //处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //重绘会导致View重新调用 onDraw()
                thumbX = (int) x;
                invalidate();
                break;
            // Up and cancel both snap, so an interrupted drag still ends on a tick.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //当手指抬起时，会跳转到对应坐标的点
                thumbX = (int) event.getX();
                snapToNearestTick();
                break;
            case MotionEvent.ACTION_MOVE:
                //手指移动时，对当前自定义的坐标进行更新
                thumbX = (int) event.getX();
                invalidate();
                break;
        }
        // Returning true claims every event, so move and up events keep arriving after down.
        return true;
    }

    //计算最接近刻度点的坐标
    private void snapToNearestTick() {
        // The search starts from the distance to x = 0, with ticks at segmentWidth * i + 10, and
        // the strict comparison keeps the earlier tick on a tie. With segments of 100 and thumbX
        // 240, the distances are 230, 130, 30 and 70, so tick 2 wins, thumbX becomes 210 and the
        // listener gets (210 - 10) / 100 = 2. A thumbX at or left of 0 stays at tick 0.
        float minDistance = thumbX;
        int nearestTickIndex = 0;
        for (int i = 0; i < segmentCount + 1; i++) {
            if (Math.abs(thumbX - (segmentWidth * i + 10)) < minDistance) {
                minDistance = Math.abs(thumbX - (segmentWidth * i + 10));
                nearestTickIndex = i;
            }
        }
        thumbX = nearestTickIndex * segmentWidth + 10;
        if (listener != null) {
            listener.onProgressChanged((thumbX - 10) / segmentWidth);
        }
        invalidate();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public interface ProgressListener {
        void onProgressChanged(int threshold);
    }
}
