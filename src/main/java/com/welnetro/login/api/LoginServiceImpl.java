/*
 * Signs a user in by password, by a WeChat, QQ or Facebook account, or by a phone token, and
 * restores a session from a saved access token. Every route follows the same chain: get an account
 * and access token, exchange the token for a multi ticket, log into the NIM IM client with the
 * account's uid and NetEase token, then load the user's profile with loginWithUid. Each step
 * stores its result in the UserSession singleton and in PreferenceCache, and later steps read
 * those values back, so the steps must run in this order. After an IM login, a status observer
 * reacts to kicks or bans by calling logout, which clears the session and reopens LoginActivity.
 */
package com.welnetro.login.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.welnetro.login.bean.LoginCustomerServiceBean;
import com.welnetro.login.net.errorhandle.NeedBindPhoneException;
import com.welnetro.login.net.errorhandle.NeedLoginExeption;
import com.welnetro.login.net.errorhandle.UserInfoNullExeption;
import com.welnetro.login.view.activity.LoginActivity;
import com.netease.mobsec.rjsb.watchman;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.dravaren.common.bean.AccountInfo;
import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.ThirdUserInfo;
import com.dravaren.common.bean.TicketInfo;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.data.CustomerServiceManagerImpl;
import com.dravaren.common.event.IdEvent;
import com.dravaren.common.event.UserInfoEvent;
import com.dravaren.common.net.NetTransformers;
import com.dravaren.common.utils.ActivityStack;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.net.net.rxnet.ServiceFactory;
import com.yizhuan.xchat_android_library.utils.VersionUtils;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.crypto.CryptoUtils;
import com.yizhuan.xchat_android_library.utils.log.LogUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * <p> 登录管理 </p>
 *
 */
public class LoginServiceImpl implements LoginService {

    /**
     * The Retrofit interface for every server call below, built once through ServiceFactory when
     * the singleton is created.
     */
    private LoginApi api = ServiceFactory.create(LoginApi.class);
    /**
     * The ShareSDK platform picked by the latest loginWithPlatform call. It is reassigned inside
     * that call's Single before authorization starts.
     */
    private Platform platform;

    /**
     * The constructor is private, so the holder's instance is the only one.
     */
    private LoginServiceImpl() {
    }

    /**
     * The JVM initializes SingletonHolder only on the first call here, which creates exactly one
     * LoginServiceImpl.
     */
    public static LoginService getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static final LoginService instance = new LoginServiceImpl();
    }

    /**
     * Restores a session from a saved account. Without a stored access token it fails at once with
     * NeedLoginExeption and makes no network call.
     */
    @Override
    public Single<String> fetchTicket() {
        AccountInfo accountInfo = PreferenceCache.getAccountInfo();
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.getAccess_token())) {
            return Single.error(new NeedLoginExeption());
        }
        // The chain is ticket, then IM login, then profile. The two raw Function casts let the
        // String-typed steps sit in the same chain as the BaseBean step.
        return fetchMultiTicket()
                .flatMap((Function) ((Function<BaseBean<TicketInfo>, SingleSource>) response -> handleTicketResponse(response)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function) ((Function<String, SingleSource>) string -> loginAfterTicketAccount(string)))
                .flatMap((Function<String, SingleSource<? extends String>>) string -> loginAfterTicketToken(string));
    }

    /**
     * Turns a ticket response into either a login error or a stored ticket. Codes 199 and 111 end
     * the chain with NeedLoginExeption. Any other code stores response.getData() as the ticket,
     * both in the session and in preferences.
     */
    private static SingleSource handleTicketResponse(BaseBean<TicketInfo> response) throws Exception {
        if (response.getCode() == 199 || response.getCode() == 111) {//需要重新登录
            return Single.error(new NeedLoginExeption());
        } else {
            UserSession.getInstance().setTicket(response.getData());
            PreferenceCache.saveTicketInfo(response.getData());
            return Single.just("获取ticket成功");
        }
    }

    /**
     * The string from the previous step is ignored. The IM login uses the account already held by
     * UserSession.
     */
    private SingleSource loginAfterTicketAccount(String string) throws Exception {
        return loginIm(UserSession.getInstance().getAccount());
    }

    /**
     * Concatenating with "" turns the numeric uid into the string that getUserInfo expects, so uid
     * 1001 becomes "1001".
     */
    private SingleSource loginAfterTicketToken(String string) throws Exception {
        return loginWithUid(UserSession.getInstance().getUid() + "");
    }

    /**
     * Password login. Each failure path calls onError and then returns, so the emitter gets at
     * most one terminal call.
     */
    @Override
    public Single<String> loginWithPassword(String phone, String password) {
        return Single.create((SingleOnSubscribe<Object>) emitter -> {
            try {
                // Sends the phone number both as phone and as username, the password encrypted by
                // CryptoUtils, and grant type "password". blockingGet is allowed here because
                // subscribeOn(Schedulers.io()) below runs this block off the main thread.
                BaseBean<AccountInfo> tokenLogin = api.tokenLoginApi(phone, VersionUtils.getVersionName(BasicConfig.INSTANCE.getAppContext()),
                        "erban-client", phone, CryptoUtils.encrypt(password), "password", "YOUR_CLIENT_SECRET",
                        watchman.getToken("YOUR_YIDUN_BUSINESS_ID")).blockingGet();
                // The account must be stored in UserSession before fetchMultiTicket runs, because
                // fetchMultiTicket reads the access token from that session account.
                if (tokenLogin.isSuccess()) {
                    //设置为全局变量
                    UserSession.getInstance().setAccount(tokenLogin.getData());
                    PreferenceCache.saveAccountInfo(tokenLogin.getData());
                } else {
                    emitter.onError(new Throwable(tokenLogin.getMessage()));
                    return;
                }
            } catch (Exception e) {
                // Any exception from the request, including a failure inside encryption or token
                // lookup, is reported with the same generic network message.
                emitter.onError(new Throwable("网络异常，请检查网络后重试"));
                return;
            }

            // Unlike handleTicketResponse, this step checks isSuccess rather than specific codes.
            // A failed ticket fetch stops the login with the server's message.
            try {
                //获取ticket
                BaseBean<TicketInfo> ticketBean = fetchMultiTicket().blockingGet();
                if (ticketBean.isSuccess()) {
                    //设置为全局变量
                    UserSession.getInstance().setTicket(ticketBean.getData());
                    PreferenceCache.saveTicketInfo(ticketBean.getData());
                } else {
                    emitter.onError(new Throwable(ticketBean.getMessage()));
                    return;
                }
            } catch (Exception e) {
                emitter.onError(new Throwable("网络异常，请检查网络后重试"));
                return;
            }
            // The message is only a signal to move on. The next two flatMaps ignore it and run the
            // IM login, then the profile load.
            emitter.onSuccess("登录成功!");
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function) ((Function<String, SingleSource>) string -> loginAfterPasswordAccount(string)))
                .flatMap((Function<String, SingleSource<? extends String>>) string -> loginAfterPasswordToken(string));
    }

    /**
     * Same as loginAfterTicketAccount: the IM login uses the session account that the password
     * step just stored.
     */
    private SingleSource loginAfterPasswordAccount(String string) throws Exception {
        return loginIm(UserSession.getInstance().getAccount());
    }

    /**
     * Loads the profile for the uid held in the session, which the stored account provides.
     */
    private SingleSource loginAfterPasswordToken(String string) throws Exception {
        return loginWithUid(UserSession.getInstance().getUid() + "");
    }

    /**
     * Fetches the profile for the given uid. transformBean turns BaseBean<UserInfo> into the
     * UserInfo that completeLogin receives, and completeLogin decides whether login can finish.
     */
    public Single<String> loginWithUid(String uid) {
        return api.getUserInfo(uid)
                .compose(NetTransformers.transformBean())
                .flatMap((Function<UserInfo, SingleSource<? extends String>>) userInfo -> completeLogin(userInfo));
    }

    /**
     * Precondition: UserSession.getUser() must be non-null, because its InitAfterLoginInfo is read
     * first.
     */
    private SingleSource completeLogin(UserInfo userInfo) throws Exception {
        // The new profile from the server does not carry init info. The previously stored
        // InitAfterLoginInfo is copied onto it, so the bindPhone check below can still use it.
        InitAfterLoginInfo initAfterLoginInfo = UserSession.getInstance().getUser().getInitAfterLoginInfo();
        userInfo.setInitAfterLoginInfo(initAfterLoginInfo);
        // The user is saved and set in the session before the nickname check. Even a
        // UserInfoNullExeption result leaves the fetched profile stored.
        PreferenceCache.saveUserInfo(userInfo);
        //设置为全局变量
        UserSession.getInstance().setUser(userInfo);
        if (TextUtils.isEmpty(userInfo.getNick()))
            return Single.error(new UserInfoNullExeption());
        //判断是否已绑定手机号
        if ((initAfterLoginInfo != null && initAfterLoginInfo.getBindPhone() == 2) || userInfo.isBindPhone()) {
            // Login finishes when the stored init info has bindPhone value 2 or the profile
            // reports isBindPhone. Otherwise the chain ends with NeedBindPhoneException.
            return Single.create((SingleOnSubscribe<Object>) emitter -> {
                initAfterLogin(userInfo, emitter);
            }).compose(NetTransformers.ioToMain());
        } else {
            // Without any init info the exception carries 0. Otherwise it carries the stored
            // bindPhone value.
            int bindPhone = 0;
            if (initAfterLoginInfo != null) {
                bindPhone = initAfterLoginInfo.getBindPhone();
            }
            return Single.error(new NeedBindPhoneException(bindPhone));
        }
    }

    /**
     * Blocks on api.initClient inside the Single created by completeLogin. On success the new init
     * info replaces the copied one, and the user is saved, set in the session and posted as a
     * UserInfoEvent before success is emitted.
     */
    private void initAfterLogin(UserInfo userInfo, SingleEmitter emitter) throws Exception {
        BaseBean<InitAfterLoginInfo> initClientResponse = api.initClient(userInfo.getUid()).blockingGet();
        if (initClientResponse.isSuccess()) {
            //设置为全局变量
            userInfo.setInitAfterLoginInfo(initClientResponse.getData());
            PreferenceCache.saveUserInfo(userInfo);
            UserSession.getInstance().setUser(userInfo);
            RxBus.get().post(new UserInfoEvent(userInfo));
            emitter.onSuccess("获取用户信息成功");
        } else {
            // A failed init response ends the whole login chain with this error. The user saved
            // earlier in completeLogin stays stored.
            emitter.onError(new Throwable("获取用户信息失败"));
        }
    }


    /**
     * Platform codes: 1 is WeChat, 2 is QQ and 4 is Facebook. The code is also sent to the server
     * as the third-party login type.
     */
    @Override
    public Single<String> loginWithPlatform(final int platForm) {
        return Single.create((SingleOnSubscribe<Object>) emitter -> {
            // Facebook is checked first and the other codes go through the switch. The
            // error-message branch below uses the same mapping.
            if (platForm != 4) {
                switch (platForm) {
                    case 1:
                        //微信登陆
                        platform = ShareSDK.getPlatform(Wechat.NAME);
                        break;
                    case 2:
                        // QQ登录
                        platform = ShareSDK.getPlatform(QQ.NAME);
                        break;
                    default:
                        break;
                }
            } else {
                // Facebook登录
                platform = ShareSDK.getPlatform(Facebook.NAME);
            }
            //判断指定平台是否可用
            if (platform != null && platform.isClientValid()) {
                // Removes any existing authorization first, so showUser runs a fresh authorization
                // and returns current profile data.
                if (platform.isAuthValid()) {
                    //删除授权
                    platform.removeAccount(true);
                }
                // 设置平台操作回调
                platform.setPlatformActionListener(new PlatformActionListener() {
                    // ShareSDK can call back on its own thread. The emitter is completed from
                    // here, not from the create block.
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // Only the user-info action emits. A completion for any other action
                        // leaves the Single waiting.
                        if (i == Platform.ACTION_USER_INFOR) {
                            String openId = platform.getDb().getUserId();
                            String unionId = platform.getDb().get("unionid");
                            ThirdUserInfo userInfo = new ThirdUserInfo();
                            userInfo.setUserName(platform.getDb().getUserName());
                            userInfo.setUserGender(platform.getDb().getUserGender());
                            if (!TextUtils.isEmpty(platform.getDb().getUserIcon()) || "0".equals(platform.getDb().getUserIcon())) {
                                userInfo.setUserIcon(platform.getDb().getUserIcon());
                                LogUtils.d("openid --------- " + openId + "--------- unionid ------------" + unionId + platform.getDb().getUserIcon());
                            }
                            // The third-party name, gender and icon are saved to preferences. The
                            // Single emits the Platform itself, so the next step can read the
                            // openid and unionid from its database.
                            PreferenceCache.saveThirdUserInfo(userInfo);
                            emitter.onSuccess(platform);
                        }
                    }

                    // Both the error and the cancel callbacks end the chain, so a dismissed
                    // authorization screen reports "登录取消" to the subscriber.
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        emitter.onError(new Throwable("登录失败"));
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        emitter.onError(new Throwable("登录取消"));
                    }
                });
                //ssoSetting设置为false表示支持SSO授权
                platform.SSOSetting(false);
                //获取用户资料
                platform.showUser(null);
            } else {
                // Reached when the platform's client app is not valid, for example not installed.
                // The message names the platform from the same code mapping.
                String errMsg = "";
                if (platForm != 4) {
                    switch (platForm) {
                        case 1:
                            errMsg = "微信未安装";
                            break;
                        case 2:
                            errMsg = "QQ未安装";
                            break;
                        default:
                            break;
                    }
                } else {
                    errMsg = "Facebook未安装";
                }
                emitter.onError(new Throwable(errMsg));
            }
        }).flatMap((Function) ((Function<Platform, SingleSource>) platform -> loginWithThirdPlatform(platForm, platform)))
                .flatMap((Function) ((Function<String, SingleSource>) string -> loginAfterThirdAccount(string)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<String, SingleSource<? extends String>>) string -> loginAfterThirdToken(string));
    }

    /**
     * Passes the platform's user id as openid and its stored "unionid" value to thirdLogin, with
     * the platform code.
     */
    private SingleSource loginWithThirdPlatform(int platForm, Platform platform) throws Exception {
        return thirdLogin(platform.getDb().getUserId(), platform.getDb().get("unionid"), platForm);
    }

    private SingleSource loginAfterThirdAccount(String string) throws Exception {
        return loginIm(UserSession.getInstance().getAccount());
    }

    private SingleSource loginAfterThirdToken(String string) throws Exception {
        return loginWithUid(UserSession.getInstance().getUid() + "");
    }


    /**
     * Exchanges third-party ids for an app account, then fetches a ticket. It follows the same two
     * steps as the password flow, but reports exception messages as they are instead of a generic
     * text.
     */
    private Single<String> thirdLogin(String openId, String unionId, int platForm) {
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            try {
                // The platform code is sent as a string field, so code 2 is posted as type "2".
                BaseBean<AccountInfo> thirdLoginApi = api.thirdLoginApi(openId, unionId, String.valueOf(platForm), watchman.getToken("YOUR_YIDUN_BUSINESS_ID")).blockingGet();
                if (thirdLoginApi.isSuccess()) {
                    UserSession.getInstance().setAccount(thirdLoginApi.getData());
                    PreferenceCache.saveAccountInfo(thirdLoginApi.getData());
                } else {
                    emitter.onError(new Throwable(thirdLoginApi.getMessage()));
                    return;
                }
            } catch (Exception e) {
                // The exception's own message is forwarded. This can be null when the exception
                // has no message.
                emitter.onError(new Throwable(e.getMessage()));
                return;
            }
            try {
                //获取ticket
                BaseBean<TicketInfo> ticketBean = fetchMultiTicket().blockingGet();
                if (ticketBean.isSuccess()) {
                    //设置为全局变量
                    UserSession.getInstance().setTicket(ticketBean.getData());
                    PreferenceCache.saveTicketInfo(ticketBean.getData());
                } else {
                    emitter.onError(new Throwable(ticketBean.getMessage()));
                    return;
                }
            } catch (Exception e) {
                emitter.onError(new Throwable(e.getMessage()));
                return;
            }
            emitter.onSuccess("登录成功!");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取多功能ticket
     */
    private Single<BaseBean<TicketInfo>> fetchMultiTicket() {
        // Requests a ticket of type "multi". The session account must be set, because its access
        // token is read when this method is called, not when the Single subscribes.
        return api.fetchTicketApi("multi", UserSession.getInstance().getAccount().getAccess_token());
    }


    /**
     * Set only when an IM login succeeds, and cleared by logout.
     */
    private LoginInfo imLoginInfo;

    /**
     * A null account fails at once with NeedLoginExeption and makes no IM call.
     */
    private Single<String> loginIm(AccountInfo account) {
        if (account == null) {
            return Single.error(new NeedLoginExeption("没有账户信息"));
        }
        // The IM account id is the uid as a decimal string, and the password is the account's
        // NetEase token. Uid 1001 logs in as "1001".
        LoginInfo loginInfo = new LoginInfo(String.valueOf(account.getUid()), account.getNetEaseToken());
        // Subscribing on the main thread means loginNim's SDK call is made from the main thread.
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            loginNim(loginInfo, emitter);
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Completes the emitter from the NIM request callback, so the Single waits until the SDK
     * answers.
     */
    private void loginNim(final LoginInfo info, SingleEmitter emitter) {
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        // The SDK's success parameter is cast to LoginInfo and used as the stored
                        // login info.
                        handleLoginSuccess((LoginInfo) param);
                    }

                    void handleLoginSuccess(LoginInfo info) {
                        imLoginInfo = info;
                        // Notifications and mix push are turned on after every successful IM
                        // login. The mix-push result is only logged and does not affect the login.
                        NIMClient.toggleNotification(true);
                        boolean enable = true;
                        NIMClient.getService(MixPushService.class).enable(enable).setCallback(new RequestCallbackWrapper<Void>() {
                            @Override
                            public void onResult(int code, Void result, Throwable exception) {
                                LogUtils.d("onResult() called with: code = [" + code + "], result = [" + result + "], exception = [" + exception + "]");
                            }
                        });
                        // Success is emitted before the kick observer is registered, so the next
                        // chain step can start while observation is being set up.
                        emitter.onSuccess("IM登录成功");
                        observeKickStatus();
                    }

                    @Override
                    public void onFailed(int code) {
                        // Both the failure and the exception paths end the login chain, with the
                        // SDK code or the exception text in the message.
                        emitter.onError(new Throwable("IM登录失败错误码：" + code));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        emitter.onError(new Throwable("IM登录失败异常信息：" + exception.toString()));
                    }
                });
    }

    /**
     * Serves every IM login and is registered once at a time, so a kick ends the session once.
     */
    private final Observer<StatusCode> kickObserver = this::onStatusChanged;

    /**
     * 被踢监听
     */
    private void observeKickStatus() {
        // Unregistering the same kickObserver instance before registering it again keeps repeated
        // logins from stacking several observers, so each status change is handled once.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(kickObserver, false);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(kickObserver, true);
    }

    /**
     * Statuses where the SDK won't log in again by itself end the session. Other statuses may
     * trigger a manual IM re-login.
     */
    private void onStatusChanged(StatusCode status) {
        // Only FORBIDDEN and the two kick statuses post an IdEvent, with 2 and 1 respectively.
        // Every no-auto-login status, including the others, calls logout.
        if (status.wontAutoLogin()) {
            //被踢 冻结
            switch (status) {
                case FORBIDDEN:
                    RxBus.get().post(new IdEvent(2));
                    break;
                case KICKOUT:
                case KICK_BY_OTHER_CLIENT:
                    RxBus.get().post(new IdEvent(1));
                    break;
                default:
                    break;
            }
            logout();
        } else {
            // A re-login runs only when the SDK asks for one and the session account has a
            // non-zero uid. A failure is only logged, and the session is not cleared.
            if (status.shouldReLogin() && UserSession.getInstance().getAccount().getUid() != 0) {
                loginIm(UserSession.getInstance().getAccount()).subscribe(s -> {
                }, throwable -> LogUtils.d("IM relogin failed: " + throwable));
            }
        }
    }

    /**
     * Clears all login state and returns the app to the login screen. The session and IM info are
     * cleared before the IM logout and navigation.
     */
    @Override
    public void logout() {
        CustomerServiceManagerImpl.getInstance().stop();
        //清空原有数据
        UserSession.getInstance().clear();
        //清空IM信息
        imLoginInfo = null;
        //退出IM
        NIMClient.getService(AuthService.class).logout();
        //跳转到登录页
        Context context = BasicConfig.INSTANCE.getAppContext();
        if (context != null) {
            // FLAG_ACTIVITY_NEW_TASK is required because the application context is not an
            // Activity.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // LoginActivity is started before the others are finished, so the app is never left
            // without a screen. When there is no app context, only the state is cleared.
            ActivityStack.getInstance().finishAllExcept(LoginActivity.class);
        }
    }

    /**
     * ***************************** api *********************************
     */

    private interface LoginApi {

        /**
         * Exchanges an access token for a ticket of the given issue type. fetchMultiTicket always
         * passes "multi".
         */
        @GET("api/oauth/ticket")
        Single<BaseBean<TicketInfo>> fetchTicketApi(
                @retrofit2.http.Query("issue_type") String issueType,
                @retrofit2.http.Query("access_token") String token);

        /**
         * Password login sent as query parameters on a GET. The password field carries the value
         * already encrypted by CryptoUtils.
         */
        @GET("api/oauth/token")
        Single<BaseBean<AccountInfo>> tokenLoginApi(
                @retrofit2.http.Query("phone") String phone,
                @retrofit2.http.Query("version") String version,
                @retrofit2.http.Query("client_id") String client_id,
                @retrofit2.http.Query("username") String username,
                @retrofit2.http.Query("password") String password,
                @retrofit2.http.Query("grant_type") String grant_type,
                @retrofit2.http.Query("client_secret") String client_secret,
                @retrofit2.http.Query("yiDunToken") String yiDunToken
        );

        /**
         * Form-posted third-party login. The type field is the platform code as a string.
         */
        @retrofit2.http.FormUrlEncoded
        @POST("api/acc/third/login")
        Single<BaseBean<AccountInfo>> thirdLoginApi(
                @retrofit2.http.Field("openid") String openId,
                @retrofit2.http.Field("unionid") String unionId,
                @retrofit2.http.Field("type") String type,
                @retrofit2.http.Field("yiDunToken") String yiDunToken
        );

        /**
         * Profile lookup used by loginWithUid. The uid is passed as a decimal string.
         */
        @GET("api/user/get")
        Single<BaseBean<UserInfo>> getUserInfo(@retrofit2.http.Query("uid") String uid);


        /**
         * Client init for a uid. It is used inside login by initAfterLogin and outside it by
         * fetchInitInfo.
         */
        @retrofit2.http.FormUrlEncoded
        @POST("api/client/init")
        Single<BaseBean<InitAfterLoginInfo>> initClient(@retrofit2.http.Field("uid") long uid);

        /**
         * Used only by fetchCustomerService, which shows loading while it runs.
         */
        @GET("api/client/getWechatUrl")
        Single<BaseBean<LoginCustomerServiceBean>> fetchWechatUrl();

        /**
         * 三方手机号登录
         */
        @retrofit2.http.FormUrlEncoded
        @POST("api/acc/third/phone/login")
        Single<BaseBean<AccountInfo>> thirdPhoneLoginApi(@retrofit2.http.Field("accessToken") String accessToken, @retrofit2.http.Field("token") String token);

        /**
         * 自动绑定手机号
         */
        @retrofit2.http.FormUrlEncoded
        @POST("api/user/autoBindPhone")
        Single<BaseBean<String>> autoBindPhoneApi(@retrofit2.http.Field("uid") long uid, @retrofit2.http.Field("accessToken") String accessToken, @retrofit2.http.Field("token") String token);
    }

    /**
     * Fetches init info without the login chain. The pro flag chooses whether
     * NetTransformers.withLoading shows loading.
     */
    @Override
    public Single<InitAfterLoginInfo> fetchInitInfo(long uid, boolean pro) {
        return api.initClient(uid).compose(NetTransformers.withLoading(pro));
    }

    @Override
    public Single<InitAfterLoginInfo> fetchInitInfoDefault(long uid) {
        return fetchInitInfo(uid, true);
    }

    /**
     * Always passes true to withLoading.
     */
    @Override
    public Single<LoginCustomerServiceBean> fetchCustomerService() {
        return api.fetchWechatUrl().compose(NetTransformers.withLoading(true));
    }

    /**
     * Phone-token login. It follows the same account, ticket, IM and profile order as the password
     * flow, so the account is stored before fetchMultiTicket reads its token.
     */
    @Override
    public Single<String> loginWithPhoneToken(String accessToken, String token) {
        return Single.create((SingleOnSubscribe<Object>) emitter -> {
            try {
                // Both tokens go to the server as they are. A non-success response stops the chain
                // with the server's message.
                BaseBean<AccountInfo> thirdPhoneLoginApi = api.thirdPhoneLoginApi(accessToken, token).blockingGet();
                if (thirdPhoneLoginApi.isSuccess()) {
                    UserSession.getInstance().setAccount(thirdPhoneLoginApi.getData());
                    PreferenceCache.saveAccountInfo(thirdPhoneLoginApi.getData());
                } else {
                    emitter.onError(new Throwable(thirdPhoneLoginApi.getMessage()));
                    return;
                }
            } catch (Exception e) {
                // Unlike the other flows, the account-step exception is wrapped as a cause rather
                // than reduced to its message.
                emitter.onError(new Throwable(e));
                return;
            }
            try {
                //获取ticket
                BaseBean<TicketInfo> ticketBean = fetchMultiTicket().blockingGet();
                if (ticketBean.isSuccess()) {
                    //设置为全局变量
                    UserSession.getInstance().setTicket(ticketBean.getData());
                    PreferenceCache.saveTicketInfo(ticketBean.getData());
                } else {
                    emitter.onError(new Throwable(ticketBean.getMessage()));
                    return;
                }
            } catch (Exception e) {
                emitter.onError(new Throwable(e.getMessage()));
                return;
            }
            emitter.onSuccess("登录成功!");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function) ((Function<String, SingleSource>) string -> loginAfterPhoneAccount(string)))
                .flatMap((Function<String, SingleSource<? extends String>>) string -> loginAfterPhoneToken(string));

    }

    private SingleSource loginAfterPhoneAccount(String string) throws Exception {
        return loginIm(UserSession.getInstance().getAccount());
    }

    private SingleSource loginAfterPhoneToken(String string) throws Exception {
        return loginWithUid(UserSession.getInstance().getUid() + "");
    }

    /**
     * Sends the bind request with the uid and both tokens, and unwraps the response through the
     * same transformBean step that loginWithUid uses.
     */
    @Override
    public Single<String> autoBindPhone(long uid, String accessToken, String token) {
        return api.autoBindPhoneApi(uid, accessToken, token).compose(NetTransformers.transformBean());
    }
}
