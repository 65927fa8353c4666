package com.dravaren.common.bean;

/**
 * The likes and comments received that the user has not read yet.
 */
public class UnreadCountInfo {

    private int likeCount;
    private int commentCount;

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
