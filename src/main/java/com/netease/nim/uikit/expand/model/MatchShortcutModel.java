/*
 * Singleton client that fetches a user's shortcut list with one form POST. A holder class builds
 * the instance on the first getInstance() call, and its constructor creates the Retrofit proxy.
 * getShortcut unwraps the BaseBean response into a Single of ShortcutBean items.
 */
package com.netease.nim.uikit.expand.model;

import com.netease.nim.uikit.expand.bean.ShortcutBean;
import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MatchShortcutModel {

    private static final class Holder {
        private static final MatchShortcutModel INSTANCE = new MatchShortcutModel();
    }

    public static MatchShortcutModel getInstance() {
        return Holder.INSTANCE;
    }

    private MatchShortcutModel() {
        api = ServiceFactory.create(Api.class);
    }

    /**
     * Declared after the constructor but still assigned in it; set once and only read afterwards.
     */
    private Api api;

    /**
     * No request is sent until the returned Single is subscribed.
     */
    public Single<List<ShortcutBean>> getShortcut(long uid) {
        return api.getShortcut(uid).compose(NetTransformers.transformBean());
    }

    private interface Api {
        @FormUrlEncoded
        @POST("api/dictionaries/shortcut")
        Single<BaseBean<List<ShortcutBean>>> getShortcut(@Field("uid") long uid);
    }

}
