/*
 * Holds one page of works under a channel or tag as ChannelService.getChannelWorks returns it: a
 * list of dynamics plus a businessName string. The list stays null until set, so check it before
 * iterating.
 */
package com.welnetro.dynamic.bean;

import com.dravaren.common.bean.DynamicInfo;

import java.util.List;

public class ChannelWorksInfo {

    private List<DynamicInfo> dynamicVoList;
    private String businessName;

    public List<DynamicInfo> getDynamicVoList() {
        return dynamicVoList;
    }

    public void setDynamicVoList(List<DynamicInfo> dynamicVoList) {
        this.dynamicVoList = dynamicVoList;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }
}
