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

    private DynamicApi api;

    private DynamicRemoteRepository() {
        api = ServiceFactory.create(DynamicApi.class);
    }

    private static final class SingletonHolder {
        private static final DynamicRemoteSource instance = new DynamicRemoteRepository();
    }

    public static DynamicRemoteSource getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public Single<DynamicInfo> publishDynamic(long uid, String content, String photo, String voiceUrl, int voiceSize, String video, String videoImg, int label, double latitude, double longitude, String locationName, long workType, long theme, String label1, String named, String whoNamed, String hideFromName, String staticCoverImgUrl, String highQuality) {
        return api.addDynamic(uid, content, photo, voiceUrl, voiceSize, video, videoImg, label, watchman.getToken(""), latitude, longitude,
            locationName, workType, theme, label1, named, whoNamed, hideFromName, staticCoverImgUrl, highQuality).compose(NetTransformers.transformBean());
    }

    @Override
    public Single<DynamicInfo> publishWork(long uid, String imgUrl, String videoUrl, String videoDuration, String coverImgUrl, long partitionId, long theme, String label, int workType, int businessId, String title, String content, String tagline, int updateFreq, String groupSlogan, int isAddWater, int workVisibility) {
        return api.addWork(uid, imgUrl, videoUrl, videoDuration, coverImgUrl, partitionId, theme, label,
            workType, businessId, title, content, tagline, updateFreq, groupSlogan, isAddWater, workVisibility).compose(NetTransformers.transformBean());
    }

    @Override
    public Single<List<PartitionAndChannelBean>> fetchPartitions(long uid) {
        return api.getPartitions(uid).compose(NetTransformers.transformBean());
    }

    @Override
    public Single<List<LableBean>> fetchLabels(long uid, long uid1, int page) {
        return api.getLabels(uid, uid1, 20, page).compose(NetTransformers.transformBean());
    }


    interface DynamicApi {

        @FormUrlEncoded
        @POST("api/partition/getAllPartitionAndChannel")
        Single<BaseBean<List<PartitionAndChannelBean>>> getPartitions(@Field("uid") long uid);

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
            @Field("voiceLength") int voiceDuration,
            @Field("videoUrl") String videoUrl,
            @Field("cover") String videoCoverUrl,
            @Field("type") int dynamicType,
            @Field("yiDunToken") String safeToken,
            @Field("longitude") double locationLng,
            @Field("latitude") double locationLat,
            @Field("address") String locationText,
            @Field("partitionId") long partitionId,
            @Field("channelId") long channelId,
            @Field("tagNames") String tagNames,
            @Field("interactiveTime") String timeRestriction,
            @Field("interactiveCondition") String officialCondition,
            @Field("interactiveRange") String radiusLimit,
            @Field("interactivePeople") String sexLimit,
            @Field("gift") String sendGiftOptions);

        /**
         * 发布作品
         */
        @FormUrlEncoded
        @POST("api/dynamic/addDynamic")
        Single<BaseBean<DynamicInfo>> addWork(
            @Field("uid") long uid,
            @Field("imageUrl") String imgUrl,
            @Field("videoUrl") String videoUrl,
            @Field("videoLength") String videoDuration,
            @Field("cover") String coverImgUrl,
            @Field("partitionId") long partitionId,
            @Field("channelId") long theme,
            @Field("tagNames") String label,
            @Field("businessType") int workType,
            @Field("workType") int businessId,
            @Field("title") String title,
            @Field("summary") String content,
            @Field("worksContent") String tagline,
            @Field("reproducedAuthority") int updateFreq,
            @Field("reproducedSource") String groupSlogan,
            @Field("waterMark") int isAddWater,
            @Field("showType") int workVisibility);
    }
}
