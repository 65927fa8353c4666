package com.dravaren.common.data;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Exposure records of the feeds: the lists report each dynamic a person has seen.
 */
public class AdvertRepositoryImpl {

    private final AdvertApi api;

    private AdvertRepositoryImpl() {
        api = ServiceFactory.create(AdvertApi.class);
    }

    private static final class SingletonHolder {
        private static final AdvertRepositoryImpl instance = new AdvertRepositoryImpl();
    }

    public static AdvertRepositoryImpl getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Records one view of a dynamic. The callers pass the dynamic id, its business type (1 dynamic,
     * 2 work) and where it was seen (1 the list row, 2 a first sight by this user).
     */
    public Single<String> fetchTextPage(long dynamicId, int businessType, int source) {
        return api.addView(dynamicId, businessType, source).compose(NetTransformers.transformBean());
    }

    interface AdvertApi {

        @FormUrlEncoded
        @POST("api/dynamic/addView")
        Single<BaseBean<String>> addView(@Field("dynamicId") long dynamicId, @Field("businessType") int businessType,
                                         @Field("source") int source);
    }
}
