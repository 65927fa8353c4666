/*
 * Stand-in for DanmakuFlameMaster's GlobalFlagValues: the context's flags a danmaku shares; the
 * stand-in view only counts changes of the drawing settings in it.
 */
package master.flame.danmaku.danmaku.model;

/**
 * A counter bumped when the drawing settings change.
 */
public class GlobalFlagValues {

    public int MEASURE_RESET_FLAG;

    public void updateMeasureFlag() {
        MEASURE_RESET_FLAG++;
    }
}
