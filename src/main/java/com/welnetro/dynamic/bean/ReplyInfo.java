/*
 * Holds one page of a comment thread as a count plus a flat list, the comment and its replies
 * sharing one ListBean type, with getters only.
 */
package com.welnetro.dynamic.bean;

import java.util.List;

/**
 * A page of one comment's replies, with the comment's reply count.
 */
public class ReplyInfo {

    /**
     * Need not equal list.size(): a page holds only part of the thread, and the list can include
     * the comment itself.
     */
    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A comment or a reply of a thread; toCommunityNick is empty for the comment itself.
     */
    public static class ListBean {
        /**
         * Carries no parent id, dynamic id or target uid, unlike the reply types of CommentInfo
         * and MoreReplyInfo; only toCommunityNick tells a reply from the comment.
         */
        private long id;
        private long uid;
        private String communityNick;
        private String toCommunityNick;
        private String communityAvatar;
        private int gender;
        private boolean owner;
        private String content;
        private String publishTime;

        public long getId() {
            return id;
        }

        public long getUid() {
            return uid;
        }

        public String getCommunityNick() {
            return communityNick;
        }

        public String getToCommunityNick() {
            return toCommunityNick;
        }

        public String getCommunityAvatar() {
            return communityAvatar;
        }

        public int getGender() {
            return gender;
        }

        public boolean isOwner() {
            return owner;
        }

        public String getContent() {
            return content;
        }

        public String getPublishTime() {
            return publishTime;
        }
    }
}
