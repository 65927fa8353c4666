/*
 * Holds the Me tab overview that UserCenterApi.getMyInfo returns. It has getters only, so its
 * values come from the parsed server answer and nothing in this class changes them.
 */
package com.evveza.personal.view.bean;

/**
 * The signed-in user's overview on the Me tab: profile line, counts and the fans not yet seen.
 */
public class MyInfoBean {

    private String nick;
    private String sex;
    /**
     * age arrives as text, not as a number.
     */
    private String age;
    private String constellation;
    private int erbanNo;
    private String country;
    private String avatar;
    private String tempAvatar;
    /**
     * followNum and fansNum are totals, apart from the paged follow and fans lists.
     */
    private int followNum;
    private int fansNum;
    /**
     * Separate from fansNum, which counts all fans.
     */
    private int unReadFansNum;
    private int dynamicNumV2;
    private int workNum;

    public String getNick() {
        return nick;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public int getErbanNo() {
        return erbanNo;
    }

    public String getCountry() {
        return country;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTempAvatar() {
        return tempAvatar;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getUnReadFansNum() {
        return unReadFansNum;
    }

    public int getDynamicNumV2() {
        return dynamicNumV2;
    }

    public int getWorkNum() {
        return workNum;
    }
}
