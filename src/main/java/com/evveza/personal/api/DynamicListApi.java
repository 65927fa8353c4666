/*
 * Loads the paged lists of dynamics a user collected, liked or viewed. The three public getters
 * differ only in the kind string they pass to the one shared getUserActionList endpoint. Every
 * other argument goes through unchanged, and NetTransformers unwraps the BaseBean answer to a
 * list.
 */
package com.evveza.personal.api;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The dynamics a user collected, liked or viewed, newest first, as myUid sees them; status picks
 * the kind (0 all, 1 dynamics, 2 works).
 */
public class DynamicListApi {

    private final Api api;

    private DynamicListApi() {
        api = ServiceFactory.create(Api.class);
    }

    /**
     * The instance is created on the first getInstance call, through class loading, so it is lazy
     * and thread-safe without locks.
     */
    private static final class SingletonHolder {
        private static final DynamicListApi instance = new DynamicListApi();
    }

    public static DynamicListApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * myUid is the viewer and uid the owner of the list; page and size go out as pageNum and
     * pageSize, and status as the kind filter.
     */
    public Single<List<DynamicInfo>> getCollectedDynamics(long myUid, long uid, int page, int size, int status) {
        return api.getList("collect", myUid, uid, page, size, status).compose(NetTransformers.transformBean());
    }

    public Single<List<DynamicInfo>> getLikedDynamics(long myUid, long uid, int page, int size, int status) {
        return api.getList("like", myUid, uid, page, size, status).compose(NetTransformers.transformBean());
    }

    /**
     * This is the same call as the two above, with kind "view"; the arguments keep the same order.
     */
    public Single<List<DynamicInfo>> getViewHistory(long myUid, long uid, int page, int size, int status) {
        return api.getList("view", myUid, uid, page, size, status).compose(NetTransformers.transformBean());
    }

    interface Api {

        /**
         * kind: "collect", "like" or "view".
         */
        @FormUrlEncoded
        @POST("api/dynamic/getUserActionList")
        Single<BaseBean<List<DynamicInfo>>> getList(@Field("kind") String kind, @Field("myUid") long myUid,
                                                    @Field("uid") long uid, @Field("pageNum") int page,
                                                    @Field("pageSize") int pageSize, @Field("status") int status);
    }
}
