package com.evveza.personal.model;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.VideoInfo;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The personal video card: the user's card, deleting one of their videos and whether a video may
 * be replaced.
 */
public class PersonalRepository {

    private final Api api;

    private PersonalRepository() {
        api = ServiceFactory.create(Api.class);
    }

    private static final class SingletonHolder {
        private static final PersonalRepository instance = new PersonalRepository();
    }

    public static PersonalRepository getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The card of user uid: the user, their videos and their tags.
     */
    public Single<VideoInfo> getVideoInfo(long uid) {
        return api.getVideoInfo(uid).compose(NetTransformers.transformBean());
    }

    /**
     * Deletes video videoId of user uid.
     */
    public Single<String> getRelation(long uid, long videoId) {
        return api.deleteVideo(uid, videoId).compose(NetTransformers.transformBean());
    }

    /**
     * True while a video of uid is in review, when none may be replaced.
     */
    public Single<Boolean> getStatus(long uid) {
        return api.getStatus(uid).compose(NetTransformers.transformBean());
    }

    interface Api {

        @GET("api/video/getVideoInfo")
        Single<BaseBean<VideoInfo>> getVideoInfo(@Query("uid") long uid);

        @FormUrlEncoded
        @POST("api/video/delete")
        Single<BaseBean<String>> deleteVideo(@Field("uid") long uid, @Field("videoId") long videoId);

        @GET("api/video/replaceStatus")
        Single<BaseBean<Boolean>> getStatus(@Query("uid") long uid);
    }
}
