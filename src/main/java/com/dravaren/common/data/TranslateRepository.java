/*
 * Translates text with one form-encoded POST through a Retrofit interface, and
 * NetTransformers.transformBean unwraps the BaseBean response to a TranslateInfo. The repository
 * is a singleton built by a holder class the first time getInstance runs.
 */
package com.dravaren.common.data;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.TranslateInfo;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 翻译模块远端仓库
 */
public class TranslateRepository implements TranslateSource {

    private TranslateApi api;

    private TranslateRepository() {
        api = ServiceFactory.create(TranslateApi.class);
    }

    private static final class SingletonHolder {
        /**
         * Built once, when the holder class is first initialised.
         */
        private static final TranslateSource instance = new TranslateRepository();
    }

    public static TranslateSource getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public Single<TranslateInfo> translateText(String content, String toLang) {
        // content is sent as the query field and toLang as targetLanguage.
        return api.getTranslate(content, toLang).compose(NetTransformers.transformBean());
    }


    interface TranslateApi {

        @FormUrlEncoded
        @POST("api/translate/getTranslate")
        Single<BaseBean<TranslateInfo>> getTranslate(@Field("query") String content, @Field("targetLanguage") String toLang);
    }
}
