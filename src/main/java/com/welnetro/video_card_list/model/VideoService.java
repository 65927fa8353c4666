package com.welnetro.video_card_list.model;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.LikeInfo;
import com.dravaren.common.bean.VideoInfo;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 视频卡片远端仓库: the card feed, the user's own videos and likes of videos.
 */
public class VideoService {

    private static volatile VideoService instance;
    private final VideoApi api;

    private VideoService() {
        api = ServiceFactory.create(VideoApi.class);
    }

    public static VideoService getInstance() {
        if (instance == null) {
            synchronized (VideoService.class) {
                if (instance == null) {
                    instance = new VideoService();
                }
            }
        }
        return instance;
    }

    /**
     * The user's latest video; fails when there is none.
     */
    public Single<VideoInfo.VideosBean> getMyVideo(long uid) {
        return api.getMyVideo(uid).compose(NetTransformers.transformBean());
    }

    /**
     * A page of cards for uid. type filters by gender (0 all, 1 men, 2 women); flag 1 shows only
     * reviewed videos, 2 also those in review; the same randKey keeps the same order.
     */
    public Single<List<VideoInfo>> getVideoList(long uid, int page, int type, int flag, String randKey) {
        return api.getVideoList(uid, page, type, flag, randKey).compose(NetTransformers.transformBean());
    }

    /**
     * like 1 likes the video, 0 passes it.
     */
    public Single<LikeInfo> likeVideo(long uid, long videoId, int like) {
        return api.likeVideo(uid, videoId, like).compose(NetTransformers.transformBean());
    }

    public Single<List<VideoInfo.VideosBean>> getUserVideos(long uid) {
        return api.getUserVideos(uid).compose(NetTransformers.transformBean());
    }

    interface VideoApi {

        @GET("api/video/getMyVideo")
        Single<BaseBean<VideoInfo.VideosBean>> getMyVideo(@Query("uid") long uid);

        @GET("api/video/list")
        Single<BaseBean<List<VideoInfo>>> getVideoList(@Query("uid") long uid, @Query("pageNum") int page,
                                                       @Query("type") int type, @Query("flag") int flag,
                                                       @Query("randKey") String randKey);

        @FormUrlEncoded
        @POST("api/video/like")
        Single<BaseBean<LikeInfo>> likeVideo(@Field("uid") long uid, @Field("videoId") long videoId, @Field("like") int like);

        @GET("api/video/getUserVideos")
        Single<BaseBean<List<VideoInfo.VideosBean>>> getUserVideos(@Query("uid") long uid);
    }
}
