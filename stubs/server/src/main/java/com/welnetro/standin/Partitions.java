/*
 * Stand-in for the backend's partition and channel directory (the works tabs, the channel
 * directory and the channel pages read it): a fixed set of partitions, each with its channels;
 * the channels of the drama partition are drama channels.
 */
package com.welnetro.standin;

import java.util.ArrayList;
import java.util.List;

/**
 * The partitions and channels, in the order the app shows them.
 */
final class Partitions {

    /**
     * The partition whose works tab carries the drama header.
     */
    static final long DRAMA_PARTITION = 5;

    static final class Channel {
        final long id;
        final long partitionId;
        final String name;
        final String details;

        Channel(long id, long partitionId, String name, String details) {
            this.id = id;
            this.partitionId = partitionId;
            this.name = name;
            this.details = details;
        }
    }

    /**
     * id, name, then the channels as id, name, details.
     */
    private static final Object[][] TABLE = {
            {1L, "动画", 101L, "新番", "当季新番讨论", 102L, "同人", "同人创作"},
            {2L, "游戏", 201L, "手游", "手机游戏", 202L, "单机", "单机游戏"},
            {3L, "音乐", 301L, "翻唱", "翻唱作品", 302L, "原创", "原创音乐"},
            {4L, "生活", 401L, "美食", "美食分享", 402L, "旅行", "旅行见闻"},
            {5L, "日剧", 501L, "日剧讨论", "日剧剧集与讨论"},
    };

    private Partitions() {
    }

    static List<Long> partitionIds() {
        List<Long> ids = new ArrayList<>();
        for (Object[] row : TABLE) {
            ids.add((Long) row[0]);
        }
        return ids;
    }

    static String name(long partitionId) {
        for (Object[] row : TABLE) {
            if ((Long) row[0] == partitionId) {
                return (String) row[1];
            }
        }
        return null;
    }

    /**
     * The channels of one partition, or of all (partitionId 0).
     */
    static List<Channel> channels(long partitionId) {
        List<Channel> channels = new ArrayList<>();
        for (Object[] row : TABLE) {
            if (partitionId == 0 || (Long) row[0] == partitionId) {
                for (int i = 2; i < row.length; i += 3) {
                    channels.add(new Channel((Long) row[i], (Long) row[0], (String) row[i + 1], (String) row[i + 2]));
                }
            }
        }
        return channels;
    }

    static Channel channel(long channelId) {
        for (Channel channel : channels(0)) {
            if (channel.id == channelId) {
                return channel;
            }
        }
        return null;
    }

    /**
     * The drama channels' ids, comma separated.
     */
    static String dramaChannelIds() {
        StringBuilder ids = new StringBuilder();
        for (Channel channel : channels(DRAMA_PARTITION)) {
            ids.append(ids.length() == 0 ? "" : ",").append(channel.id);
        }
        return ids.toString();
    }
}
