/*
 * Stand-in for DanmakuFlameMaster's IDisplayer: the size and density of the danmaku view.
 */
package master.flame.danmaku.danmaku.model;

/**
 * The surface danmaku are drawn on.
 */
public interface IDisplayer {

    int getWidth();

    int getHeight();

    float getDensity();
}
