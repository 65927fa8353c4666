/*
 * Publishes posts and works, and loads partitions with their channels and pages of tags. Each call
 * is a form-encoded POST made through a Retrofit interface that ServiceFactory builds once. The
 * repository is a singleton. Each method forwards its arguments to DynamicApi and passes the
 * Single<BaseBean<...>> through NetTransformers.transformBean, which yields the payload type. Both
 * publish calls go to the same endpoint and differ only in the form fields they send.
 */
package com.dravaren.common.data;

import com.netease.mobsec.rjsb.watchman;
import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.LableBean;
import com.dravaren.common.bean.PartitionAndChannelBean;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 动态模块远端仓库
 */
public class DynamicRemoteRepository implements DynamicRemoteSource {

    /**
     * Retrofit proxy for DynamicApi, created once in the constructor.
     */
    private DynamicApi api;

    private DynamicRemoteRepository() {
        api = ServiceFactory.create(DynamicApi.class);
    }

    /**
     * The JVM initialises this holder, and so builds the one repository, on the first getInstance
     * call.
     */
    private static final class SingletonHolder {
        private static final DynamicRemoteSource instance = new DynamicRemoteRepository();
    }

    public static DynamicRemoteSource getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public Single<DynamicInfo> publishDynamic(long uid, String content, String imageUrl, String voiceUrl, int voiceLength, String videoUrl, String cover, int type, double longitude, double latitude, String address, long partitionId, long channelId, String tagNames, String interactiveTime, String interactiveCondition, String interactiveRange, String interactivePeople, String gift) {
        // Arguments reach addDynamic in their own order, except that the value returned by
        // watchman.getToken is inserted after type as the yiDunToken field.
        return api.addDynamic(uid, content, imageUrl, voiceUrl, voiceLength, videoUrl, cover, type, watchman.getToken(""), longitude, latitude,
            address, partitionId, channelId, tagNames, interactiveTime, interactiveCondition, interactiveRange, interactivePeople, gift).compose(NetTransformers.transformBean());
    }

    @Override
    public Single<DynamicInfo> publishWork(long uid, String imageUrl, String videoUrl, String videoLength, String cover, long partitionId, long channelId, String tagNames, int businessType, int workType, String title, String summary, String worksContent, int reproducedAuthority, String reproducedSource, int waterMark, int showType) {
        // Forwards all seventeen arguments unchanged; unlike publishDynamic, no token is added.
        return api.addWork(uid, imageUrl, videoUrl, videoLength, cover, partitionId, channelId, tagNames,
            businessType, workType, title, summary, worksContent, reproducedAuthority, reproducedSource, waterMark, showType).compose(NetTransformers.transformBean());
    }

    @Override
    public Single<List<PartitionAndChannelBean>> fetchPartitions(long uid) {
        return api.getPartitions(uid).compose(NetTransformers.transformBean());
    }

    @Override
    public Single<List<LableBean>> fetchLabels(long channelId, long uid, int page) {
        // The page size is fixed at 20 and page is sent as pageNum. channelId goes into the URL
        // path, not into the form.
        return api.getLabels(channelId, uid, 20, page).compose(NetTransformers.transformBean());
    }


    interface DynamicApi {

        /**
         * Sends only the uid; the reply is typed as a list of PartitionAndChannelBean.
         */
        @FormUrlEncoded
        @POST("api/partition/getAllPartitionAndChannel")
        Single<BaseBean<List<PartitionAndChannelBean>>> getPartitions(@Field("uid") long uid);

        /**
         * pageSize and pageNum are declared long, so the int page and the fixed 20 are widened
         * when passed in.
         */
        @FormUrlEncoded
        @POST("api/moxiTag/getTag/{channelId}")
        Single<BaseBean<List<LableBean>>> getLabels(@Path("channelId") long channelId, @Field("uid") long uid, @Field("pageSize") long pageSize, @Field("pageNum") long pageNum);

        /**
         * 发布动态
         */
        @FormUrlEncoded
        @POST("api/dynamic/addDynamic")
        Single<BaseBean<DynamicInfo>> addDynamic(
            @Field("uid") long uid,
            @Field("content") String content,
            @Field("imageUrl") String imageUrl,
            @Field("voiceUrl") String voiceUrl,
            @Field("voiceLength") int voiceLength,
            @Field("videoUrl") String videoUrl,
            @Field("cover") String cover,
            @Field("type") int type,
            @Field("yiDunToken") String yiDunToken,
            @Field("longitude") double longitude,
            @Field("latitude") double latitude,
            @Field("address") String address,
            @Field("partitionId") long partitionId,
            @Field("channelId") long channelId,
            @Field("tagNames") String tagNames,
            @Field("interactiveTime") String interactiveTime,
            @Field("interactiveCondition") String interactiveCondition,
            @Field("interactiveRange") String interactiveRange,
            @Field("interactivePeople") String interactivePeople,
            @Field("gift") String gift);

        /**
         * 发布作品
         */
        @FormUrlEncoded
        @POST("api/dynamic/addDynamic")
        Single<BaseBean<DynamicInfo>> addWork(
            @Field("uid") long uid,
            @Field("imageUrl") String imageUrl,
            @Field("videoUrl") String videoUrl,
            @Field("videoLength") String videoLength,
            @Field("cover") String cover,
            @Field("partitionId") long partitionId,
            @Field("channelId") long channelId,
            @Field("tagNames") String tagNames,
            @Field("businessType") int businessType,
            @Field("workType") int workType,
            @Field("title") String title,
            @Field("summary") String summary,
            @Field("worksContent") String worksContent,
            @Field("reproducedAuthority") int reproducedAuthority,
            @Field("reproducedSource") String reproducedSource,
            @Field("waterMark") int waterMark,
            @Field("showType") int showType);
    }
}
