/*
 * Country record passed between Android components as a Parcelable, holding ten fields that have
 * plain getters and setters. writeToParcel flattens the fields and the protected Parcel
 * constructor, reached through CREATOR, rebuilds them. Both sequences are positional, so they must
 * list the same fields in the same order. code is the only int field; all the others are strings.
 */
package com.welnetro.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryInfo implements Parcelable {

    private String id;
    private String name;
    /**
     * Written with writeInt and read with readInt, so code never comes back null; an unset code
     * round-trips as 0.
     */
    private int code;
    private String desc;
    private String nationalFlag;
    private String languagesType;
    private String edesc;
    private String ename;
    private String zdesc;
    private String zname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNationalFlag() {
        return nationalFlag;
    }

    public void setNationalFlag(String nationalFlag) {
        this.nationalFlag = nationalFlag;
    }

    /**
     * Leaves every string field null and code at 0, for callers that fill the object through the
     * setters.
     */
    public CountryInfo() {
    }

    public String getLanguagesType() {
        return languagesType;
    }

    public void setLanguagesType(String languagesType) {
        this.languagesType = languagesType;
    }

    public String getEdesc() {
        return edesc;
    }

    public void setEdesc(String edesc) {
        this.edesc = edesc;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getZdesc() {
        return zdesc;
    }

    public void setZdesc(String zdesc) {
        this.zdesc = zdesc;
    }

    public String getZname() {
        return zname;
    }

    public void setZname(String zname) {
        this.zname = zname;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Fields go out in a fixed order. Adding or moving a field here without the same change in the
     * Parcel constructor shifts every later read onto the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.code);
        dest.writeString(this.desc);
        dest.writeString(this.nationalFlag);
        dest.writeString(this.languagesType);
        dest.writeString(this.edesc);
        dest.writeString(this.ename);
        dest.writeString(this.zdesc);
        dest.writeString(this.zname);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; a string field written as null comes
     * back null.
     */
    protected CountryInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.code = in.readInt();
        this.desc = in.readString();
        this.nationalFlag = in.readString();
        this.languagesType = in.readString();
        this.edesc = in.readString();
        this.ename = in.readString();
        this.zdesc = in.readString();
        this.zname = in.readString();
    }

    /**
     * Android requires a static CREATOR field to unparcel instances. newArray supplies typed
     * arrays when a list of these is unparceled.
     */
    public static final Creator<CountryInfo> CREATOR = new Creator<CountryInfo>() {
        @Override
        public CountryInfo createFromParcel(Parcel source) {
            return new CountryInfo(source);
        }

        @Override
        public CountryInfo[] newArray(int size) {
            return new CountryInfo[size];
        }
    };
}
