package com.welnetro.video_card_list.model;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 实人认证: the server compares a picture of the user's video with a photo just taken.
 */
public class RealPersonAuthService {

    private static volatile RealPersonAuthService instance;
    private final AuthApi api;

    private RealPersonAuthService() {
        api = ServiceFactory.create(AuthApi.class);
    }

    public static RealPersonAuthService getInstance() {
        if (instance == null) {
            synchronized (RealPersonAuthService.class) {
                if (instance == null) {
                    instance = new RealPersonAuthService();
                }
            }
        }
        return instance;
    }

    /**
     * The server's verdict: true when the photo passes as the person of the video recordId.
     */
    public Single<Boolean> authenticate(long uid, String videoPicture, String photo, long recordId) {
        return api.authenticate(uid, videoPicture, photo, recordId).compose(NetTransformers.transformBean());
    }

    interface AuthApi {

        @FormUrlEncoded
        @POST("api/user/realPersonAuth")
        Single<BaseBean<Boolean>> authenticate(@Field("uid") long uid, @Field("videoPicture") String videoPicture,
                                               @Field("photo") String photo, @Field("recordId") long recordId);
    }
}
