/*
 * Sends the user's longitude and latitude to the server and returns the reply as a Single of the
 * unwrapped string. One instance is made lazily. Its Retrofit interface comes from ServiceFactory,
 * so ServiceFactory.init must have run before the first getInstance.
 */
package com.welnetro.video_card_list.model;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reports where the user is, so that the cards can show distances.
 */
public class LocationService {

    private static volatile LocationService instance;
    private final LocationApi api;

    private LocationService() {
        api = ServiceFactory.create(LocationApi.class);
    }

    public static LocationService getInstance() {
        if (instance == null) {
            synchronized (LocationService.class) {
                // Checked again under the lock, since another thread may have made the instance
                // after the first check.
                if (instance == null) {
                    instance = new LocationService();
                }
            }
        }
        return instance;
    }

    public Single<String> reportLocation(long uid, double lng, double lat) {
        return api.reportLocation(uid, lng, lat).compose(NetTransformers.transformBean());
    }

    interface LocationApi {

        @FormUrlEncoded
        @POST("api/user/location")
        Single<BaseBean<String>> reportLocation(@Field("uid") long uid, @Field("lng") double lng, @Field("lat") double lat);
    }
}
