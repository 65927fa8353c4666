/*
 * Stand-in for DanmakuFlameMaster's AlphaValue: the alpha range of danmaku.
 */
package master.flame.danmaku.danmaku.model;

/**
 * Opaque is MAX.
 */
public class AlphaValue {

    public static final int MAX = 255;

    private AlphaValue() {
    }
}
