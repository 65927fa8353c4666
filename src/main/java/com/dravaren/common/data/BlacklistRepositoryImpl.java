package com.dravaren.common.data;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.BlacklistInfo;
import com.dravaren.common.bean.LikeStatusInfo;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Likes and blocks between two users, from the server.
 */
public class BlacklistRepositoryImpl implements SocialSource {

    private final Api api;

    private BlacklistRepositoryImpl() {
        api = ServiceFactory.create(Api.class);
    }

    private static final class SingletonHolder {
        private static final BlacklistRepositoryImpl INSTANCE = new BlacklistRepositoryImpl();
    }

    public static BlacklistRepositoryImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Blocks between user id and user uid: 0 none, 1 id blocked uid, 2 uid blocked id, 3 both,
     * 4 or 5 uid does not exist.
     */
    @Override
    public Single<LikeStatusInfo> fetchLikeStatus(long id, long uid) {
        return api.fetchLikeStatus(id, uid).compose(NetTransformers.transformBean());
    }

    /**
     * The users behind a comma-separated list of uids, for the blacklist screen.
     */
    @Override
    public Single<List<BlacklistInfo>> fetchBlacklist(String uids) {
        return api.fetchBlacklist(uids).compose(NetTransformers.transformBean());
    }

    /**
     * User id takes back its block of user uid.
     */
    @Override
    public Single<String> fetchLikeNote(long id, long uid) {
        return api.removeBlock(id, uid).compose(NetTransformers.transformBean());
    }

    interface Api {

        @FormUrlEncoded
        @POST("api/user/getBlacklist")
        Single<BaseBean<List<BlacklistInfo>>> fetchBlacklist(@Field("uids") String uids);

        @FormUrlEncoded
        @POST("api/like/removeBlack")
        Single<BaseBean<String>> removeBlock(@Field("uid") long uid, @Field("likeUid") long likeUid);

        @FormUrlEncoded
        @POST("api/like/getLikeStatus")
        Single<BaseBean<LikeStatusInfo>> fetchLikeStatus(@Field("uid") long uid, @Field("likeUid") long likeUid);
    }
}
