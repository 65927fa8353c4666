/*
 * Holds a single int, toLikeNum, through a getter and setter; it reads 0 until set.
 */
package com.dravaren.common.bean;

public class LikeNumInfo {

    /**
     * toLikeNum : 0
     */

    private int toLikeNum;

    public int getToLikeNum() {
        return toLikeNum;
    }

    public void setToLikeNum(int toLikeNum) {
        this.toLikeNum = toLikeNum;
    }
}
