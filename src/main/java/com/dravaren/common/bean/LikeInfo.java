/*
 * Serializable holder for four boolean flags and an optional LikeUser payload; the accessors drop
 * the is prefix from field names, so setUploadVideo writes isUploadVideo.
 */
package com.dravaren.common.bean;

import java.io.Serializable;

public class LikeInfo implements Serializable {

    /**
     * 是否是上传视频的跳转
     */
    private boolean isUploadVideo;

    /**
     * The flags default to false until their setters run.
     */
    private boolean isShare;

    private boolean isLike;

    private boolean match;
    /**
     * Null until setData runs; once set, it is serialized together with this object.
     */
    private LikeUser data;

    public boolean isUploadVideo() {
        return isUploadVideo;
    }

    public void setUploadVideo(boolean uploadVideo) {
        isUploadVideo = uploadVideo;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isMatch() {
        return match;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    public LikeUser getData() {
        return data;
    }

    public void setData(LikeUser data) {
        this.data = data;
    }

    /**
     * Implements Serializable itself because LikeInfo holds it in a non-transient field; without
     * this, serializing a LikeInfo with non-null data would throw NotSerializableException.
     */
    public static class LikeUser implements Serializable {
        /**
         * toUid is a long and the other three fields are strings; they read 0 or null until set.
         */
        private long toUid;
        private String toAvatar;
        private String avatar;
        private String toNick;

        public long getToUid() {
            return toUid;
        }

        public void setToUid(long toUid) {
            this.toUid = toUid;
        }

        public String getToAvatar() {
            return toAvatar;
        }

        public void setToAvatar(String toAvatar) {
            this.toAvatar = toAvatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getToNick() {
            return toNick;
        }

        public void setToNick(String toNick) {
            this.toNick = toNick;
        }
    }
}
