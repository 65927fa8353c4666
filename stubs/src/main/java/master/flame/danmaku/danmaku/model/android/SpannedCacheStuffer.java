/*
 * Stand-in for DanmakuFlameMaster's SpannedCacheStuffer: draws a danmaku's text with its colour,
 * shadow and border.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Text danmaku on one line.
 */
public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public float measure(BaseDanmaku danmaku, TextPaint paint) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        return paint.measureText(text, 0, text.length()) + 2 * danmaku.padding;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        float baseline = top + danmaku.padding - paint.ascent();
        int alpha = paint.getAlpha();
        paint.setColor(danmaku.textColor);
        paint.setAlpha(alpha);
        paint.setShadowLayer(danmaku.textShadowColor == 0 ? 0 : 2, 0, 0, danmaku.textShadowColor);
        // One drawText call on one line: spans and line breaks are not laid out, unlike the
        // library, which lays text out with a StaticLayout.
        canvas.drawText(text, 0, text.length(), left + danmaku.padding, baseline, paint);
        if (danmaku.borderColor != 0) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(danmaku.borderColor);
            canvas.drawRect(left, top, left + measure(danmaku, paint), baseline + paint.descent() + danmaku.padding, border);
        }
    }
}
