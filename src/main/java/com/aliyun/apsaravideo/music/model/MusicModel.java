/*
 * Fetches a page of music entries from the server for the signed-in user. One lazily created
 * instance holds an Api proxy built by ServiceFactory. getMusicList adds the session uid to the
 * caller's paging and name filter, posts them as form fields, and unwraps the BaseBean reply into
 * the list through NetTransformers.transformBean.
 */
package com.aliyun.apsaravideo.music.model;

import com.aliyun.apsaravideo.music.bean.MusicInfo;
import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.net.NetTransformers;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MusicModel {

    private Api api;

    private MusicModel() {
        api = ServiceFactory.create(Api.class);
    }

    /**
     * The holder class loads on the first getInstance call, so the instance and its Api proxy are
     * built once, lazily, without explicit locking.
     */
    private static final class Holder {
        private static final MusicModel INSTANCE = new MusicModel();
    }

    public static MusicModel getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取所有音乐
     *
     * @return List<MusicInfo>
     */
    public Single<List<MusicInfo>> getMusicList(int pageSize, int pageNum, String name) {
        return api.getMusicList(UserSession.getInstance().getUid(), pageSize, pageNum, name).compose(NetTransformers.transformBean());
    }


    interface Api {

        /**
         * 音乐列表
         *
         * @return List<MusicInfo>
         */
        @FormUrlEncoded
        @POST("api/music/get")
        Single<BaseBean<List<MusicInfo>>> getMusicList(@Field("uid") long uid, @Field("pageSize") int pageSize,
                                                  @Field("pageNum") int pageNum, @Field("name") String name);

    }

}
