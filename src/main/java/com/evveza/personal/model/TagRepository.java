/*
 * Loads a group's tags and creates new ones through one shared instance over a Retrofit service.
 * searchTag makes two calls in sequence. First it saves the name under groupId. Then it checks the
 * saved tag for uid, using the id and type the server returned. Only when that second call
 * succeeds is the tag marked checked and emitted; a failure in either call ends the chain with
 * that error.
 */
package com.evveza.personal.model;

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
 * The tags of one group for the older tag picker, as flat tags with the user's checks.
 */
public class TagRepository {

    private final Api api;

    /**
     * Private, so the holder below makes the one instance.
     */
    private TagRepository() {
        api = ServiceFactory.create(Api.class);
    }

    private static final class SingletonHolder {
        private static final TagRepository instance = new TagRepository();
    }

    public static TagRepository getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * groupId goes out as the parentId field.
     */
    public Single<List<Tag>> getTags(long uid, long groupId) {
        return api.getTags(uid, groupId).compose(NetTransformers.transformBean());
    }

    /**
     * Makes a tag of this name in the group and checks it for uid.
     */
    public Single<Tag> searchTag(long uid, String name, long groupId) {
        // flatMap holds the check back until save answers, because the check needs the id and type
        // the server gave the saved tag.
        return api.saveTag(uid, name, groupId).compose(NetTransformers.<Tag>transformBean())
                .flatMap(tag -> api.checkTag(uid, 1, tag.getId(), tag.getType()).compose(NetTransformers.<String>transformBean())
                        .map(done -> {
                            // The check call's String answer is ignored; the flag is set on the
                            // saved tag object itself.
                            tag.setCheck(true);
                            return tag;
                        }));
    }

    interface Api {

        @FormUrlEncoded
        @POST("api/myTag/getChildTags")
        Single<BaseBean<List<Tag>>> getTags(@Field("uid") long uid, @Field("parentId") long parentId);

        @FormUrlEncoded
        @POST("api/myTag/save")
        Single<BaseBean<Tag>> saveTag(@Field("uid") long uid, @Field("name") String name, @Field("parentId") long parentId);

        /**
         * searchTag always sends oper 1.
         */
        @FormUrlEncoded
        @POST("api/myTag/check")
        Single<BaseBean<String>> checkTag(@Field("uid") long uid, @Field("oper") int oper,
                                          @Field("tagId") long tagId, @Field("type") int type);
    }
}
