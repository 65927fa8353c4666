/*
 * Serializable container for search results: five typed lists of hits, one per category, plus a
 * tabs list of TabsBean entries that each carry a name, a count and a type. Every list is null
 * until its setter runs, and the getters return the stored reference directly.
 */
package com.dravaren.common.bean;

import java.io.Serializable;
import java.util.List;

public class SearchResultInfo implements Serializable{

    /**
     * userVos : []
     * dynamicVos : []
     * tagVos : []
     * jpTvVos : []
     * channelVos : []
     */

    private List<UserInfo> userVos;
    private List<DynamicInfo> dynamicVos;
    /**
     * tagVos and channelVos both hold ChannelInfo, so one element type serves two separate result
     * lists.
     */
    private List<ChannelInfo> tagVos;
    private List<JapaneseDramaInfo> jpTvVos;
    private List<ChannelInfo> channelVos;
    private List<TabsBean> tabs;

    public List<UserInfo> getUserVos() {
        return userVos;
    }

    public void setUserVos(List<UserInfo> userVos) {
        this.userVos = userVos;
    }

    public List<DynamicInfo> getDynamicVos() {
        return dynamicVos;
    }

    public void setDynamicVos(List<DynamicInfo> dynamicVos) {
        this.dynamicVos = dynamicVos;
    }

    public List<ChannelInfo> getTagVos() {
        return tagVos;
    }

    public void setTagVos(List<ChannelInfo> tagVos) {
        this.tagVos = tagVos;
    }

    public List<JapaneseDramaInfo> getJpTvVos() {
        return jpTvVos;
    }

    public void setJpTvVos(List<JapaneseDramaInfo> jpTvVos) {
        this.jpTvVos = jpTvVos;
    }

    public List<ChannelInfo> getChannelVos() {
        return channelVos;
    }

    public void setChannelVos(List<ChannelInfo> channelVos) {
        this.channelVos = channelVos;
    }

    public List<TabsBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabsBean> tabs) {
        this.tabs = tabs;
    }

    /**
     * Static nested and Serializable, so tabs entries can be serialized along with the outer
     * object without needing an enclosing instance.
     */
    public static class TabsBean implements Serializable {
        /**
         * tabName : 用户
         * count : 0
         * type : 0
         */

        private String tabName;
        private int count;
        private int type;

        /**
         * The no-arg constructor leaves tabName null and count and type at 0, for setters to fill
         * in later.
         */
        public TabsBean() {

        }

        /**
         * Sets all three fields in one step; no check is made on count or type.
         */
        public TabsBean(String tabName, int count, int type) {
            this.tabName = tabName;
            this.count = count;
            this.type = type;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
