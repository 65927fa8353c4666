/*
 * Declares the reads the dynamic module makes for channels, tags and topics, each as an RxJava
 * Single that emits one decoded result or an error. Every method takes the caller's uid first, and
 * the paged ones also take pageNum and pageSize.
 */
package com.welnetro.dynamic.api;

import com.welnetro.dynamic.bean.ChannelWorksInfo;
import com.welnetro.dynamic.bean.TopicInfo;
import com.dravaren.common.bean.ChannelInfo;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.bean.UnreadCountInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * Callers get an instance through ChannelServiceImpl.getInstance(), whose return type is this
 * interface.
 */
public interface ChannelService {

    /**
     * 获取未读消息数量
     */
    Single<UnreadCountInfo> getUnreadCount(long uid);

    /**
     * 获取热门标签列表
     */
    Single<List<HotBean>> getHotList(long uid, int type);

    /**
     * 获取话题列表
     */
    Single<List<TopicInfo>> getTopics(long uid, int pageNum, int pageSize);

    /**
     * 获取频道详情
     */
    Single<ChannelInfo> getChannelDetails(long uid, long channelId);

    /**
     * 获取频道或标签下的作品
     */
    Single<ChannelWorksInfo> getChannelWorks(long uid, long businessId, int businessType, int type, int pageNum, int pageSize);

    /**
     * 按业务id获取动态列表
     */
    Single<List<DynamicInfo>> getChannelDynamics(long uid, long businessId, long start, int tab,
                                            int pageNum, int pageSize, int type);

    /**
     * 获取标签详情
     */
    Single<ChannelInfo> getTagDetails(long uid, long tagId);
}
