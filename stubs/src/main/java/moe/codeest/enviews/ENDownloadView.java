/*
 * Stand-in for ENViews' ENDownloadView: a loading indicator whose animation start() begins; the
 * stand-in draws a turning arc.
 */
package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc while started.
 */
public class ENDownloadView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startedAt = -1;

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        // The stroke width and white colour are fixed and attrs go only to View, unlike ENViews,
        // which reads these from XML attributes.
        paint.setColor(0xFFFFFFFF);
    }

    public void start() {
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startedAt < 0) {
            return;
        }
        float angle = (SystemClock.uptimeMillis() - startedAt) % 1000 * 0.36f;
        float inset = paint.getStrokeWidth();
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, angle, 270, false, paint);
        postInvalidateOnAnimation();
    }
}
