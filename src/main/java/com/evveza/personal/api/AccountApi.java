/*
 * Wraps two form-encoded POST endpoints of the user service as RxJava Singles: one sets the
 * message translation switch, the other closes the account. Each public method passes its
 * arguments to the Retrofit interface Api and composes the answer through NetTransformers, so
 * callers receive the String payload instead of the BaseBean.
 */
package com.evveza.personal.api;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Account settings: the message translation switch and closing the account.
 */
public class AccountApi {

    private final Api api;

    private AccountApi() {
        api = ServiceFactory.create(Api.class);
    }

    /**
     * Holder idiom: the instance is built when getInstance first loads this class, so the JVM
     * makes creation lazy and thread-safe.
     */
    private static final class SingletonHolder {
        private static final AccountApi instance = new AccountApi();
    }

    public static AccountApi getInstance() {
        return SingletonHolder.instance;
    }

    public Single<String> updateTranslate(long uid, boolean open) {
        return api.updateTranslate(uid, open).compose(NetTransformers.transformBean());
    }

    /**
     * Closes (deactivates) the account of uid.
     */
    public Single<String> cancelAccount(long uid) {
        return api.cancelAccount(uid).compose(NetTransformers.transformBean());
    }

    interface Api {

        @FormUrlEncoded
        @POST("api/user/updateTranslate")
        Single<BaseBean<String>> updateTranslate(@Field("uid") long uid, @Field("openTranslate") boolean open);

        @FormUrlEncoded
        @POST("api/user/cancelAccount")
        Single<BaseBean<String>> cancelAccount(@Field("uid") long uid);
    }
}
