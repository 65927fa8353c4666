package com.dravaren.common.data;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.LikeStatusInfo;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The relation between two users that decides whether one may open the other's home page.
 */
public class BlacklistRepositoryImpl {

    private final BlacklistApi api;

    private BlacklistRepositoryImpl() {
        api = ServiceFactory.create(BlacklistApi.class);
    }

    private static final class SingletonHolder {
        private static final BlacklistRepositoryImpl instance = new BlacklistRepositoryImpl();
    }

    public static BlacklistRepositoryImpl getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The status of uid seen from the user id: 0 none, 1 or 3 blocked both ways, 2 blocked by the
     * other, 4 or 5 the user does not exist.
     */
    public Single<LikeStatusInfo> fetchLikeStatus(long id, long uid) {
        return api.getLikeStatus(id, uid).compose(NetTransformers.transformBean());
    }

    interface BlacklistApi {

        @FormUrlEncoded
        @POST("api/user/likeStatus")
        Single<BaseBean<LikeStatusInfo>> getLikeStatus(@Field("uid") long uid, @Field("targetUid") long targetUid);
    }
}
