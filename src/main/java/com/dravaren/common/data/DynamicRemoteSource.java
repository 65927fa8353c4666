/*
 * Declares the remote calls of the dynamic module, each answered by one RxJava Single: partition
 * and tag lookups, and publishing a work or a post with its media URLs, location, tags and
 * interaction settings.
 */
package com.dravaren.common.data;

import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.LableBean;
import com.dravaren.common.bean.PartitionAndChannelBean;

import io.reactivex.Single;

import java.util.List;

/**
 * 动态模块远端数据源接口（Retrofit）
 */
public interface DynamicRemoteSource {
    /**
     * Partitions with their channels, for a user.
     */
    Single<List<PartitionAndChannelBean>> fetchPartitions(long uid);

    /**
     * page is the page number; the page size is left to the implementation.
     */
    Single<List<LableBean>> fetchLabels(long channelId, long uid, int page);

    /**
     * Publishes a work; videoLength is passed as text, not as a number.
     */
    Single<DynamicInfo> publishWork(long uid, String imageUrl, String videoUrl, String videoLength,
                               String cover, long partitionId, long channelId, String tagNames,
                               int businessType, int workType, String title, String summary,
                               String worksContent, int reproducedAuthority, String reproducedSource,
                               int waterMark, int showType);

    /**
     * Publishes a post with optional voice, video, location and interaction details.
     */
    Single<DynamicInfo> publishDynamic(long uid, String content, String imageUrl, String voiceUrl, int voiceLength,
                        String videoUrl, String cover, int type, double longitude, double latitude,
                        String address, long partitionId, long channelId, String tagNames,
                        String interactiveTime,String interactiveCondition, String interactiveRange,
                        String interactivePeople, String gift);
}
