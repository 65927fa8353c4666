package com.welnetro.kelo;

import android.app.Application;

import com.dravaren.common.StorageConfig;
import com.dravaren.common.net.errorhandle.ServerException;
import com.dravaren.common.manager.UserSession;
import com.microquation.linkedme.android.LinkedME;
import com.netease.mobsec.rjsb.watchman;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.expand.UserInfoProvider;
import com.netease.nim.uikit.expand.view.attachment.IcebreakingAttachment;
import com.netease.nim.uikit.expand.view.attachment.LikeAttachment;
import com.netease.nim.uikit.expand.view.attachment.TranslateAttachment;
import com.netease.nim.uikit.expand.view.parser.CustomAttachParser;
import com.netease.nim.uikit.expand.view.viewholder.MsgViewHolderIcebreaking;
import com.netease.nim.uikit.expand.view.viewholder.MsgViewHolderLike;
import com.netease.nim.uikit.expand.view.viewholder.MsgViewHolderTranslate;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.msg.MsgService;
import com.welnetro.dynamic.errorhandle.DynamicNonExistentException;
import com.welnetro.login.net.interceptor.NoParamsInterceptor;
import com.welnetro.login.net.interceptor.SignatureInterceptor;
import com.yizhuan.net.net.rxnet.ServiceFactory;
import com.yizhuan.xchat_android_library.utils.VersionUtils;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.sharesdk.framework.ShareSDK;

import io.reactivex.plugins.RxJavaPlugins;
import retrofit2.HttpException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;

/**
 * Starts the app: the shared config, the network layer on the API base URL setting, the stored
 * session, and the IM, share, anti-fraud, carrier one-tap and deep-link SDKs.
 */
public class KeloApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        File files = getFilesDir();
        BasicConfig.INSTANCE.init(this, getString(R.string.channel),
                new File(files, StorageConfig.imageDir), new File(files, StorageConfig.voiceDir),
                new File(getCacheDir(), StorageConfig.cacheDir));

        String baseUrl = getString(R.string.api_base_url);
        Map<String, String> signedParams = new HashMap<>();
        signedParams.put("os", "android");
        signedParams.put("appVersion", VersionUtils.getVersionName(this));
        signedParams.put("channel", BasicConfig.INSTANCE.getChannel());
        ServiceFactory.init(baseUrl, new SignatureInterceptor(signedParams), new NoParamsInterceptor());
        RxJavaPlugins.setErrorHandler(KeloApplication::onUnhandledError);

        UserSession.getInstance().restore();

        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        options.serverConfig.defaultLink = baseUrl;
        NIMClient.init(this, null, options);
        initIm();
        ShareSDK.initSDK(this);
        watchman.init(this, getString(R.string.yidun_business_id));
        CtAuth.getInstance().init(this, getString(R.string.carrier_app_id), baseUrl);
        LinkedME.getInstance(this).setHandleActivity(MiddleActivity.class.getName());
    }

    /**
     * A refused or failed request whose subscriber has no error handler was already shown (the
     * network transformers toast it), and one that its screen's lifecycle cut off before the answer
     * (CancellationException) no longer matters, so both are logged and the app goes on; any other
     * error still ends the app.
     */
    private static void onUnhandledError(Throwable error) {
        Throwable cause = error.getCause() != null ? error.getCause() : error;
        if (cause instanceof ServerException || cause instanceof IOException || cause instanceof HttpException
                || cause instanceof DynamicNonExistentException || cause instanceof CancellationException) {
            LogUtil.log("request failed: " + cause);
            return;
        }
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }

    /**
     * The IM UIKit with the app's user info, and the app's custom messages: their parser and the
     * view holders that draw them.
     */
    private void initIm() {
        NimUIKit.init(this, new UserInfoProvider());
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(TranslateAttachment.class, MsgViewHolderTranslate.class);
        NimUIKit.registerMsgItemViewHolder(LikeAttachment.class, MsgViewHolderLike.class);
        NimUIKit.registerMsgItemViewHolder(IcebreakingAttachment.class, MsgViewHolderIcebreaking.class);
    }
}
