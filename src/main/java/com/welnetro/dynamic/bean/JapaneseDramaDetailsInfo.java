/*
 * Carries one series' details as DynamicService.getDramaDetails returns them: counts, flags, text
 * fields, tags and two lists of episodes that share the nested VideoListBean type. VideoListBean
 * in turn holds a list of VideoItemListBean entries, each with its own URL, size string and
 * selected flag. All three classes are plain mutable holders without validation, so any field left
 * unset keeps its Java default of 0, false or null, and the lists are null rather than empty.
 */
package com.welnetro.dynamic.bean;

import java.util.List;

/**
 * Getters return the stored list itself, so changes a caller makes to jpTvTagList, videoList or
 * spVideoList show through to this object.
 */
public class JapaneseDramaDetailsInfo {

    /**
     * lastNum is a String, not a number, so compare or parse it as text.
     */
    private String lastNum;
    private int likeNum;
    /**
     * like and likeNum are separate fields; setting one does not update the other.
     */
    private boolean like;
    private String yearTag;
    private List<String> jpTvTagList;
    /**
     * An int here, while DynamicService takes jpTvId as a long; passing this value there widens it
     * without loss.
     */
    private int jpTvId;
    private String name;
    private String summary;
    private String uploadBy;
    private String cover;
    private int serialize;
    private int playNum;
    /**
     * videoList and spVideoList hold the same element type, so the same handling applies to items
     * of either list.
     */
    private List<VideoListBean> videoList;
    private List<VideoListBean> spVideoList;


    public List<String> getJpTvTagList() {
        return jpTvTagList;
    }

    public void setJpTvTagList(List<String> jpTvTagList) {
        this.jpTvTagList = jpTvTagList;
    }

    public String getLastNum() {
        return lastNum;
    }

    public void setLastNum(String lastNum) {
        this.lastNum = lastNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getYearTag() {
        return yearTag;
    }

    public void setYearTag(String yearTag) {
        this.yearTag = yearTag;
    }


    public int getJpTvId() {
        return jpTvId;
    }

    public void setJpTvId(int jpTvId) {
        this.jpTvId = jpTvId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUploadBy() {
        return uploadBy;
    }

    public void setUploadBy(String uploadBy) {
        this.uploadBy = uploadBy;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getSerialize() {
        return serialize;
    }

    public void setSerialize(int serialize) {
        this.serialize = serialize;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoListBean> videoList) {
        this.videoList = videoList;
    }

    public List<VideoListBean> getSpVideoList() {
        return spVideoList;
    }

    public void setSpVideoList(List<VideoListBean> spVideoList) {
        this.spVideoList = spVideoList;
    }

    /**
     * One entry of videoList or spVideoList. It keeps videoId as a long but uid, jpTvId and
     * dynamicId as int, and has both a selection flag of its own and a list of VideoItemListBean
     * that each carry a selected flag.
     */
    public static class VideoListBean {

        /**
         * A long, matching the long videoId that DynamicService.getBarrage and sendBarrage take.
         */
        private long videoId;
        private int num;
        private String videoName;
        /**
         * videoSizeStr and videoLengthName are Strings, so this class does no formatting of size
         * or length.
         */
        private String videoSizeStr;
        private String videoLengthName;
        private String videoCover;
        private int uid;

        /**
         * Separate from the videoUrl of each VideoItemListBean; nothing in this class ties them
         * together.
         */
        private String videoUrl;
        private int jpTvId;
        /**
         * An int, while DynamicService identifies dynamics by a long dynamicId; it widens on the
         * way there.
         */
        private int dynamicId;
        /**
         * barrageNum and totalBarrageNum are set independently; no method derives one from the
         * other.
         */
        private int barrageNum;
        private int totalBarrageNum;
        private int status;
        private long createTime;
        private String createBy;
        private int playNum;
        private int commentCount;
        /**
         * Changed only through setSelection; nothing in this class clears it when another entry is
         * selected.
         */
        private boolean selection;
        /**
         * Null until set; each item carries its own videoUrl and videoSizeStr beside this entry's.
         */
        private List<VideoItemListBean> videoItemList;

        public long getVideoId() {
            return videoId;
        }

        public void setVideoId(long videoId) {
            this.videoId = videoId;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }


        public int getJpTvId() {
            return jpTvId;
        }

        public void setJpTvId(int jpTvId) {
            this.jpTvId = jpTvId;
        }

        public int getDynamicId() {
            return dynamicId;
        }

        public void setDynamicId(int dynamicId) {
            this.dynamicId = dynamicId;
        }


        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getBarrageNum() {
            return barrageNum;
        }

        public void setBarrageNum(int barrageNum) {
            this.barrageNum = barrageNum;
        }

        public int getTotalBarrageNum() {
            return totalBarrageNum;
        }

        public void setTotalBarrageNum(int totalBarrageNum) {
            this.totalBarrageNum = totalBarrageNum;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public int getPlayNum() {
            return playNum;
        }

        public void setPlayNum(int playNum) {
            this.playNum = playNum;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public boolean isSelection() {
            return selection;
        }

        public void setSelection(boolean selection) {
            this.selection = selection;
        }

        public String getVideoSizeStr() {
            return videoSizeStr;
        }

        public void setVideoSizeStr(String videoSizeStr) {
            this.videoSizeStr = videoSizeStr;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoLengthName() {
            return videoLengthName;
        }

        public void setVideoLengthName(String videoLengthName) {
            this.videoLengthName = videoLengthName;
        }

        public String getVideoCover() {
            return videoCover;
        }

        public void setVideoCover(String videoCover) {
            this.videoCover = videoCover;
        }

        public List<VideoItemListBean> getVideoItemList() {
            return videoItemList;
        }

        public void setVideoItemList(List<VideoItemListBean> videoItemList) {
            this.videoItemList = videoItemList;
        }

        /**
         * Holds a videoUrl, a videoSizeStr, a videoHeightPixStr and a selected flag; the size and
         * height are Strings, not numbers.
         */
        public static class VideoItemListBean {

            public String getVideoHeightPixStr() {
                return videoHeightPixStr;
            }

            public void setVideoHeightPixStr(String videoHeightPixStr) {
                this.videoHeightPixStr = videoHeightPixStr;
            }

            public String getVideoSizeStr() {
                return videoSizeStr;
            }

            public void setVideoSizeStr(String videoSizeStr) {
                this.videoSizeStr = videoSizeStr;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            /**
             * selected is kept per item; no method here unselects the other items when one is set.
             */
            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            /**
             * The fields follow the accessors; Java resolves them regardless of order.
             */
            private String videoHeightPixStr;
            private String videoSizeStr;
            private String videoUrl;
            private boolean selected;
        }
    }
}
