/*
 * Pairs a vodeoSpeed with a danmuSpeed and a selected flag for one option of a playback speed
 * list; every value comes through the constructor and can be changed later by setters.
 */
package com.welnetro.dynamic.bean;

/**
 * 播放速度实体类
 */
public class VideoSpeedBean {
    private float vodeoSpeed;
    private boolean selected;
    private float danmuSpeed;

    /**
     * There is no no-argument constructor, so each instance needs all three values at creation.
     */
    public VideoSpeedBean(float vodeoSpeed, boolean selected, float danmuSpeed) {
        this.vodeoSpeed = vodeoSpeed;
        this.selected = selected;
        this.danmuSpeed = danmuSpeed;
    }

    public float getVodeoSpeed() {
        return vodeoSpeed;
    }

    public void setVodeoSpeed(float vodeoSpeed) {
        this.vodeoSpeed = vodeoSpeed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public float getDanmuSpeed() {
        return danmuSpeed;
    }

    public void setDanmuSpeed(float danmuSpeed) {
        this.danmuSpeed = danmuSpeed;
    }
}
