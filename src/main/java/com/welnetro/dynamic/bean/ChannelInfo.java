/*
 * Carries a channel's id, partition and channel names, image and dynamic number for the directory;
 * with getters only, other code can read these values but cannot change them.
 */
package com.welnetro.dynamic.bean;

/**
 * A channel of a partition in the channel directory.
 */
public class ChannelInfo {

    private long id;
    private String partitionName;
    private String channelName;
    private String channelImg;
    private int dynamicNumber;

    public long getId() {
        return id;
    }

    public String getPartitionName() {
        return partitionName;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelImg() {
        return channelImg;
    }

    public int getDynamicNumber() {
        return dynamicNumber;
    }
}
