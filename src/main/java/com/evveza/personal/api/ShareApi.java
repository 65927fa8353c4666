/*
 * Wraps the invite endpoints: fetching a user's invite info and reporting which code invited them.
 * Each method posts form fields through the Retrofit interface Api and unwraps the BaseBean answer
 * with NetTransformers, so callers subscribe only to the payload.
 */
package com.evveza.personal.api;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.net.NetTransformers;
import com.evveza.personal.view.bean.InviteInfo;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Invites: one's own invite code, and submitting the code of the friend who invited one.
 */
public class ShareApi {

    private final Api api;

    private ShareApi() {
        api = ServiceFactory.create(Api.class);
    }

    /**
     * Holder idiom: the instance is built lazily and thread-safely when getInstance first touches
     * this class.
     */
    private static final class SingletonHolder {
        private static final ShareApi instance = new ShareApi();
    }

    public static ShareApi getInstance() {
        return SingletonHolder.instance;
    }

    public Single<InviteInfo> getShareCode(long uid) {
        return api.getShareCode(uid).compose(NetTransformers.transformBean());
    }

    /**
     * uid was invited by the owner of this code.
     */
    public Single<String> addShareReport(long uid, String code) {
        // The code travels as the shareCode field; Retrofit leaves a null code out of the form.
        return api.addShareReport(uid, code).compose(NetTransformers.transformBean());
    }

    interface Api {

        @FormUrlEncoded
        @POST("api/share/getShareCode")
        Single<BaseBean<InviteInfo>> getShareCode(@Field("uid") long uid);

        @FormUrlEncoded
        @POST("api/share/addShareReport")
        Single<BaseBean<String>> addShareReport(@Field("uid") long uid, @Field("shareCode") String shareCode);
    }
}
