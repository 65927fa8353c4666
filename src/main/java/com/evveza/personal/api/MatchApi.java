/*
 * Reads match data for one user: the paged list of users they like, with the state of each like,
 * and the notices of who blocked them. Both methods post form fields to the match endpoints
 * through the Retrofit interface Api. NetTransformers unwraps the BaseBean answer.
 */
package com.evveza.personal.api;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.net.NetTransformers;
import com.evveza.personal.view.bean.BlackListNotifyBean;
import com.evveza.personal.view.bean.FemaleLikeBean;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Matching: the users I like and how each like stands, and who blocked me.
 */
public class MatchApi {

    /**
     * This fixed page size is sent as pageSize by getLikeList, so callers choose only the page
     * number.
     */
    private static final int PAGE_SIZE = 20;

    private final Api api;

    private MatchApi() {
        api = ServiceFactory.create(Api.class);
    }

    /**
     * The instance is made on the first getInstance call, lazily and thread-safely, through class
     * loading.
     */
    private static final class SingletonHolder {
        private static final MatchApi instance = new MatchApi();
    }

    public static MatchApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * page is passed through unchanged as pageNum.
     */
    public Single<FemaleLikeBean> getLikeList(long uid, int page) {
        return api.getLikeList(uid, page, PAGE_SIZE).compose(NetTransformers.transformBean());
    }

    /**
     * The blocks of uid not told yet; asking tells them.
     */
    public Single<BlackListNotifyBean> getBlacklistNotify(long uid) {
        return api.getBlacklistNotify(uid).compose(NetTransformers.transformBean());
    }

    interface Api {

        @FormUrlEncoded
        @POST("api/match/getLikeList")
        Single<BaseBean<FemaleLikeBean>> getLikeList(@Field("uid") long uid, @Field("pageNum") int page,
                                                     @Field("pageSize") int pageSize);

        @FormUrlEncoded
        @POST("api/match/getBlacklistNotify")
        Single<BaseBean<BlackListNotifyBean>> getBlacklistNotify(@Field("uid") long uid);
    }
}
