/*
 * Reports a share of a post to the server with one form-encoded POST through a Retrofit interface.
 * It returns the integer payload that NetTransformers.transformBean takes out of the BaseBean
 * response. The instance is created by getInstance on the first call.
 */
package com.dravaren.common.data;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 分享模块远端仓库
 */
public class ShareRepository implements ShareSource {

    private static ShareSource instance;
    private ShareApi api;

    public ShareRepository() {
        api = ServiceFactory.create(ShareApi.class);
    }

    public static ShareSource getInstance() {
        if (instance == null) {
            synchronized (ShareRepository.class) {
                if (instance == null) {
                    instance = new ShareRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public Single<Integer> shareDynamic(long id, long uid, int type) {
        // Arguments are sent in order as id, uid and shareChannel, whatever names the interface
        // gives them.
        return api.postShare(id, uid, type).compose(NetTransformers.transformBean());
    }


    interface ShareApi {

        @FormUrlEncoded
        @POST("api/dynamic/share")
        Single<BaseBean<Integer>> postShare(@Field("id") long id, @Field("uid") long uid, @Field("shareChannel") int type);
    }
}
