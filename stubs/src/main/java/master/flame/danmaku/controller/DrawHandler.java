/*
 * Stand-in for DanmakuFlameMaster's DrawHandler: only its Callback, which the danmaku view calls.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Holds the view's callback type.
 */
public class DrawHandler {

    private DrawHandler() {
    }

    /**
     * What a danmaku view reports: prepared once its danmaku are loaded.
     */
    public interface Callback {

        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
