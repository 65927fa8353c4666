/*
 * Stand-in for DanmakuFlameMaster's BaseCacheStuffer: measures and draws one danmaku; the app's
 * Proxy hears when a danmaku is about to be drawn and when it leaves the screen.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Draws danmaku.
 */
public abstract class BaseCacheStuffer {

    protected Proxy mProxy;

    public void setProxy(Proxy proxy) {
        mProxy = proxy;
    }

    public Proxy getProxy() {
        return mProxy;
    }

    /**
     * The width of the danmaku with this paint, padding included.
     */
    public abstract float measure(BaseDanmaku danmaku, TextPaint paint);

    /**
     * Draws the danmaku with its top left at (left, top).
     */
    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint);

    /**
     * Hears about the drawing of danmaku.
     */
    public abstract static class Proxy {

        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }
}
