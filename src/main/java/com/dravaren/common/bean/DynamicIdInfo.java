/*
 * Pairs a long dynamicId with an int type through plain getters and setters; both read 0 until
 * set.
 */
package com.dravaren.common.bean;

public class DynamicIdInfo {

    /**
     * dynamicId : 0
     * type : 0
     */

    private long dynamicId;
    private int type;

    public long getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
