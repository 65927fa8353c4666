/*
 * Wraps two form-POST account-block endpoints behind IAccountBlockModel as a lazily created
 * singleton. The constructor builds a Retrofit Api proxy through ServiceFactory once. Each public
 * method forwards its arguments to the matching Api call and composes
 * NetTransformers.transformBean(), which turns the Single of a BaseBean wrapper into a Single of
 * its payload.
 */
package com.netease.nim.uikit.expand.model;

import com.netease.nim.uikit.expand.bean.AccountBlockBean;
import com.netease.nim.uikit.expand.bean.InvalidUsers;
import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class AccountBlockModel implements IAccountBlockModel {

    /**
     * The holder class is loaded only on the first getInstance() call, so the instance and its Api
     * proxy are built once, lazily and without explicit locking.
     */
    private static final class Holder{
        private static final IAccountBlockModel INSTANCE = new AccountBlockModel();
    }

    public static IAccountBlockModel getInstance() {
        return Holder.INSTANCE;
    }

    private Api api;

    private AccountBlockModel(){
        api = ServiceFactory.create(Api.class);
    }

    @Override
    public Single<List<AccountBlockBean>> setUids(String uids, long myUid) {
        // uids goes out as a single form field exactly as given, together with myUid.
        return api.setUids(uids, myUid).compose(NetTransformers.transformBean());
    }

    @Override
    public Single<InvalidUsers> getBlackListByUid(long uid) {
        return api.getBlackListByUid(uid).compose(NetTransformers.transformBean());
    }

    interface Api {
        @FormUrlEncoded
        @POST("/api/accountBlock/getAccountBlock")
        Single<BaseBean<List<AccountBlockBean>>>
        setUids(@Field("uids") String uids, @Field("myUid") long myUid);

        @FormUrlEncoded
        @POST("api/matchTask/getBlackListByUid")
        Single<BaseBean<InvalidUsers>>
        getBlackListByUid(@Field("uid") long uid);
    }

}
