package com.welnetro.dynamic.api;

import com.welnetro.dynamic.bean.ChannelWorksInfo;
import com.welnetro.dynamic.bean.TopicInfo;
import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.ChannelInfo;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.bean.UnreadCountInfo;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.y;

import java.util.List;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.o;
import retrofit2.b.s;

/**
 * Holds one ChannelApi built by ServiceFactory and hands it out through getInstance. Each method
 * applies NetTransformers.transformBean() to the api's y<BaseBean<T>>, so callers receive y<T>.
 */
public class ChannelServiceImpl implements ChannelService {

    private ChannelApi api;

    private ChannelServiceImpl() {
        api = ServiceFactory.create(ChannelApi.class);
    }

    /**
     * SingletonHolder is initialised on the first call, so the instance and its ChannelApi are
     * built lazily and exactly once. JVM class initialisation guards this against concurrent first
     * calls.
     */
    public static ChannelService getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public y<List<TopicInfo>> getTopics(long uid, int pageNum, int pageSize) {
        // The ChannelApi parameters are named type and topicId, but the values are labelled
        // pageNum and pageSize, in that order.
        return api
                .getTopics(uid, pageNum, pageSize)
                .a(NetTransformers.transformBean());
    }

    @Override
    public y<UnreadCountInfo> getUnreadCount(long uid) {
        return api
                .getUnreadCount(uid)
                .a(NetTransformers.transformBean());
    }

    @Override
    public y<ChannelInfo> getChannelDetails(long uid, long channelId) {
        return api
                .getChannelDetails(uid, channelId)
                .a(NetTransformers.transformBean());
    }

    @Override
    public y<ChannelInfo> getTagDetails(long uid, long tagId) {
        return api
                .getTagDetails(uid, tagId)
                .a(NetTransformers.transformBean());
    }

    /**
     * start carries a dynamic id (dynamicId in ChannelApi). The values are labelled start, tab,
     * pageNum, pageSize, type in this order, so swapping two int arguments here still compiles.
     */
    @Override
    public y<List<DynamicInfo>> getChannelDynamics(long uid, long businessId, long start,
                                                   int tab, int pageNum, int pageSize, int type) {
        return api
                .getChannelDynamics(uid, businessId, start, tab, pageNum, pageSize, type)
                .a(NetTransformers.transformBean());
    }

    /**
     * The user id is labelled "id" here, not "uid" as in the other calls.
     */
    @Override
    public y<List<HotBean>> getHotList(long uid, int type) {
        return api
                .getHotList(uid, type)
                .a(NetTransformers.transformBean());
    }

    @Override
    public y<ChannelWorksInfo> getChannelWorks(long uid, long relateId, int classify, int type, int pageNum,
                                               int pageSize) {
        return api.getChannelWorks(uid, relateId, classify, type, pageNum, pageSize)
                .a(NetTransformers.transformBean());
    }

    /**
     * 频道相关的网络接口
     */
    interface ChannelApi {

        /**
         * 获取未读消息数量
         */
        @e
        @o(a = "api/msg/unreadCount")
        y<BaseBean<UnreadCountInfo>> getUnreadCount(@c(a = "uid") long uid);

        /**
         * 获取热门标签列表
         */
        @e
        @o(a = "api/moxi/activity/partition")
        y<BaseBean<List<HotBean>>> getHotList(@c(a = "id") long userId, @c(a = "type") int type);

        /**
         * 获取话题列表
         */
        @e
        @o(a = "api/topic/getAllTopic")
        y<BaseBean<List<TopicInfo>>> getTopics(@c(a = "uid") long uid,
                                               @c(a = "pageNum") int type,
                                               @c(a = "pageSize") int topicId);

        /**
         * 获取频道详情信息
         */
        @e
        @o(a = "api/channel/getChannelDetails/{channelId}")
        y<BaseBean<ChannelInfo>> getChannelDetails(@c(a = "uid") long uid, @s(a = "channelId") long tvId);

        /**
         * 获取频道或标签下的作品
         */
        @e
        @o(a = "api/dynamic/getChannelOrTagWork")
        y<BaseBean<ChannelWorksInfo>> getChannelWorks(@c(a = "uid") long uid,
                                                      @c(a = "businessId") long relateId,
                                                      @c(a = "businessType") int classify,
                                                      @c(a = "type") int type,
                                                      @c(a = "pageNum") int pageNum,
                                                      @c(a = "pageSize") int pageSize);

        /**
         * 获取频道动态
         */
        @e
        @o(a = "api/dynamic/getDynamicListByBusinessId")
        y<BaseBean<List<DynamicInfo>>> getChannelDynamics(@c(a = "uid") long uid,
                                                          @c(a = "businessId") long relateId,
                                                          @c(a = "start") long dynamicId,
                                                          @c(a = "tab") int type,
                                                          @c(a = "pageNum") int direction,
                                                          @c(a = "pageSize") int classify,
                                                          @c(a = "type") int page);

        /**
         * 获取标签详情
         */
        @e
        @o(a = "api/moxiTag/getTagDetails/{tagId}")
        y<BaseBean<ChannelInfo>> getTagDetails(@c(a = "uid") long uid, @s(a = "tagId") long momiTagId);
    }

    /**
     * Only getInstance touches this class, so instance is created on demand rather than when
     * ChannelServiceImpl loads.
     */
    private static final class SingletonHolder {
        private static final ChannelServiceImpl instance = new ChannelServiceImpl();
    }
}
