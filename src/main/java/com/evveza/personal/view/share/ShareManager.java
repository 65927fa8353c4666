/*
 * Wraps a ShareSDK share as an RxJava Single that emits a success message, or signals an error on
 * failure or cancel. getInstance returns one instance, created lazily through a holder class.
 * shareContent builds ShareParams from the bean according to the platform name. WeChat, QQ, QZone
 * and Line get an image path; Facebook gets a webpage share whose URL carries the current user's
 * shareUid. A listener is then installed on the platform and share is called, but nothing happens
 * until the Single is subscribed.
 */
package com.evveza.personal.view.share;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.line.Line;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dravaren.common.bean.WebJsBeanInfo;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.HashMap;

public class ShareManager implements ShareProvider {


    interface ShareCallback {
    }

    private final ShareCallback callback;

    /**
     * The constructor is private, so the only instance is the one held by InstanceHolder.
     */
    private ShareManager() {
        callback = ServiceFactory.create(ShareCallback.class);
    }

    public static ShareProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Class initialisation runs once, on the first getInstance call, which creates the single
     * instance.
     */
    private static final class InstanceHolder {
        public static final ShareProvider INSTANCE = new ShareManager();
    }


    /**
     * Entry point for the interface; it always passes the image URL unchanged, without the https
     * rewrite.
     */
    @Override
    public Single<String> share(final WebJsBeanInfo.DataBean bean, final Platform platform, final String platformName) {
        return shareContent(bean, platform, false, platformName);

    }

    public Single<String> shareContent(final WebJsBeanInfo.DataBean bean, final Platform platform, final boolean isHttpsImage, final String platformName) {
        return Single.create(new SingleOnSubscribe<String>() {

            @Override
            public void subscribe(final SingleEmitter<String> emitter) throws Exception {
                // A missing bean or platform fails the Single at once, without reaching ShareSDK.
                if (null == bean || null == platform) {
                    emitter.onError(new Throwable("分享失败，请重试"));
                    return;
                }
                Platform.ShareParams sp = new Platform.ShareParams();
                String url = bean.getShowUrl();
                String addParam = "shareUid=" + UserSession.getInstance().getUid();
                // Picks the separator for shareUid: "a/b" and "a/b?" both become "a/b?shareUid=7",
                // and "a/b?x=1" becomes "a/b?x=1&shareUid=7". Only the Facebook branch uses the
                // result.
                url = url.contains("?") ? (url.endsWith("?") ? url + addParam : url + "&" + addParam) : url + "?" + addParam;
                if (platformName.equals(Wechat.NAME)) { //微信好友
                    sp.setImagePath(bean.getImgPath());// 确保SDcard下面存在此张图片
                    sp.setShareType(Platform.SHARE_IMAGE);
                } else if (platformName.equals(WechatMoments.NAME)) { //微信朋友圈
                    sp.setImagePath(bean.getImgPath());// 确保SDcard下面存在此张图片
                    sp.setShareType(Platform.SHARE_IMAGE);
                } else if (platformName.equals(QQ.NAME)) {  //qq
                    sp.setImagePath(bean.getImgPath());
                } else if (platformName.equals(QZone.NAME)) {  //空间
                    sp.setImagePath(bean.getImgPath());
                } else if (platformName.equals(Line.NAME)) { //Line
                    sp.setImagePath(bean.getImgPath());
                } else if (platformName.equals(Facebook.NAME)) { //facebook
                    if (isHttpsImage) {
                        sp.setImageUrl(bean.getImgUrl().replace("http:", "https:"));
                    } else {
                        sp.setImageUrl(bean.getImgUrl());
                    }
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setUrl(url);

                } else {
                    sp.setImagePath(bean.getImgPath());// 确保SDcard下面存在此张图片
                    sp.setShareType(Platform.SHARE_IMAGE);
                }

                // The listener is set before share so that this call's callbacks reach this
                // emitter.
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                        String url = bean.getLink();
                        if (!url.contains("?")) {
                            String shareUrl = url + "?shareUid=" + UserSession.getInstance().getUid();
                        }

                        // Completion always emits the same success message.
                        emitter.onSuccess("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        // Both error and cancel surface as onError and differ only in the message
                        // text.
                        emitter.onError(new Throwable("分享失败，请重试"));
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        emitter.onError(new Throwable("分享取消"));
                    }
                });
                platform.share(sp);
            }
        });
    }

}
