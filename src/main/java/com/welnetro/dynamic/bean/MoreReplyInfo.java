/*
 * Holds a comment's reply count and the next batch of its replies; both types have getters only
 * and, unlike CommentInfo, do not implement Serializable, so a batch is only read, never changed,
 * through these types.
 */
package com.welnetro.dynamic.bean;

import java.util.List;

/**
 * The next replies of a comment, after the last one shown, with the comment's reply count.
 */
public class MoreReplyInfo {

    /**
     * The comment's total reply count, not list.size(): the batch holds only the next replies.
     */
    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private long id;
        /**
         * The sender is uid and communityNick here, where CommentInfo.ChildrenBean names them
         * fromUid and communityFromNick; copying a reply across must map these names.
         */
        private long uid;
        private long toUid;
        private long parentId;
        private long dynamicId;
        private int uploadFlag;
        private long createTime;
        private String publishTime;
        private String content;
        private String communityNick;
        private String toCommunityNick;
        private boolean owner;

        public long getId() {
            return id;
        }

        public long getUid() {
            return uid;
        }

        public long getToUid() {
            return toUid;
        }

        public long getParentId() {
            return parentId;
        }

        public long getDynamicId() {
            return dynamicId;
        }

        public int getUploadFlag() {
            return uploadFlag;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getContent() {
            return content;
        }

        public String getCommunityNick() {
            return communityNick;
        }

        public String getToCommunityNick() {
            return toCommunityNick;
        }

        public boolean isOwner() {
            return owner;
        }
    }
}
