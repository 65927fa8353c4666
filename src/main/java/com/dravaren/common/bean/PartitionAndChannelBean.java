/*
 * A partition's id and name plus its list of channels, with getters only. The list is null when
 * the parsed data has no channels.
 */
package com.dravaren.common.bean;

import java.util.List;

/**
 * A partition with its channels (api/partition/getAllPartitionAndChannel).
 */
public class PartitionAndChannelBean {

    private long id;
    private String partitionName;
    private List<ChannelsBean> channels;

    public long getId() {
        return id;
    }

    public String getPartitionName() {
        return partitionName;
    }

    public List<ChannelsBean> getChannels() {
        return channels;
    }

    public static class ChannelsBean {

        private long id;
        private String channelName;
        /**
         * Each channel carries its own partitionId, and this class does not check it against the
         * id of the partition that holds it.
         */
        private long partitionId;
        private String channelAnnotation;

        public long getId() {
            return id;
        }

        public String getChannelName() {
            return channelName;
        }

        public long getPartitionId() {
            return partitionId;
        }

        public String getChannelAnnotation() {
            return channelAnnotation;
        }
    }
}
