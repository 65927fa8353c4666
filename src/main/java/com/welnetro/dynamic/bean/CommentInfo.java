/*
 * Models a page of comments as a tree two levels deep: the outer object holds a count and a list
 * of ListBean comments, and each comment holds a list of ChildrenBean replies. All three types
 * implement Serializable, so a whole page, replies included, can go through Java serialization
 * provided the lists it holds are serializable too. Most comment fields are read-only, but like
 * state, counts, content and translation have setters so screens can update a comment in place.
 * ChildrenBean has a setter for every field, so a reply can be built locally and added to its
 * comment's children.
 */
package com.welnetro.dynamic.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a dynamic's comments: the dynamic's comment count and the comments, each with its
 * first replies.
 */
public class CommentInfo implements Serializable {

    /**
     * Kept apart from the list: a page holds only some of the comments, so this number need not
     * equal list.size(), and setCount changes it without touching the list.
     */
    private int count;
    /**
     * Returned as stored, with no null check, unlike getChildren below, so callers must handle a
     * missing list.
     */
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A comment. While translated, the content holds the translation and the translate text the
     * original (the screens swap the two).
     */
    public static class ListBean implements Serializable {
        private long id;
        private long uid;
        private long toUid;
        private long dynamicId;
        private long parentId;
        private int uploadFlag;
        private String communityNick;
        private String toCommunityNick;
        private String communityAvatar;
        private int gender;
        private String content;
        private String publishTime;
        private long createTime;
        private boolean owner;
        /**
         * like and likeCount have separate setters; toggling a like means calling both, or the
         * flag and the number disagree.
         */
        private boolean like;
        private int likeCount;
        private int commentRank;
        /**
         * Counts all replies, while children holds only those loaded, so the two are set
         * separately and adding to children does not change this number.
         */
        private int replyCount;
        private List<ChildrenBean> children;
        private String translateText;
        private boolean translated;

        public long getId() {
            return id;
        }

        public long getUid() {
            return uid;
        }

        public long getToUid() {
            return toUid;
        }

        public long getDynamicId() {
            return dynamicId;
        }

        public long getParentId() {
            return parentId;
        }

        public int getUploadFlag() {
            return uploadFlag;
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

        public String getContent() {
            return content;
        }

        /**
         * Translating swaps this with the translate text and sets the flag through
         * setTranslate(boolean); these calls go together, since afterwards only the flag tells
         * which string holds the original.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public boolean isOwner() {
            return owner;
        }

        public boolean isLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getCommentRank() {
            return commentRank;
        }

        public void setCommentRank(int commentRank) {
            this.commentRank = commentRank;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        /**
         * The replies loaded with the comment; never null, so replies can be added to it.
         */
        public List<ChildrenBean> getChildren() {
            // The list created here is stored in the field, so later calls return that same list
            // and replies added to it stay with the comment.
            if (children == null) {
                children = new ArrayList<>();
            }
            return children;
        }

        public String getTranslate() {
            return translateText;
        }

        /**
         * Overloaded with setTranslate(boolean): Java picks by argument type, so
         * setTranslate(text) and setTranslate(null) write the text, while setTranslate(true)
         * writes the flag.
         */
        public void setTranslate(String translateText) {
            this.translateText = translateText;
        }

        public boolean isTranslate() {
            return translated;
        }

        public void setTranslate(boolean translated) {
            this.translated = translated;
        }
    }

    /**
     * A reply shown under a comment.
     */
    public static class ChildrenBean implements Serializable {
        /**
         * Unlike ListBean, every field here has a setter and there is no lazily made list; a reply
         * can be filled in field by field and added to its comment's getChildren().
         */
        private long id;
        private long fromUid;
        private long toUid;
        private long dynamicId;
        private long parentId;
        private long createTime;
        private String content;
        private String publishTime;
        private String communityFromNick;
        private String communityToNick;
        private int uploadFlag;
        private boolean owner;
        private String translateText;
        /**
         * Set through the same overloaded setTranslate pair as in ListBean, so the argument type
         * alone decides whether the text or the flag changes.
         */
        private boolean translated;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getFromUid() {
            return fromUid;
        }

        public void setFromUid(long fromUid) {
            this.fromUid = fromUid;
        }

        public long getToUid() {
            return toUid;
        }

        public void setToUid(long toUid) {
            this.toUid = toUid;
        }

        public long getDynamicId() {
            return dynamicId;
        }

        public void setDynamicId(long dynamicId) {
            this.dynamicId = dynamicId;
        }

        public long getParentId() {
            return parentId;
        }

        public void setParentId(long parentId) {
            this.parentId = parentId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getCommunityFromNick() {
            return communityFromNick;
        }

        public void setCommunityFromNick(String communityFromNick) {
            this.communityFromNick = communityFromNick;
        }

        public String getCommunityToNick() {
            return communityToNick;
        }

        public void setCommunityToNick(String communityToNick) {
            this.communityToNick = communityToNick;
        }

        public void setUploadFlag(int uploadFlag) {
            this.uploadFlag = uploadFlag;
        }

        public boolean isOwner() {
            return owner;
        }

        public void setOwner(boolean owner) {
            this.owner = owner;
        }

        public String getTranslate() {
            return translateText;
        }

        public void setTranslate(String translateText) {
            this.translateText = translateText;
        }

        public boolean isTranslate() {
            return translated;
        }

        public void setTranslate(boolean translated) {
            this.translated = translated;
        }
    }
}
