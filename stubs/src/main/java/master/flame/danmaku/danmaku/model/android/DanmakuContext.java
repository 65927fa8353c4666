/*
 * Stand-in for DanmakuFlameMaster's DanmakuContext: the drawing settings of a danmaku view
 * (transparency, text scale, speed, line limit, the stuffer) and its danmaku factory.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.AlphaValue;
import master.flame.danmaku.danmaku.model.GlobalFlagValues;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings; each setter returns the context.
 */
public class DanmakuContext {

    /**
     * A stroke around the text; the value is its width.
     */
    public static final int DANMAKU_STYLE_STROKEN = 2;

    public int transparency = AlphaValue.MAX;
    public float scaleTextSize = 1.0f;
    public float scrollSpeedFactor = 1.0f;
    public int danmakuStyle;
    public float[] danmakuStyleValues;
    public boolean duplicateMergingEnabled;
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public final GlobalFlagValues mGlobalFlagValues = new GlobalFlagValues();
    private BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    private Map<Integer, Integer> maximumLines;
    private Map<Integer, Boolean> overlappingEnabled = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleValues = values;
        mGlobalFlagValues.updateMeasureFlag();
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        duplicateMergingEnabled = enable;
        return this;
    }

    /**
     * 0 (clear) to 1 (opaque).
     */
    public DanmakuContext setDanmakuTransparency(float transparency) {
        this.transparency = (int) (transparency * AlphaValue.MAX);
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        mGlobalFlagValues.updateMeasureFlag();
        return this;
    }

    /**
     * Above 1 danmaku stay longer on screen (scroll slower).
     */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy proxy) {
        this.cacheStuffer = cacheStuffer;
        cacheStuffer.setProxy(proxy);
        return this;
    }

    public BaseCacheStuffer getCacheStuffer() {
        return cacheStuffer;
    }

    /**
     * The most lines of each danmaku type; null sets no limit.
     */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        maximumLines = maxLinesPair == null ? null : new HashMap<>(maxLinesPair);
        return this;
    }

    /**
     * The most lines of this type, or 0 for no limit.
     */
    public int getMaximumLines(int type) {
        Integer lines = maximumLines == null ? null : maximumLines.get(type);
        return lines == null ? 0 : lines;
    }

    /**
     * Per type: true keeps danmaku from drawing over each other.
     */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> enablePair) {
        overlappingEnabled = enablePair == null ? new HashMap<>() : new HashMap<>(enablePair);
        return this;
    }

    public boolean isPreventOverlappingEnabled(int type) {
        return Boolean.TRUE.equals(overlappingEnabled.get(type));
    }
}
