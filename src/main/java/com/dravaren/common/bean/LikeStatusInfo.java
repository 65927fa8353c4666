/*
 * Holds a single int, likeStatus, through a getter and setter; any int value is accepted.
 */
package com.dravaren.common.bean;

public class LikeStatusInfo {

    /**
     * likeStatus : 0
     */

    private int likeStatus;

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }
}
