package com.evveza.personal.api;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.net.NetTransformers;
import com.evveza.personal.view.bean.MyFollowOrFansBean;
import com.evveza.personal.view.bean.MyInfoBean;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The personal centre's server calls: the Me tab overview, follow and fans lists, following.
 */
public class UserCenterApi {

    /**
     * Rows per page of the follow and fans lists.
     */
    private static final int PAGE_SIZE = 20;

    private final Api api;

    private UserCenterApi() {
        api = ServiceFactory.create(Api.class);
    }

    private static final class SingletonHolder {
        private static final UserCenterApi instance = new UserCenterApi();
    }

    public static UserCenterApi getInstance() {
        return SingletonHolder.instance;
    }

    public Single<MyInfoBean> getMyInfo(long uid) {
        return api.getMyInfo(uid).compose(NetTransformers.transformBean());
    }

    /**
     * The users uid follows, seen by myUid (whether myUid follows each of them).
     */
    public Single<List<MyFollowOrFansBean>> getFollowList(long uid, long myUid, int page) {
        return api.getFollowList(uid, myUid, page, PAGE_SIZE).compose(NetTransformers.transformBean());
    }

    /**
     * The users following uid, seen by myUid; page 1 of one's own fans marks them as seen.
     */
    public Single<List<MyFollowOrFansBean>> getFansList(long uid, long myUid, int page) {
        return api.getFansList(uid, myUid, page, PAGE_SIZE).compose(NetTransformers.transformBean());
    }

    /**
     * myUid follows (or stops following) targetUid: the same follow call as the feed's.
     */
    public Single<String> updateFollow(long myUid, int targetUid, boolean follow) {
        return api.follow(myUid, targetUid, follow).compose(NetTransformers.transformBean());
    }

    interface Api {

        @FormUrlEncoded
        @POST("api/userCenter/getMyInfo")
        Single<BaseBean<MyInfoBean>> getMyInfo(@Field("uid") long uid);

        @FormUrlEncoded
        @POST("api/userCenter/getFollowList")
        Single<BaseBean<List<MyFollowOrFansBean>>> getFollowList(@Field("uid") long uid, @Field("myUid") long myUid,
                                                                 @Field("pageNum") int page, @Field("pageSize") int pageSize);

        @FormUrlEncoded
        @POST("api/userCenter/getFansList")
        Single<BaseBean<List<MyFollowOrFansBean>>> getFansList(@Field("uid") long uid, @Field("myUid") long myUid,
                                                               @Field("pageNum") int page, @Field("pageSize") int pageSize);

        @FormUrlEncoded
        @POST("api/user/follow")
        Single<BaseBean<String>> follow(@Field("uid") long uid, @Field("targetUid") long targetUid,
                                        @Field("follow") boolean follow);
    }
}
