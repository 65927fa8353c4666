package com.welnetro.dynamic.api;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.CommentInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The likes ("dynamicLike") and comments ("comment") the signed-in user received on their
 * dynamics.
 */
public class CommentApi {

    /**
     * Received items per page.
     */
    private static final int PAGE_SIZE = 20;

    private final Api api;

    private CommentApi() {
        api = ServiceFactory.create(Api.class);
    }

    private static final class SingletonHolder {
        private static final CommentApi instance = new CommentApi();
    }

    public static CommentApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The items of this type not seen yet; the server marks them seen.
     */
    public Single<List<CommentInfo>> getComments(String type) {
        return api.getUnread(UserSession.getInstance().getUid(), type).compose(NetTransformers.transformBean());
    }

    /**
     * A page of all the items of this type, newest first.
     */
    public Single<List<CommentInfo>> getCommentPage(String type, int page) {
        return api.getPage(UserSession.getInstance().getUid(), type, page, PAGE_SIZE).compose(NetTransformers.transformBean());
    }

    interface Api {

        @FormUrlEncoded
        @POST("api/msg/getUnreadList")
        Single<BaseBean<List<CommentInfo>>> getUnread(@Field("uid") long uid, @Field("type") String type);

        @FormUrlEncoded
        @POST("api/msg/getList")
        Single<BaseBean<List<CommentInfo>>> getPage(@Field("uid") long uid, @Field("type") String type,
                                                    @Field("pageNum") int page, @Field("pageSize") int pageSize);
    }
}
