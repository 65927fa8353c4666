package com.evveza.personal.view.bean;

import java.util.List;

/**
 * A page of the users I like, with how each like stands.
 */
public class FemaleLikeBean {

    private List<MyLikeListBean> myLikeList;

    public List<MyLikeListBean> getMyLikeList() {
        return myLikeList;
    }

    /**
     * One liked user. likeStatus 3 matched, 4 expired, else waiting: timeLeft seconds of the
     * day the like lasts, described by strMsg. uploadFlag 0: no profile picture yet.
     */
    public static class MyLikeListBean {
        private long uid;
        private String nick;
        private String avatar;
        private String country;
        private String sex;
        private int likeStatus;
        private long timeLeft;
        private String strMsg;
        private int uploadFlag;

        public long getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCountry() {
            return country;
        }

        public String getSex() {
            return sex;
        }

        public int getLikeStatus() {
            return likeStatus;
        }

        public void setLikeStatus(int likeStatus) {
            this.likeStatus = likeStatus;
        }

        public long getTimeLeft() {
            return timeLeft;
        }

        public String getStrMsg() {
            return strMsg;
        }

        public int getUploadFlag() {
            return uploadFlag;
        }
    }
}
