/*
 * Plain holder for two counts and a list of DynamicInfo entries, filled through setters.
 */
package com.dravaren.common.bean;

import java.util.List;

public class CreativeCenterInfo {

    private int workNum;
    private int dynamicNumV2;
    /**
     * Null until setDynamicVoList runs; the getter returns this same list reference, so changes a
     * caller makes to it show up here.
     */
    private List<DynamicInfo> dynamicVoList;

    public int getWorkNum() {
        return workNum;
    }

    public void setWorkNum(int workNum) {
        this.workNum = workNum;
    }

    public int getDynamicNumV2() {
        return dynamicNumV2;
    }

    public void setDynamicNumV2(int dynamicNumV2) {
        this.dynamicNumV2 = dynamicNumV2;
    }

    public List<DynamicInfo> getDynamicVoList() {
        return dynamicVoList;
    }

    public void setDynamicVoList(List<DynamicInfo> dynamicVoList) {
        this.dynamicVoList = dynamicVoList;
    }
}
