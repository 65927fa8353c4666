/*
 * Turns each ChannelService call into a form-encoded POST through the nested Retrofit interface
 * ChannelApi, whose annotations name the endpoint path and the form keys. A call passes its
 * arguments through in the same order, Retrofit encodes them, and transformBean unwraps the
 * BaseBean envelope on the way back. The only state is the api field, built once when the lazily
 * loaded holder creates the single instance.
 */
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

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Holds one ChannelApi built by ServiceFactory and hands it out through getInstance. Each method
 * applies NetTransformers.transformBean() to the api's Single<BaseBean<T>>, so callers receive Single<T>.
 */
public class ChannelServiceImpl implements ChannelService {

    /**
     * Set only in the constructor and shared by every call made on the singleton.
     */
    private ChannelApi api;

    /**
     * Private so that the holder's static field is the one place an instance is made.
     */
    private ChannelServiceImpl() {
        api = ServiceFactory.create(ChannelApi.class);
    }

    /**
     * Creation is lazy and thread-safe without locks: the JVM initializes SingletonHolder on the
     * first read of instance, and class initialization runs only once.
     */
    public static ChannelService getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public Single<List<TopicInfo>> getTopics(long uid, int pageNum, int pageSize) {
        // Posts uid, pageNum and pageSize as form fields to api/topic/getAllTopic.
        return api
                .getTopics(uid, pageNum, pageSize)
                .compose(NetTransformers.transformBean());
    }

    @Override
    public Single<UnreadCountInfo> getUnreadCount(long uid) {
        // Posts uid alone to api/msg/unreadCount.
        return api
                .getUnreadCount(uid)
                .compose(NetTransformers.transformBean());
    }

    @Override
    public Single<ChannelInfo> getChannelDetails(long uid, long channelId) {
        // channelId fills the {channelId} URL segment while uid goes in the form body; for
        // channelId 42 the request goes to api/channel/getChannelDetails/42.
        return api
                .getChannelDetails(uid, channelId)
                .compose(NetTransformers.transformBean());
    }

    @Override
    public Single<ChannelInfo> getTagDetails(long uid, long tagId) {
        // Same shape as getChannelDetails but against api/moxiTag/getTagDetails/{tagId}; both
        // decode into the common ChannelInfo type.
        return api
                .getTagDetails(uid, tagId)
                .compose(NetTransformers.transformBean());
    }

    /**
     * start carries a dynamic id. The values are labelled start, tab,
     * pageNum, pageSize, type in this order, so swapping two int arguments here still compiles.
     */
    @Override
    public Single<List<DynamicInfo>> getChannelDynamics(long uid, long businessId, long start,
                                                   int tab, int pageNum, int pageSize, int type) {
        // All seven values go as form fields to api/dynamic/getDynamicListByBusinessId, with keys
        // named after the parameters.
        return api
                .getChannelDynamics(uid, businessId, start, tab, pageNum, pageSize, type)
                .compose(NetTransformers.transformBean());
    }

    @Override
    public Single<List<HotBean>> getHotList(long uid, int type) {
        // The uid is sent under the form key id rather than uid, as ChannelApi.getHotList
        // declares, to api/moxi/activity/partition.
        return api
                .getHotList(uid, type)
                .compose(NetTransformers.transformBean());
    }

    @Override
    public Single<ChannelWorksInfo> getChannelWorks(long uid, long businessId, int businessType, int type, int pageNum,
                                               int pageSize) {
        // businessType and type are both int, so only the parameter order keeps them apart; they
        // are posted with pageNum and pageSize to api/dynamic/getChannelOrTagWork.
        return api.getChannelWorks(uid, businessId, businessType, type, pageNum, pageSize)
                .compose(NetTransformers.transformBean());
    }

    /**
     * 频道相关的网络接口
     */
    interface ChannelApi {

        /**
         * 获取未读消息数量
         */
        @FormUrlEncoded
        @POST("api/msg/unreadCount")
        Single<BaseBean<UnreadCountInfo>> getUnreadCount(@Field("uid") long uid);

        /**
         * 获取热门标签列表
         */
        @FormUrlEncoded
        @POST("api/moxi/activity/partition")
        Single<BaseBean<List<HotBean>>> getHotList(@Field("id") long userId, @Field("type") int type);

        /**
         * 获取话题列表
         */
        @FormUrlEncoded
        @POST("api/topic/getAllTopic")
        Single<BaseBean<List<TopicInfo>>> getTopics(@Field("uid") long uid,
                                               @Field("pageNum") int pageNum,
                                               @Field("pageSize") int pageSize);

        /**
         * 获取频道详情信息
         */
        @FormUrlEncoded
        @POST("api/channel/getChannelDetails/{channelId}")
        Single<BaseBean<ChannelInfo>> getChannelDetails(@Field("uid") long uid, @Path("channelId") long channelId);

        /**
         * 获取频道或标签下的作品
         */
        @FormUrlEncoded
        @POST("api/dynamic/getChannelOrTagWork")
        Single<BaseBean<ChannelWorksInfo>> getChannelWorks(@Field("uid") long uid,
                                                      @Field("businessId") long businessId,
                                                      @Field("businessType") int businessType,
                                                      @Field("type") int type,
                                                      @Field("pageNum") int pageNum,
                                                      @Field("pageSize") int pageSize);

        /**
         * 获取频道动态
         */
        @FormUrlEncoded
        @POST("api/dynamic/getDynamicListByBusinessId")
        Single<BaseBean<List<DynamicInfo>>> getChannelDynamics(@Field("uid") long uid,
                                                          @Field("businessId") long businessId,
                                                          @Field("start") long start,
                                                          @Field("tab") int tab,
                                                          @Field("pageNum") int pageNum,
                                                          @Field("pageSize") int pageSize,
                                                          @Field("type") int type);

        /**
         * 获取标签详情
         */
        @FormUrlEncoded
        @POST("api/moxiTag/getTagDetails/{tagId}")
        Single<BaseBean<ChannelInfo>> getTagDetails(@Field("uid") long uid, @Path("tagId") long tagId);
    }

    /**
     * Not loaded until getInstance reads instance, which defers ServiceFactory.create until the
     * first call.
     */
    private static final class SingletonHolder {
        /**
         * static final, so every getInstance call within one class loader returns this same
         * object.
         */
        private static final ChannelServiceImpl instance = new ChannelServiceImpl();
    }
}
