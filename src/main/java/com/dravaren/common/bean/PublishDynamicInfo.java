/*
 * Process-wide singleton that keeps one DynamicInfo and creates it on first read.
 */
package com.dravaren.common.bean;

public class PublishDynamicInfo {

    private DynamicInfo dynamicInfo;

    /**
     * The volatile modifier lets the double-checked locking in getInstance publish a fully built
     * object to other threads.
     */
    private volatile static PublishDynamicInfo instance = null;

    public static PublishDynamicInfo getInstance() {
        if (instance == null) {
            synchronized (PublishDynamicInfo.class) {
                if (instance == null) {
                    instance = new PublishDynamicInfo();
                }
            }
        }
        return instance;
    }

    public DynamicInfo getDynamicInfo() {
        // Because of this lazy creation, the getter returns a non-null value even after
        // setDynamicInfo(null).
        if (dynamicInfo == null) {
            dynamicInfo = new DynamicInfo();
        }
        return dynamicInfo;
    }

    public void setDynamicInfo(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }
}
