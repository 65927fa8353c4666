/*
 * One bean serves two paths. A parsed server answer may fill any field, nested lists included.
 * Room maps only the fields without @Ignore to columns of the draft table, building each row
 * through the implicit no-argument constructor and the setters. An object read back from a draft
 * row therefore has values only in the stored columns, and every @Ignore list or object is null.
 * Serializable and MultiItemEntity let the same object go through Java serialization and sit in a
 * multi-type adapter list without conversion.
 */
package com.dravaren.common.bean;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A dynamic (post or work) as the server sends it, and a row of the local draft table
 * {@code dynamic}. The stored columns are the ones AppDataBase_Impl creates and DynamicDaoImpl
 * binds; {@code imageUrls} and {@code tags} hold JSON text.
 */
@Entity(tableName = "dynamic")
public class DynamicInfo implements MultiItemEntity, Serializable {

    /**
     * With autoGenerate, Room treats an id of 0 as unset on insert, so a new draft gets the next
     * row id. A nonzero id is written as given.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * In the Room schema, primitive fields become NOT NULL columns and read back as 0 or false
     * when never set; String fields are nullable columns.
     */
    private long uid;
    private String nick;
    private String content;
    private int status;
    /**
     * The counters are plain ints, and their setters store any value, negative included. Nothing
     * here ties commentCount to the size of commentVoList.
     */
    private int likeCount;
    private int commentCount;
    /**
     * createTime is a long, while publishTime, dateStr and day are text. The class converts
     * between none of them, so each must be set on its own.
     */
    private long createTime;
    private int type;
    private int gender;
    private String age;
    private String nationality;
    private String sex;
    /**
     * Room stores the boolean fields like, match, follow and collect as INTEGER 0 or 1.
     */
    private boolean like;
    private boolean match;
    private String avatar;
    private String nationalFlag;
    private String publishTime;
    private String voiceUrl;
    private int voiceLength;
    /**
     * videoUrl is separate from the per-quality URLs in videoItemList, and nothing in this class
     * picks between them.
     */
    private String videoUrl;
    private String cover;
    private String userLanguage;
    /**
     * Stored next to content; setting either one leaves the other unchanged.
     */
    private String translateContent;
    private String dateStr;
    private String day;
    /**
     * uploadFlag, tempType and progress are stored columns, so a draft keeps their values in the
     * table. This class gives their numbers no meaning.
     */
    private int uploadFlag;
    private int tempType;
    private String videoContent;
    /**
     * These four flat fields are the stored copy of the channel and partition. moxiChannel also
     * carries an id and a channelName, is not stored, and nothing here keeps the two equal.
     */
    private long channelId;
    private long partitionId;
    private String partitionName;
    private String channelName;
    private int collectCount;
    private int shareCount;
    private boolean follow;
    private boolean collect;
    /**
     * videoId is a long and workId is a String. The class never converts or compares them.
     */
    private long videoId;
    private int businessType;
    private String title;
    private String summary;
    private String worksContent;
    private int workType;
    private int reproducedAuthority;
    private String reproducedSource;
    private int waterMark;
    private String typeName;
    private String videoLengthName;
    private int reprintType;
    /**
     * Stored on its own and not computed from worksContent, so setWorksContent does not change it.
     */
    private int worksContentLength;
    private int playNum;
    private int viewCount;
    private int barrageNum;
    private String workId;
    private int fansNum;
    /**
     * Stored text that sits beside the ignored imageUrl list. Neither setter updates the other
     * field, so after a draft is loaded only this text has a value.
     */
    private String imageUrls;
    /**
     * The stored text form of the tags. moxiTags is the unstored list, and the same split as with
     * imageUrls applies.
     */
    private String tags;
    private int progress;
    private int showType;

    /** The rest comes from the server's JSON only and is not stored. */
    @Ignore
    private List<String> imageUrl;
    /**
     * The field and its element type share the name commentVoList. In a type position such as
     * List<commentVoList> the name means the nested class; in an expression it means this field.
     */
    @Ignore
    private List<commentVoList> commentVoList;
    @Ignore
    private List<MoxiTags> moxiTags;
    @Ignore
    private MoxiChannel moxiChannel;
    @Ignore
    private DynamicLotteryVoBean dynamicLotteryVo;
    @Ignore
    private List<DynamicTopicVosBean> dynamicTopicVos;
    @Ignore
    private List<VideoItemListBean> videoItemList;

    /**
     * For each private stored field, Room needs a getter and a matching setter. Removing either
     * one stops the entity from compiling under Room.
     */
    public long getId() {
        return id;
    }

    /**
     * Leaving id at 0 before an insert lets Room generate it.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isMatch() {
        return match;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNationalFlag() {
        return nationalFlag;
    }

    public void setNationalFlag(String nationalFlag) {
        this.nationalFlag = nationalFlag;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUserLanguage() {
        return userLanguage;
    }

    public void setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
    }

    public String getTranslateContent() {
        return translateContent;
    }

    public void setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public int getTempType() {
        return tempType;
    }

    public void setTempType(int tempType) {
        this.tempType = tempType;
    }

    public String getVideoContent() {
        return videoContent;
    }

    public void setVideoContent(String videoContent) {
        this.videoContent = videoContent;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public long getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(long partitionId) {
        this.partitionId = partitionId;
    }

    public String getPartitionName() {
        return partitionName;
    }

    public void setPartitionName(String partitionName) {
        this.partitionName = partitionName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getWorksContent() {
        return worksContent;
    }

    public void setWorksContent(String worksContent) {
        this.worksContent = worksContent;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public int getReproducedAuthority() {
        return reproducedAuthority;
    }

    public void setReproducedAuthority(int reproducedAuthority) {
        this.reproducedAuthority = reproducedAuthority;
    }

    public String getReproducedSource() {
        return reproducedSource;
    }

    public void setReproducedSource(String reproducedSource) {
        this.reproducedSource = reproducedSource;
    }

    public int getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(int waterMark) {
        this.waterMark = waterMark;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getVideoLengthName() {
        return videoLengthName;
    }

    public void setVideoLengthName(String videoLengthName) {
        this.videoLengthName = videoLengthName;
    }

    public int getReprintType() {
        return reprintType;
    }

    public void setReprintType(int reprintType) {
        this.reprintType = reprintType;
    }

    public int getWorksContentLength() {
        return worksContentLength;
    }

    public void setWorksContentLength(int worksContentLength) {
        this.worksContentLength = worksContentLength;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getBarrageNum() {
        return barrageNum;
    }

    public void setBarrageNum(int barrageNum) {
        this.barrageNum = barrageNum;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Returns null for a row loaded from the draft table and for any answer without the list, so
     * check it before indexing.
     */
    public List<String> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<commentVoList> getCommentVoList() {
        return commentVoList;
    }

    public void setCommentVoList(List<commentVoList> commentVoList) {
        this.commentVoList = commentVoList;
    }

    public List<MoxiTags> getMoxiTags() {
        return moxiTags;
    }

    /**
     * Unlike the four getter-only nested values, the tag list can be replaced through this setter.
     */
    public void setMoxiTags(List<MoxiTags> moxiTags) {
        this.moxiTags = moxiTags;
    }

    public MoxiChannel getMoxiChannel() {
        return moxiChannel;
    }

    public DynamicLotteryVoBean getDynamicLotteryVo() {
        return dynamicLotteryVo;
    }

    public List<DynamicTopicVosBean> getDynamicTopicVos() {
        return dynamicTopicVos;
    }

    public List<VideoItemListBean> getVideoItemList() {
        return videoItemList;
    }

    /**
     * Search results show dynamics with the view type 2.
     */
    @Override
    public int getItemType() {
        // The value is fixed whatever type or workType holds. It differs from the 1 that
        // JapaneseDramaInfo returns and the 3 and 4 of ChannelInfo, so all three kinds can share
        // one adapter.
        return 2;
    }

    /**
     * Lottery attached to a dynamic; the web page fills it and the publish request sends it.
     */
    public static class DynamicLotteryVoBean implements Serializable {
        /**
         * All six fields are Strings with getters only, so any parsing of times or numbers falls
         * to the caller.
         */
        private String lotteryTime;
        private String lotteryCondition;
        private String lotteryRange;
        private String lotteryPeople;
        private String prize;
        private String showUrl;

        public String getLotteryTime() {
            return lotteryTime;
        }

        public String getLotteryCondition() {
            return lotteryCondition;
        }

        public String getLotteryRange() {
            return lotteryRange;
        }

        public String getLotteryPeople() {
            return lotteryPeople;
        }

        public String getPrize() {
            return prize;
        }

        public String getShowUrl() {
            return showUrl;
        }
    }

    /**
     * A tag of the dynamic.
     */
    public static class MoxiTags implements Serializable {
        /**
         * Holds the same three values that ChannelInfo carries for a tag (id, tagName,
         * dynamicNumber). The classes are separate, and nothing here converts one to the other.
         */
        private long id;
        private String tagName;
        private int dynamicNumber;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public int getDynamicNumber() {
            return dynamicNumber;
        }

        public void setDynamicNumber(int dynamicNumber) {
            this.dynamicNumber = dynamicNumber;
        }
    }

    /**
     * The channel the dynamic was published in.
     */
    public static class MoxiChannel implements Serializable {
        /**
         * Getters only. Its channelName is not linked to the outer channelName field, so the two
         * can differ.
         */
        private long id;
        private String channelName;
        private int dynamicNumber;

        public long getId() {
            return id;
        }

        public String getChannelName() {
            return channelName;
        }

        public int getDynamicNumber() {
            return dynamicNumber;
        }
    }

    /**
     * A topic the dynamic joins.
     */
    public static class DynamicTopicVosBean implements Serializable {
        /**
         * Getters only; both values come from deserialization.
         */
        private long topicId;
        private String topicName;

        public long getTopicId() {
            return topicId;
        }

        public String getTopicName() {
            return topicName;
        }
    }

    /**
     * One quality of the dynamic's video.
     */
    public static class VideoItemListBean implements Serializable {
        /**
         * Size and height are text, and the list has no order set here, so comparing qualities
         * means parsing videoHeightPixStr.
         */
        private String videoUrl;
        private String videoSizeStr;
        private String videoHeightPixStr;

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getVideoSizeStr() {
            return videoSizeStr;
        }

        public String getVideoHeightPixStr() {
            return videoHeightPixStr;
        }
    }

    /**
     * One of the first comments shown under the dynamic.
     */
    public static class commentVoList implements Serializable {
        /**
         * Every field has a setter, so entries can be built or edited locally, unlike the
         * getter-only nested beans. The lowercase class name is used as it stands.
         */
        private long commentId;
        private long dynamicId;
        private long commentUid;
        private String commentNick;
        private String content;
        private String publishTime;
        private boolean owner;

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public long getDynamicId() {
            return dynamicId;
        }

        public void setDynamicId(long dynamicId) {
            this.dynamicId = dynamicId;
        }

        public long getCommentUid() {
            return commentUid;
        }

        public void setCommentUid(long commentUid) {
            this.commentUid = commentUid;
        }

        public String getCommentNick() {
            return commentNick;
        }

        public void setCommentNick(String commentNick) {
            this.commentNick = commentNick;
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

        public boolean isOwner() {
            return owner;
        }

        public void setOwner(boolean owner) {
            this.owner = owner;
        }
    }
}
