package com.evveza.personal.api;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A user's own dynamics (businessType 1) and works (2), and liking or deleting one. The lists are
 * asked for as the signed-in user, so each item carries that user's like and collect state.
 */
public class DynamicActionApi {

    private static final int PAGE_SIZE = 20;

    private final Api api;
    /**
     * The last page loaded by {@link #loadDynamics}, by "uid:businessType".
     */
    private final Map<String, Integer> pages = new HashMap<>();

    private DynamicActionApi() {
        api = ServiceFactory.create(Api.class);
    }

    private static final class SingletonHolder {
        private static final DynamicActionApi instance = new DynamicActionApi();
    }

    public static DynamicActionApi getInstance() {
        return SingletonHolder.instance;
    }

    public Single<List<DynamicInfo>> getDynamicsByType(long uid, int size, int page, int businessType) {
        return api.getUserDynamics(uid, UserSession.getInstance().getUid(), businessType, page, size)
                .compose(NetTransformers.transformBean());
    }

    /**
     * The first page, or with loadMore the page after the last one loaded (which only counts once
     * it arrived).
     */
    public Single<List<DynamicInfo>> loadDynamics(long uid, boolean loadMore, int businessType) {
        String key = uid + ":" + businessType;
        int page = loadMore ? pageOf(key) + 1 : 1;
        return getDynamicsByType(uid, PAGE_SIZE, page, businessType)
                .doOnSuccess(list -> setPage(key, page));
    }

    private synchronized int pageOf(String key) {
        Integer page = pages.get(key);
        return page == null ? 0 : page;
    }

    private synchronized void setPage(String key, int page) {
        pages.put(key, page);
    }

    public Single<String> likeDynamic(long uid, boolean like, long dynamicId) {
        return api.like(uid, dynamicId, like).compose(NetTransformers.transformBean());
    }

    /**
     * Deletes one's own dynamic.
     */
    public Single<String> deleteDynamic(long uid, long dynamicId) {
        return api.delete(uid, dynamicId).compose(NetTransformers.transformBean());
    }

    interface Api {

        @FormUrlEncoded
        @POST("api/dynamic/getUserDynamics")
        Single<BaseBean<List<DynamicInfo>>> getUserDynamics(@Field("uid") long uid, @Field("myUid") long myUid,
                                                            @Field("businessType") int businessType,
                                                            @Field("pageNum") int page, @Field("pageSize") int pageSize);

        @FormUrlEncoded
        @POST("api/dynamic/like")
        Single<BaseBean<String>> like(@Field("uid") long uid, @Field("dynamicId") long dynamicId,
                                      @Field("like") boolean like);

        @FormUrlEncoded
        @POST("api/dynamic/delete")
        Single<BaseBean<String>> delete(@Field("uid") long uid, @Field("dynamicId") long dynamicId);
    }
}
