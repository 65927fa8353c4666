/*
 * Stand-in for DanmakuFlameMaster's BaseDanmaku: one danmaku (a text at a time of the video) and
 * the place the view last gave it on screen.
 */
package master.flame.danmaku.danmaku.model;

/**
 * Fields as the library names them.
 */
public class BaseDanmaku {

    /**
     * Scrolls from right to left.
     */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    /**
     * Whatever the app keeps with the danmaku.
     */
    public Object tag;
    public int textColor;
    public int textShadowColor;
    public float textSize = -1;
    public int borderColor;
    public int padding;
    public byte priority;
    public int index;
    public boolean isLive;
    public int userId;
    public String userHash;
    public GlobalFlagValues flags;

    private final int type;
    private long time;
    private DanmakuTimer timer;
    private float left;
    private float top;
    private float right;
    private float bottom;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public DanmakuTimer getTimer() {
        return timer;
    }

    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }

    /**
     * Where the view drew it last.
     */
    public void layout(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
