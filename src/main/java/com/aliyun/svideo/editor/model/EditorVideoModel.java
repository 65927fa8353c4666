package com.aliyun.svideo.editor.model;

import com.aliyun.apsaravideo.music.bean.MusicInfo;
import com.aliyun.svideo.editor.bean.TemplateInfo;
import com.netease.mobsec.rjsb.watchman;
import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.y;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.o;

/**
 * Single shared instance. The Api proxy is built once with it and reused by every call.
 */
public class EditorVideoModel {
    private Api api = ServiceFactory.create(Api.class);

    private EditorVideoModel() {

    }

    public static EditorVideoModel getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * INSTANCE is built on the first getInstance call, and class initialization makes that
     * thread-safe without locking.
     */
    private static final class Holder {
        private static final EditorVideoModel INSTANCE = new EditorVideoModel();
    }

    interface Api {
        @o(a = "api/video/add")
        @e
        y<BaseBean<String>> uploadVideo(@c(a = "uid") long uid,
                                        @c(a = "url") String url,
                                        @c(a = "length") int length,
                                        @c(a = "cover") String cover,
                                        @c(a = "tempType") int tempType,
                                        @c(a = "content") String content,
                                        @c(a = "yiDunToken") String yiDunToken,
                                        @c(a = "videoType") int videoType);

        @o(a = "api/video/update")
        @e
        y<BaseBean<String>> uploadNewVideo(@c(a = "id") long id,
                                        @c(a = "uid") long uid,
                                        @c(a = "url") String url,
                                        @c(a = "length") int length,
                                        @c(a = "cover") String cover,
                                        @c(a = "tempType") int tempType,
                                        @c(a = "content") String content);

        @o(a = "api/music/randomGetMusic")
        y<BaseBean<MusicInfo>> getrandomGetMusic();

        @o(a = "api/textTemp/getRandomTemp")
        @e
        y<BaseBean<TemplateInfo>> getRandomTemp(@c(a = "uid") long uid,
                                                @c(a = "type") int videoType);

        @o(a = "api/client/init")
        @e
        y<BaseBean<InitAfterLoginInfo>> initAfterLogin(@c(a = "uid") long uid);
    }

    public y<String> uploadVideo(String url, int length, String cover, int tempType, String content, int videoType) {
        // A fresh token is fetched on every upload. Only this request carries one; uploadNewVideo
        // sends none.
        String yiDunToken = watchman.getToken("YOUR_YIDUN_BUSINESS_ID");
        // The uid is read from the session when the call is made, not passed by the caller.
        return api.uploadVideo(UserSession.getInstance().getUid(), url, length, cover, tempType, content, yiDunToken, videoType)
                .a(NetTransformers.withLoading(true));
    }
    /**
     * This updates the video with the given id and takes no videoType, unlike uploadVideo.
     */
    public y<String> uploadNewVideo(long id, String url, int length, String cover, int tempType, String content) {
        return api.uploadNewVideo(id, UserSession.getInstance().getUid(), url, length, cover, tempType, content)
                .a(NetTransformers.withLoading(true));
    }

    public y<MusicInfo> getrandomGetMusic() {
        return api.getrandomGetMusic().a(NetTransformers.transformBean());
    }

    /**
     * 获取随机模板
     * @param uid 用户id
     * @param videoType 模板类型
     */
    public y<TemplateInfo> getRandomTemp(long uid, int videoType) {
        // Unlike the upload calls, the caller supplies the uid here.
        return api.getRandomTemp(uid, videoType).a(NetTransformers.transformBean());
    }

    public y<InitAfterLoginInfo> getInitAfterLogin(long uid) {
        return api.initAfterLogin(uid).a(NetTransformers.withLoading(true));
    }
}
