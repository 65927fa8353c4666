package com.evveza.personal.api;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.net.NetTransformers;
import com.evveza.personal.view.bean.Tag;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * One's profile and tag groups on the server.
 */
public class UserApi {

    private final Api api;

    private UserApi() {
        api = ServiceFactory.create(Api.class);
    }

    private static final class SingletonHolder {
        private static final UserApi instance = new UserApi();
    }

    public static UserApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The tag groups of uid, each with the child tags uid has checked.
     */
    public Single<List<Tag>> getMyTagGroups(long uid) {
        return api.getMyTagGroups(uid).compose(NetTransformers.transformBean());
    }

    /**
     * gender 0 secret, 1 male, 2 female; answers the updated user.
     */
    public Single<UserInfo> updateGender(long uid, int gender) {
        return api.updateProfile(uid, null, null, null, null, null, gender).compose(NetTransformers.transformBean());
    }

    /**
     * Changes the fields that are not null (birth as "yyyy-MM-dd", regionId a country id); answers
     * the updated user.
     */
    public Single<UserInfo> updateProfile(String avatar, long uid, String nick, String birth, String regionId,
                                          String signature) {
        return api.updateProfile(uid, avatar, nick, birth, regionId, signature, null)
                .compose(NetTransformers.transformBean());
    }

    interface Api {

        @FormUrlEncoded
        @POST("api/myTag/getMyTags")
        Single<BaseBean<List<Tag>>> getMyTagGroups(@Field("uid") long uid);

        /**
         * Null fields are left out of the form.
         */
        @FormUrlEncoded
        @POST("api/user/updateProfile")
        Single<BaseBean<UserInfo>> updateProfile(@Field("uid") long uid, @Field("avatar") String avatar,
                                                 @Field("nick") String nick, @Field("birth") String birth,
                                                 @Field("region") String region, @Field("signture") String signature,
                                                 @Field("gender") Integer gender);
    }
}
