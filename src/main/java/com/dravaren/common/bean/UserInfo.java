/*
 * Mutable data holder for one user's profile as it is used across screens: identity, avatars,
 * counts, relation flags, account binding, room membership and settings, plus a nested list of
 * talent entries. Nearly every member is a plain getter or setter over its own field with no
 * validation, so values are stored exactly as given, and fields that describe related facts are
 * never kept in step with each other. Only two getters derive a value: getLikeStatus turns a
 * stored 0 into 2, and getItemType always reports 0. Serializable lets a whole instance be passed
 * as one object, and MultiItemEntity lets it sit in a multi-type list adapter.
 */
package com.dravaren.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 用户信息
 */
public class UserInfo implements MultiItemEntity, Serializable {

    private String city;
    /**
     * sex is a String kept beside the int gender (1 male, 2 female per its doc); each setter
     * changes only its own field, so callers that update one must update the other themselves.
     */
    private String sex;
    /**
     * age and birth are both Strings and nothing here computes one from the other, so editing
     * birth leaves age unchanged.
     */
    private String age;
    /**
     * onlineAndDistance, distance and openDistance are independent; no method here builds the
     * combined string or hides distance when openDistance is false.
     */
    private String onlineAndDistance;
    private String nationalFlag;
    private String distance;
    /**
     * follow, isFans and defUser are separate relation values (two booleans and an int where 1
     * means yes), and no setter updates the others.
     */
    private boolean follow;
    private int followNum;
    private String region;
    private int fansNum;
    private String country;
    /**
     * Fields named with an is prefix get setters without it (setJoinCommunity, setFans,
     * setBindPasswd, setBindPhone, setBindXCZAccount), while isCouple uses isIsCouple/setIsCouple,
     * so tools that pair fields with accessors by name may not match them.
     */
    private boolean isJoinCommunity;
    private String countryId;
    private boolean isFans;
    private String constellation;
    /**
     * 用户头像(用于我的界面 查看自己的资料,因为需要预览,每次编辑完用户信息并且头像审核之前会将审核的头像全路径保存到这个字段
     * 用户编辑完用户信息裁剪头像之后会保存服务端返回的裁剪头像到这个字段,在自己资料界面优先显示,其他界面均不显示)
     */
    private String tempAvatar;
    private int days;// 在线时长
    private int bindType;// 绑定类型 1=手机  2=小橙子
    private int accompanyValue;// 陪伴值
    private String nick;
    /**
     * Stored with the profile but left out of toString, as are phone and account.
     */
    private String verificationCode;
    private boolean noPriaateChat;

    //uid
    private long uid;
    /**
     * 小橙子账号名
     */
    private String accountName;
    /**
     * 用户头像路径(经过审核的通用用户头像,一般除了自己资料界面其他界面都显示这个头像)
     */
    private String avatar;
    /**
     * 绑定手机号
     */
    private String phone;

    //lovedays
    private int lovedays;
    /**
     * 性别 1男 2女
     */
    private int gender;
    //cpUid uid for CP_ROOM only
    private String cpUid;
    /**
     * 认证状态：0=未上传，1=审核中，2=未通过 3=已认证
     */
    private int certified;
    /**
     * 是否被我关注,1=是
     */
    private int defUser;
    /**
     * 是否在黑名单
     */
    private boolean block;
    /**
     * 认证类型:0=系统默认 1=用户自定义
     */
    private int authType;
    /**
     * 出生年月
     */
    private String birth;
    private String signture;
    //roomId
    private long roomId;
    //roomOwner
    private int roomOwnerId;

    /**
     * 语言
     */
    private String language;

    /**
     * 是否建议用户开启翻译功能
     */
    private boolean openTranslate;

    private int myLike;

    /**
     * 是否开启自动匹配
     */
    private boolean openAutoMatch = false;

    /**
     * 是否开启距离
     */
    private boolean openDistance = false;

    private boolean isBindPasswd;

    private boolean isBindPhone;

    /**
     * 是否绑定小橙子
     */
    private boolean isBindXCZAccount;

    /**
     * 是否是cp
     */
    private boolean isCouple;

    /**
     * Community nick and avatar are held apart from nick and avatar; nothing in this class falls
     * back from one pair to the other.
     */
    private String communityNick;

    private String communityAvatar;
    /**
     * 内测用户编辑资料更新条件
     * 0：不可更新用户昵称，1：可以更新用户昵称
     */
    private int updateNick;

    /**
     * 上传标识,0=不需要上传，1=需要必须上传，2=需要但不是必须上传
     */
    private int uploadFlag;
    /**
     * 是否点赞:1点赞用户，0不点赞，2 为 匹配相同兴趣用户
     * 默认2
     */
    private int likeStatus;
    /**
     * upload has no documented range and is separate from uploadFlag; neither is derived from the
     * other.
     */
    private int upload;
    /**
     * 推荐动态弹窗用户：初始化数据
     */
    private InitAfterLoginInfo initAfterLoginInfo;
    /**
     * 用户天赋
     */
    private List<MyTalentVoListBean> myTalentVoList;

    public int getUpdateNick() {
        return updateNick;
    }

    public void setUpdateNick(int updateNick) {
        this.updateNick = updateNick;
    }

    public boolean isFans() {
        return isFans;
    }

    public void setFans(boolean fans) {
        isFans = fans;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }


    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getDefUser() {
        return defUser;
    }

    public void setDefUser(int defUser) {
        this.defUser = defUser;
    }

    public String getOnlineAndDistance() {
        return onlineAndDistance;
    }

    public void setOnlineAndDistance(String onlineAndDistance) {
        this.onlineAndDistance = onlineAndDistance;
    }

    public int getMyLike() {
        return myLike;
    }

    public void setMyLike(int myLike) {
        this.myLike = myLike;
    }

    public int getCertified() {
        return certified;
    }

    public void setCertified(int certified) {
        this.certified = certified;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public InitAfterLoginInfo getInitAfterLoginInfo() {
        return initAfterLoginInfo;
    }

    public void setInitAfterLoginInfo(InitAfterLoginInfo initAfterLoginInfo) {
        this.initAfterLoginInfo = initAfterLoginInfo;
    }

    public String getNationalFlag() {
        return nationalFlag;
    }

    public void setNationalFlag(String nationalFlag) {
        this.nationalFlag = nationalFlag;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public boolean isNoPriaateChat() {
        return noPriaateChat;
    }

    public void setNoPriaateChat(boolean noPriaateChat) {
        this.noPriaateChat = noPriaateChat;
    }

    public boolean isBindPasswd() {
        return isBindPasswd;
    }

    public void setBindPasswd(boolean bindPasswd) {
        this.isBindPasswd = bindPasswd;
    }

    public int getLovedays() {
        return lovedays;
    }

    public void setLovedays(int lovedays) {
        this.lovedays = lovedays;
    }

    public String getLovedate() {
        return lovedate;
    }

    public void setLovedate(String lovedate) {
        this.lovedate = lovedate;
    }

    /**
     * Declared below its accessors, which Java allows; the same holds for account, erbanNo and
     * uniqueCode, so search the whole class when looking for a field.
     */
    private String lovedate;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isOpenDistance() {
        return openDistance;
    }

    public void setOpenDistance(boolean openDistance) {
        this.openDistance = openDistance;
    }

    public boolean isOpenAutoMatch() {
        return openAutoMatch;
    }

    public void setOpenAutoMatch(boolean openAutoMatch) {
        this.openAutoMatch = openAutoMatch;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    private String account;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isBindXCZAccount() {
        return isBindXCZAccount;
    }

    public void setBindXCZAccount(boolean bindXCZAccount) {
        isBindXCZAccount = bindXCZAccount;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public String getCommunityNick() {
        return communityNick;
    }

    public void setCommunityNick(String communityNick) {
        this.communityNick = communityNick;
    }

    public String getCommunityAvatar() {
        return communityAvatar;
    }

    public void setCommunityAvatar(String communityAvatar) {
        this.communityAvatar = communityAvatar;
    }

    public boolean isJoinCommunity() {
        return isJoinCommunity;
    }

    public void setJoinCommunity(boolean joinCommunity) {
        isJoinCommunity = joinCommunity;
    }

    public int getAccompanyValue() {
        return accompanyValue;
    }

    public void setAccompanyValue(int accompanyValue) {
        this.accompanyValue = accompanyValue;
    }

    public int getDays() {
        return days;
    }

    /**
     * Room id is a long while roomOwnerId is an int, so the two cannot be compared or swapped
     * without a conversion.
     */
    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private int erbanNo;

    public int getErbanNo() {
        return erbanNo;
    }

    public void setErbanNo(int erbanNo) {
        this.erbanNo = erbanNo;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returned exactly as stored with no fallback to avatar; choosing between the pending and the
     * reviewed avatar is left to the caller.
     */
    public String getTempAvatar() {
        return tempAvatar;
    }

    public void setTempAvatar(String tempAvatar) {
        this.tempAvatar = tempAvatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public boolean isIsCouple() {
        return isCouple;
    }

    public void setIsCouple(boolean isCouple) {
        this.isCouple = isCouple;
    }

    /**
     * cpUid is a String while uid is a long, so matching a partner against a user id needs a
     * conversion on one side.
     */
    public String getCpUid() {
        return cpUid;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    public int getRoomOwnerId() {
        return roomOwnerId;
    }

    public void setRoomOwnerId(int roomOwnerId) {
        this.roomOwnerId = roomOwnerId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isOpenTranslate() {
        return openTranslate;
    }

    public void setOpenTranslate(boolean openTranslate) {
        this.openTranslate = openTranslate;
    }

    private String uniqueCode;


    public int getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public String getSignture() {
        return signture;
    }

    public void setSignture(String signture) {
        this.signture = signture;
    }

    /**
     * A stored 0, whether never set or set on purpose, reads back as 2, so this getter never
     * returns 0. Example: a new instance has likeStatus 0 and returns 2; after setLikeStatus(1) it
     * returns 1; after setLikeStatus(0) it returns 2 again.
     */
    public int getLikeStatus() {
        if (likeStatus == 0) {
            return 2;
        }
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    /**
     * Prints only identity, couple and room fields; roomId is wrapped in quotes even though it is
     * a long, so uid 5 with room 12 gives text containing uid=5 and roomId='12'.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "uid=" + uid +
                ", erbanNo=" + erbanNo +
                ", nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gender=" + gender +
                ", uniqueCode='" + uniqueCode + '\'' +
                ", birth='" + birth + '\'' +
                ", isCouple=" + isCouple +
                ", cpUid='" + cpUid + '\'' +
                ", roomId='" + roomId + '\'' +
                ", roomOwnerId=" + roomOwnerId +
                '}';
    }

    /**
     * Returns the stored list itself, so a caller's changes to it change this object; null until a
     * list is set.
     */
    public List<MyTalentVoListBean> getMyTalentVoList() {
        return myTalentVoList;
    }

    public void setMyTalentVoList(List<MyTalentVoListBean> myTalentVoList) {
        this.myTalentVoList = myTalentVoList;
    }

    /**
     * Every instance reports type 0 whatever its fields hold, so a multi-type adapter gives all of
     * them the same view type.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * One talent entry in myTalentVoList; like the outer class it is Serializable, so it can
     * travel inside a serialized UserInfo.
     */
    public static class MyTalentVoListBean implements Serializable {

        private String talentId;
        private String name;
        private int type;
        /**
         * Nothing here sorts the talent list by orderNo; entries keep the order in which the list
         * was built.
         */
        private int orderNo;
        /**
         * The JSON key "language" fills languageX; renaming the Java field keeps that mapping, but
         * changing the annotation value changes which key is read and written.
         */
        @SerializedName("language")
        private String languageX;

        public String getTalentId() {
            return talentId;
        }

        public void setTalentId(String talentId) {
            this.talentId = talentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(int orderNo) {
            this.orderNo = orderNo;
        }

        public String getLanguageX() {
            return languageX;
        }

        public void setLanguageX(String languageX) {
            this.languageX = languageX;
        }
    }
}
