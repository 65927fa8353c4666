/*
 * Wraps a Retrofit API for video posts, background music, text templates and post-login init,
 * exposing each endpoint as an RxJava Single. One lazily created instance, held by an inner holder
 * class, owns the service built by ServiceFactory. The upload methods fill in the current user's
 * uid from UserSession, while the template and init calls take the uid from the caller. Every call
 * passes through a NetTransformers transformer that turns the BaseBean-wrapped response into its
 * payload type.
 */
package com.aliyun.svideo.editor.model;

import com.aliyun.apsaravideo.music.bean.MusicInfo;
import com.aliyun.svideo.editor.bean.TemplateInfo;
import com.netease.mobsec.rjsb.watchman;
import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class EditorVideoModel {
    /**
     * Built once along with the singleton, so every call shares this service proxy.
     */
    private Api api = ServiceFactory.create(Api.class);

    private EditorVideoModel() {

    }

    public static EditorVideoModel getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM loads Holder, and so builds INSTANCE, only on the first getInstance call, which
     * gives thread-safe lazy creation without locks.
     */
    private static final class Holder {
        private static final EditorVideoModel INSTANCE = new EditorVideoModel();
    }

    interface Api {
        @POST("api/video/add")
        @FormUrlEncoded
        Single<BaseBean<String>> uploadVideo(@Field("uid") long uid,
                                        @Field("url") String url,
                                        @Field("length") int length,
                                        @Field("cover") String cover,
                                        @Field("tempType") int tempType,
                                        @Field("content") String content,
                                        @Field("yiDunToken") String yiDunToken,
                                        @Field("videoType") int videoType);

        @POST("api/video/update")
        @FormUrlEncoded
        Single<BaseBean<String>> uploadNewVideo(@Field("id") long id,
                                        @Field("uid") long uid,
                                        @Field("url") String url,
                                        @Field("length") int length,
                                        @Field("cover") String cover,
                                        @Field("tempType") int tempType,
                                        @Field("content") String content);

        @POST("api/music/randomGetMusic")
        Single<BaseBean<MusicInfo>> getrandomGetMusic();

        @POST("api/textTemp/getRandomTemp")
        @FormUrlEncoded
        Single<BaseBean<TemplateInfo>> getRandomTemp(@Field("uid") long uid,
                                                @Field("type") int videoType);

        @POST("api/client/init")
        @FormUrlEncoded
        Single<BaseBean<InitAfterLoginInfo>> initAfterLogin(@Field("uid") long uid);
    }

    public Single<String> uploadVideo(String url, int length, String cover, int tempType, String content, int videoType) {
        // A new watchman token is fetched on every upload and sent as yiDunToken; uploadNewVideo
        // sends none.
        String yiDunToken = watchman.getToken("YOUR_YIDUN_BUSINESS_ID");
        return api.uploadVideo(UserSession.getInstance().getUid(), url, length, cover, tempType, content, yiDunToken, videoType)
                .compose(NetTransformers.withLoading(true));
    }
    /**
     * Posts to api/video/update with the given id ahead of the same fields as uploadVideo, minus
     * the token and videoType.
     */
    public Single<String> uploadNewVideo(long id, String url, int length, String cover, int tempType, String content) {
        return api.uploadNewVideo(id, UserSession.getInstance().getUid(), url, length, cover, tempType, content)
                .compose(NetTransformers.withLoading(true));
    }

    public Single<MusicInfo> getrandomGetMusic() {
        return api.getrandomGetMusic().compose(NetTransformers.transformBean());
    }

    /**
     * 获取随机模板
     * @param uid 用户id
     * @param videoType 模板类型
     */
    public Single<TemplateInfo> getRandomTemp(long uid, int videoType) {
        return api.getRandomTemp(uid, videoType).compose(NetTransformers.transformBean());
    }

    /**
     * Unlike the upload calls, the uid here is not read from UserSession but must be supplied by
     * the caller.
     */
    public Single<InitAfterLoginInfo> getInitAfterLogin(long uid) {
        return api.initAfterLogin(uid).compose(NetTransformers.withLoading(true));
    }
}
