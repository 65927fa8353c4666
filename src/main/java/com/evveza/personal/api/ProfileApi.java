package com.evveza.personal.api;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.LikeInfo;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A user's home page and one's relation to that user.
 */
public class ProfileApi {

    private final Api api;

    private ProfileApi() {
        api = ServiceFactory.create(Api.class);
    }

    private static final class SingletonHolder {
        private static final ProfileApi instance = new ProfileApi();
    }

    public static ProfileApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The home page header of uid as myUid sees it (follow and fan flags, counts, intro).
     */
    public Single<UserInfo> getUserIndex(long uid, long myUid) {
        return api.getUserIndex(uid, myUid).compose(NetTransformers.transformBean());
    }

    /**
     * myUid likes (type 1) or blocks (type 3) likeUid: the IM module's call. An answer without data
     * reads as an empty LikeInfo.
     */
    public Single<LikeInfo> getLikeInfo(long myUid, long likeUid, int type) {
        Single<?> answer = api.like(myUid, likeUid, type).compose(NetTransformers.transformBean());
        return answer.map(result -> result instanceof LikeInfo ? (LikeInfo) result : new LikeInfo());
    }

    interface Api {

        @FormUrlEncoded
        @POST("api/user/index")
        Single<BaseBean<UserInfo>> getUserIndex(@Field("uid") long uid, @Field("myUid") long myUid);

        @FormUrlEncoded
        @POST("api/like/mylike")
        Single<BaseBean<LikeInfo>> like(@Field("uid") long uid, @Field("likeUid") long likeUid, @Field("type") int type);
    }
}
