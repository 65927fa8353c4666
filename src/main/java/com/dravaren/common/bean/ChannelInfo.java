package com.dravaren.common.bean;

import java.io.Serializable;

/**
 * A channel (or tag) of a partition, as search results and channel lists carry it.
 */
public class ChannelInfo implements Serializable {

    private long id;
    private long channelId;
    private String channelName;
    private String tagName;
    private long partitionId;
    private String partitionName;
    private int dynamicNumber;
    private String channelDetails;

    public long getId() {
        return id;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getTagName() {
        return tagName;
    }

    public long getPartitionId() {
        return partitionId;
    }

    public String getPartitionName() {
        return partitionName;
    }

    public int getDynamicNumber() {
        return dynamicNumber;
    }

    public String getChannelDetails() {
        return channelDetails;
    }
}
