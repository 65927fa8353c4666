package com.evveza.personal.view.bean;

/**
 * One check or uncheck of a tag made on a tag picker (checkFlag 1 checked, 2 unchecked).
 */
public class EditTag {

    private int checkFlag;
    private long id;
    private int type;
    private long uid;

    public void setCheckFlag(int checkFlag) {
        this.checkFlag = checkFlag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
