/*
 * Stand-in for DanmakuFlameMaster's DanmakuFactory: makes danmaku of a type.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Makes scrolling danmaku (the only type the stand-in view draws); other types give null.
 */
public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        return createDanmaku(type, null);
    }

    /**
     * A danmaku that shares the context's flags.
     */
    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL) {
            return null;
        }
        BaseDanmaku danmaku = new BaseDanmaku(type);
        if (context != null) {
            danmaku.flags = context.mGlobalFlagValues;
        }
        return danmaku;
    }
}
