/*
 * Singleton client for user, matching, like and tag endpoints. A private Retrofit Api interface is
 * turned into a proxy once by ServiceFactory in the constructor. Each public method forwards to
 * one Api call and composes NetTransformers.transformBean(), so callers get a Single of the
 * payload rather than the BaseBean wrapper. Retrofit's Single is cold, so no request is sent until
 * the returned Single is subscribed.
 */
package com.netease.nim.uikit.expand.model;

import com.netease.nim.uikit.expand.bean.LikeMatchUnreadBean;
import com.netease.nim.uikit.expand.bean.MessageFemaleLikeCountBean;
import com.netease.nim.uikit.expand.bean.MessageLikeMeCountBean;
import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class IMModel {
    private Api api;

    /**
     * The nested holder delays creating the instance, and with it the Api proxy, until
     * getInstance() first runs.
     */
    private static final class Holder{
        private static final IMModel INSTANCE = new IMModel();
    }

    public static IMModel getInstance() {
        return Holder.INSTANCE;
    }
    private IMModel(){
        api = ServiceFactory.create(Api.class);
    }


    public Single<UserInfo> getUserInfo(String uid){

        // Concatenating with "" turns a null uid into the text null rather than throwing; a
        // non-null uid passes through unchanged.
        return api.requestUserInfo("" + uid).compose(NetTransformers.transformBean());
    }

    /**
     * Calls the same api/user/get endpoint as getUserInfo but also sends toUid as a query
     * parameter.
     */
    public Single<UserInfo> getUserInfoDistance(String uid, String toUid ){
        return api.requestUserInfoDistance(uid, toUid).compose(NetTransformers.transformBean());
    }

    public Single<String> matchTask(String uid,String toUid) {
        return api.matchTask(uid, toUid).compose(NetTransformers.transformBean());
    }

    public Single<String> blacklist(long uid,long likeUid) {
        // The type form field is always sent as 3 here; callers supply only the two user ids.
        return api.blacklist(uid, likeUid,3).compose(NetTransformers.transformBean());
    }

    /**
     * uids is sent as one form field exactly as given, so any joining of several ids happens in
     * the caller.
     */
    public Single<ArrayList<String>> getBlackAvatar(String uids) {

        return api.getBlackAvatar(uids).compose(NetTransformers.transformBean());
    }

    public Single<MessageLikeMeCountBean> getLikeMeCount(long uid) {
        return api.getLikeMeCount(uid).compose(NetTransformers.transformBean());
    }

    public Single<MessageFemaleLikeCountBean> getFemaleLikeCount(long uid) {
        return api.getFemaleLikeCount(uid).compose(NetTransformers.transformBean());
    }

    public Single<String> getSameTag(String uid,String anotherUid) {
        return api.getSameTag(uid, anotherUid).compose(NetTransformers.transformBean());
    }

    public Single<LikeMatchUnreadBean> getLikeMatchUnRead(long uid) {
        return api.getLikeMatchUnRead(uid).compose(NetTransformers.transformBean());
    }

    /**
     * Like the user lookups this is a GET, so uid and toUid travel in the query string instead of
     * a form body.
     */
    public Single<String> getLikeMatchRead(String uid, String toUid) {
        return api.getLikeMatchRead(uid, toUid).compose(NetTransformers.transformBean());
    }


    private interface Api {

        @GET("api/user/get")
        Single<BaseBean<UserInfo>> requestUserInfo(@Query("uid") String uid);

        @GET("api/user/get")
        Single<BaseBean<UserInfo>> requestUserInfoDistance(@Query("uid") String uid, @Query("toUid") String toUid);

        @FormUrlEncoded
        @POST("api/matchTask/match")
        Single<BaseBean<String>> matchTask(@Field("uid") String uid,@Field("toUid") String toUid);

        @FormUrlEncoded
        @POST("api/like/mylike")
        Single<BaseBean<String>> blacklist(@Field("uid") long uid,@Field("likeUid") long likeUid,@Field("type") int type);

        @FormUrlEncoded
        @POST("api/matchTask/getBlackList")
        Single<BaseBean<ArrayList<String>>> getBlackAvatar(@Field("uids") String uids);

        // 喜欢我的数量
        @FormUrlEncoded
        @POST("api/like/getLikeMeCount")
        Single<BaseBean<MessageLikeMeCountBean>> getLikeMeCount(@Field("uid") long uid);

        // 我喜欢的数量
        @FormUrlEncoded
        @POST("api/like/getMyLikeCount")
        Single<BaseBean<MessageFemaleLikeCountBean>> getFemaleLikeCount(@Field("uid") long uid);

        @FormUrlEncoded
        @POST("api/myTag/same")
        Single<BaseBean<String>> getSameTag(@Field("uid") String uid,@Field("anotherUid") String anotherUid);

        @FormUrlEncoded
        @POST("api/like/match/unRead")
        Single<BaseBean<LikeMatchUnreadBean>> getLikeMatchUnRead(@Field("uid") long uid);

        @GET("api/like/match/read")
        Single<BaseBean<String>> getLikeMatchRead(@Query("uid") String uid, @Query("toUid") String toUid);
    }

}
