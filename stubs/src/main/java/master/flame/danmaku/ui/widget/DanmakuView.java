/*
 * Stand-in for DanmakuFlameMaster's DanmakuView: a view that keeps the danmaku a parser gives it
 * (and those added later) and scrolls each across the view from its time on, by a clock that runs
 * while started and not paused. Danmaku on screen can be listed; the view hides and shows them.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A danmaku is on screen from its time for {@link #DURATION} ms (times the context's scroll speed
 * factor), one line per danmaku, lines from the top.
 */
public class DanmakuView extends View {

    /**
     * How long a danmaku crosses the view at speed factor 1, in ms.
     */
    public static final long DURATION = 3800;

    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private IDanmakus danmakus = new Danmakus();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final Set<BaseDanmaku> onScreen = new HashSet<>();
    private boolean prepared;
    private boolean running;
    private boolean danmakuVisible = true;
    private boolean drawingCache;
    /**
     * The danmaku time when the clock last started, paused or moved.
     */
    private long baseTime;
    private long runningSince;
    protected float mXOff;
    protected float mYOff;

    private final IDisplayer displayer = new IDisplayer() {
        @Override
        public int getWidth() {
            return DanmakuView.this.getWidth() > 0 ? DanmakuView.this.getWidth() : getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public int getHeight() {
            return DanmakuView.this.getHeight() > 0 ? DanmakuView.this.getHeight() : getResources().getDisplayMetrics().heightPixels;
        }

        @Override
        public float getDensity() {
            return getResources().getDisplayMetrics().density;
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Takes the parser's danmaku (parsed now for this view's size) and reports prepared.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        parser.setConfig(config).setDisplayer(displayer).setTimer(timer);
        danmakus = parser.getDanmakus();
        prepared = true;
        post(() -> {
            if (prepared && callback != null) {
                callback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        start(0);
    }

    /**
     * Runs the clock from this danmaku time.
     */
    public void start(long position) {
        baseTime = position;
        runningSince = SystemClock.uptimeMillis();
        running = true;
        invalidate();
    }

    public void pause() {
        if (running) {
            baseTime = getCurrentTime();
            running = false;
        }
    }

    public void resume() {
        if (prepared && !running) {
            runningSince = SystemClock.uptimeMillis();
            running = true;
            invalidate();
        }
    }

    public boolean isPaused() {
        return !running;
    }

    public void seekTo(Long ms) {
        baseTime = ms;
        runningSince = SystemClock.uptimeMillis();
        invalidate();
    }

    public long getCurrentTime() {
        return running ? baseTime + SystemClock.uptimeMillis() - runningSince : baseTime;
    }

    public void show() {
        danmakuVisible = true;
        invalidate();
    }

    public void hide() {
        danmakuVisible = false;
        leaveScreen(new HashSet<>());
        invalidate();
    }

    @Override
    public boolean isShown() {
        return danmakuVisible && super.isShown();
    }

    /**
     * Stops the clock and drops the danmaku; prepare starts again.
     */
    public void release() {
        prepared = false;
        running = false;
        baseTime = 0;
        leaveScreen(new HashSet<>());
        danmakus = new Danmakus();
        invalidate();
    }

    /**
     * The stand-in draws each frame directly; the flag is kept only.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    public boolean isDanmakuDrawingCacheEnabled() {
        return drawingCache;
    }

    public void addDanmaku(BaseDanmaku item) {
        danmakus.addItem(item);
        invalidate();
    }

    public float getXOff() {
        return mXOff;
    }

    public float getYOff() {
        return mYOff;
    }

    /**
     * The danmaku on screen now, each with its place set (getLeft .. getBottom); empty while
     * hidden or not prepared.
     */
    public IDanmakus getCurrentVisibleDanmakus() {
        Danmakus visible = new Danmakus();
        for (BaseDanmaku item : layoutAt(getCurrentTime())) {
            visible.addItem(item);
        }
        return visible;
    }

    /**
     * Places the danmaku that show at this time; a danmaku takes the first line whose last
     * danmaku has moved clear of the right edge.
     */
    private List<BaseDanmaku> layoutAt(long now) {
        List<BaseDanmaku> placed = new ArrayList<>();
        if (!prepared || !danmakuVisible || config == null) {
            leaveScreen(new HashSet<>());
            return placed;
        }
        timer.update(now);
        int width = displayer.getWidth();
        long duration = (long) (DURATION * config.scrollSpeedFactor);
        int maxLines = config.getMaximumLines(BaseDanmaku.TYPE_SCROLL_RL);
        List<Float> lineEnds = new ArrayList<>();
        BaseCacheStuffer stuffer = config.getCacheStuffer();
        List<BaseDanmaku> showing = new ArrayList<>();
        danmakus.forEachSync(new IDanmakus.DefaultConsumer<BaseDanmaku>() {
            @Override
            public int accept(BaseDanmaku item) {
                if (item.getTime() > now) {
                    return ACTION_BREAK;
                }
                if (now - item.getTime() < duration) {
                    showing.add(item);
                }
                return ACTION_CONTINUE;
            }
        });
        for (BaseDanmaku item : showing) {
            applyPaint(item);
            float textWidth = stuffer.measure(item, paint);
            float lineHeight = paint.descent() - paint.ascent() + 2 * item.padding + 4;
            float left = width - (width + textWidth) * (now - item.getTime()) / duration;
            int line = 0;
            while (line < lineEnds.size() && lineEnds.get(line) > left) {
                line++;
            }
            int linesThatFit = Math.max(1, (int) (displayer.getHeight() / lineHeight));
            int limit = maxLines > 0 ? Math.min(maxLines, linesThatFit) : linesThatFit;
            if (line >= limit) {
                if (config.isPreventOverlappingEnabled(BaseDanmaku.TYPE_SCROLL_RL)) {
                    continue;
                }
                line = 0;
            }
            if (line == lineEnds.size()) {
                lineEnds.add(left + textWidth);
            } else {
                lineEnds.set(line, left + textWidth);
            }
            float top = line * lineHeight;
            item.layout(left, top, left + textWidth, top + lineHeight);
            placed.add(item);
        }
        Set<BaseDanmaku> shown = new HashSet<>(placed);
        for (BaseDanmaku item : placed) {
            if (onScreen.add(item)) {
                if (stuffer.getProxy() != null) {
                    stuffer.getProxy().prepareDrawing(item, false);
                }
                if (callback != null) {
                    callback.danmakuShown(item);
                }
            }
        }
        leaveScreen(shown);
        return placed;
    }

    /**
     * Lets go of the danmaku that were on screen and are not in stay.
     */
    private void leaveScreen(Set<BaseDanmaku> stay) {
        BaseCacheStuffer stuffer = config == null ? null : config.getCacheStuffer();
        for (BaseDanmaku item : new ArrayList<>(onScreen)) {
            if (!stay.contains(item)) {
                onScreen.remove(item);
                if (stuffer != null && stuffer.getProxy() != null) {
                    stuffer.getProxy().releaseResource(item);
                }
            }
        }
    }

    private void applyPaint(BaseDanmaku item) {
        float size = item.textSize > 0 ? item.textSize : 25 * displayer.getDensity();
        paint.setTextSize(size * config.scaleTextSize);
        paint.setAlpha(config.transparency);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (BaseDanmaku item : layoutAt(getCurrentTime())) {
            applyPaint(item);
            config.getCacheStuffer().drawDanmaku(item, canvas, item.getLeft(), item.getTop(), paint);
        }
        if (running && prepared) {
            postInvalidateOnAnimation();
        }
    }
}
