package com.evveza.personal.api;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.net.NetTransformers;
import com.evveza.personal.view.bean.Tag;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Picking and creating the child tags of a tag group.
 */
public class TagApi {

    private final Api api;

    private TagApi() {
        api = ServiceFactory.create(Api.class);
    }

    private static final class SingletonHolder {
        private static final TagApi instance = new TagApi();
    }

    public static TagApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The child tags of a group that uid may pick, each with whether uid has checked it.
     */
    public Single<List<Tag.ChrildTag>> fetchChildTags(long uid, long parentId) {
        return api.fetchChildTags(uid, parentId).compose(NetTransformers.transformBean());
    }

    /**
     * oper 1 checks the tag, 2 unchecks it.
     */
    public Single<String> checkTag(long uid, int oper, long tagId, int type) {
        return api.checkTag(uid, oper, tagId, type).compose(NetTransformers.transformBean());
    }

    /**
     * Creates a child tag of the group parentId; answers the new tag.
     */
    public Single<Tag.ChrildTag> saveTag(long uid, String name, long parentId) {
        return api.saveTag(uid, name, parentId).compose(NetTransformers.transformBean());
    }

    interface Api {

        @FormUrlEncoded
        @POST("api/myTag/getChildTags")
        Single<BaseBean<List<Tag.ChrildTag>>> fetchChildTags(@Field("uid") long uid, @Field("parentId") long parentId);

        @FormUrlEncoded
        @POST("api/myTag/check")
        Single<BaseBean<String>> checkTag(@Field("uid") long uid, @Field("oper") int oper,
                                          @Field("tagId") long tagId, @Field("type") int type);

        @FormUrlEncoded
        @POST("api/myTag/save")
        Single<BaseBean<Tag.ChrildTag>> saveTag(@Field("uid") long uid, @Field("name") String name,
                                                @Field("parentId") long parentId);
    }
}
