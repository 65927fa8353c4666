/*
 * Wraps the login and registration endpoints of a Retrofit interface behind the RegisterService
 * contract, as one shared instance. Each public method forwards its arguments to the matching
 * LoginApi call. It then composes a NetTransformers transformer that turns the Single<BaseBean<T>>
 * response into a Single<T>. Passwords go through PasswordEncoder before they leave the
 * repository, so callers pass them in plain form. The only state is the api proxy, built once in
 * the private constructor.
 */
package com.welnetro.login.api;

import com.welnetro.login.bean.CountryInfo;
import com.netease.mobsec.rjsb.watchman;
import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;
import com.yizhuan.xchat_android_library.utils.security.PasswordEncoder;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 手机号注册相关数据仓库
 */
public class LoginRepository implements RegisterService {
    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches InstanceHolder, and the
     * JVM's class initialization guarantees that construction happens once even across threads.
     */
    private static final class InstanceHolder {
        private static final RegisterService INSTANCE = new LoginRepository();
    }

    /**
     * Retrofit proxy for LoginApi, assigned only in the constructor and shared by every call on
     * the singleton.
     */
    private LoginApi api;

    private LoginRepository() {
        api = ServiceFactory.create(LoginApi.class);
    }

    /**
     * Typed as RegisterService, so callers depend on the interface rather than on this class.
     */
    public static RegisterService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public Single<String> sendSmsCode(String phone, int smsType, long uid) {
        return api.sendSmsCode(phone, smsType, uid)
                .compose(NetTransformers.withLoading(true));
    }

    @Override
    public Single<UserInfo> signUp(String phone, String smsCode, String pwd) {
        // A fresh token is fetched from watchman on every sign-up and posted as "yiDunToken", next
        // to the encoded password ("password") and the SMS code ("smsCode").
        String token = watchman.getToken("YOUR_YIDUN_BUSINESS_ID");
        return api.signUp(phone, smsCode, PasswordEncoder.encode(pwd), token)
                .compose(NetTransformers.withLoading(true));
    }

    /**
     * Country lists go through transformBean rather than withLoading(true). That is the only
     * difference in how these responses are unwrapped.
     */
    @Override
    public Single<Map<String, List<CountryInfo>>> getCountries() {
        return api.getCountries().compose(NetTransformers.transformBean());
    }

    @Override
    public Single<UserInfo> updateUserInfo(long uid, String nick, int gender, String birth, String region,
                                      String shareCode, String shareUid, String shareDynamicId, String shareActivityId, String shareChannel) {
        return api.updateUserInfo(uid, nick, gender, birth, region, shareCode, shareUid, shareDynamicId, shareActivityId, shareChannel).compose(NetTransformers.withLoading(true));
    }

    @Override
    public Single<String> resetPassword(String phone, String code, String pwd) {
        // The encoded password is sent as "newPwd" together with the phone and "smsCode". No uid
        // is involved.
        return api.resetPassword(phone, code, PasswordEncoder.encode(pwd))
                .compose(NetTransformers.withLoading(true));
    }

    @Override
    public Single<List<CountryInfo>> getCountriesByLanguage(String lan) {
        // Posts lan as the form field "language" and yields the bare list inside the BaseBean.
        // getCountries, by contrast, takes no argument and yields a map of lists.
        return api.getCountriesByLanguage(lan).compose(NetTransformers.transformBean());
    }

    /**
     * The password passes through PasswordEncoder, with the same encoding that signUp and
     * resetPassword apply.
     */
    @Override
    public Single<Boolean> bindPhone(long uid, String bindPhone, String code, String password, int type) {
        return api.bindPhone(uid, bindPhone, code, PasswordEncoder.encode(password), type)
                .compose(NetTransformers.withLoading(true));
    }

    /**
     * Argument order differs from bindPhone: type comes before password here, matching
     * LoginApi.verifyBindCode.
     */
    @Override
    public Single<String> verifyBindCode(String bindPhone, String code, int type, String password) {
        return api.verifyBindCode(bindPhone, code, type, PasswordEncoder.encode(password))
                .compose(NetTransformers.withLoading(true));
    }

    /**
     * Retrofit service description with paths relative to the Retrofit base URL. Every method but
     * getCountries is a form-encoded POST, and each returns a BaseBean wrapper that the repository
     * strips before handing data to callers.
     */
    interface LoginApi {
        /**
         * 发送短信验证码
         *
         * @param phone   手机号
         * @param smsType 短信类型
         */
        @FormUrlEncoded
        @POST("api/sms/code")
        Single<BaseBean<String>> sendSmsCode(@Field("phone") String phone,
                                        @Field("type") int smsType,
                                        @Field("uid") long uid);

        /**
         * 注册
         *
         * @param phone  手机号
         * @param code   短信验证码
         * @param pwd    密码
         * @param token  验证token
         */
        @FormUrlEncoded
        @POST("api/acc/signup")
        Single<BaseBean<UserInfo>> signUp(@Field("phone") String phone,
                                     @Field("smsCode") String code,
                                     @Field("password") String pwd,
                                     @Field("yiDunToken") String token);

        /**
         * 获取国家信息
         */
        @GET("api/country/get")
        Single<BaseBean<Map<String, List<CountryInfo>>>> getCountries();

        /**
         * 更新用户信息
         */
        @FormUrlEncoded
        @POST("api/user/v2/update")
        Single<BaseBean<UserInfo>> updateUserInfo(@Field("uid") long uid,
                                             @Field("nick") String nickname,
                                             @Field("gender") int sex,
                                             @Field("birth") String birth,
                                             @Field("region") String country,
                                             @Field("shareCode") String shareCode,
                                             @Field("shareUid") String shareUid,
                                             @Field("shareDynamicId") String shareDynamicId,
                                             @Field("shareActivityId") String shareActivityId,
                                             @Field("shareChannel") String shareChannel);

        /**
         * 重置密码
         */
        @FormUrlEncoded
        @POST("api/acc/pwd/reset")
        Single<BaseBean<String>> resetPassword(@Field("phone") String phone,
                                          @Field("smsCode") String code,
                                          @Field("newPwd") String pwd);

        /**
         * 获取国家信息
         * @param language  语言
         */
        @FormUrlEncoded
        @POST("api/country/getCountryByLanguage")
        Single<BaseBean<List<CountryInfo>>> getCountriesByLanguage(@Field("language") String language);

        /**
         * 绑定手机号
         *
         * @param password 密码
         * @param type     类型
         */
        @FormUrlEncoded
        @POST("api/user/bindPhone")
        Single<BaseBean<Boolean>> bindPhone(@Field("uid") long uid,
                                       @Field("bindPhone") String bindPhone,
                                       @Field("verifyCode") String code,
                                       @Field("password") String password,
                                       @Field("type") int type);

        /**
         * 验证旧手机号获取
         *
         * @param oldPhone     旧手机号
         * @param code         验证码
         * @param type         类型
         * @param password     密码
         */
        @FormUrlEncoded
        @POST("api/sms/bindVerify")
        Single<BaseBean<String>> verifyBindCode(@Field("mobile") String oldPhone,
                                           @Field("code") String code,
                                           @Field("type") int type,
                                           @Field("password") String password);
    }
}
