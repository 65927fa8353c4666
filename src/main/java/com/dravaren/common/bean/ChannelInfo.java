package com.dravaren.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A channel (or tag) of a partition, as search results and channel lists carry it.
 */
public class ChannelInfo implements MultiItemEntity, Serializable {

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

    /**
     * Search results list a channel as item type 3 and a tag (it has a tag name) as 4.
     */
    @Override
    public int getItemType() {
        return tagName != null ? 4 : 3;
    }
}
