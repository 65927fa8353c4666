/*
 * Carries one dictionary entry from UserCenterApi.getDictionary and can be passed between
 * components as a Parcelable. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them: label, then value, then type.
 */
package com.evveza.personal.view.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of a creation-standards dictionary: type 1 is a page at dictValue, type 2 a section
 * whose entries are the dictionary named dictValue.
 */
public class StandardBean implements Parcelable {

    private String dictLabel;
    private String dictValue;
    private int type;

    protected StandardBean(Parcel in) {
        dictLabel = in.readString();
        dictValue = in.readString();
        type = in.readInt();
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR to rebuild the bean and
     * arrays of it.
     */
    public static final Creator<StandardBean> CREATOR = new Creator<StandardBean>() {
        @Override
        public StandardBean createFromParcel(Parcel in) {
            return new StandardBean(in);
        }

        @Override
        public StandardBean[] newArray(int size) {
            return new StandardBean[size];
        }
    };

    public String getDictLabel() {
        return dictLabel;
    }

    public String getDictValue() {
        return dictValue;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dictLabel);
        dest.writeString(dictValue);
        dest.writeInt(type);
    }
}
