package com.welnetro.login.api;

import com.welnetro.login.bean.CountryInfo;
import com.netease.mobsec.rjsb.watchman;
import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.net.RxHelper;
import com.yizhuan.net.net.rxnet.RxNet;
import com.yizhuan.xchat_android_library.utils.security.PasswordEncoder;

import io.reactivex.y;

import java.util.List;
import java.util.Map;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.o;

/**
 * 手机号注册相关数据仓库
 */
public class LoginRepository implements RegisterService {
    /**
     * Holder idiom: the JVM initialises InstanceHolder only on the first getInstance() call, so
     * the repository and its api are created lazily and exactly once without explicit locking.
     */
    private static final class InstanceHolder {
        private static final RegisterService INSTANCE = new LoginRepository();
    }

    /**
     * Created once in the constructor. Every method below delegates to it, so the repository keeps
     * no other state.
     */
    private LoginApi api;

    private LoginRepository() {
        api = RxNet.create(LoginApi.class);
    }

    /**
     * Returns the interface type, so callers depend on RegisterService rather than on this class.
     */
    public static RegisterService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * backupAccount is sent as the "uid" form field.
     */
    @Override
    public y<String> sendSmsCode(String phone, int smsType, long backupAccount) {
        return api.sendSmsCode(phone, smsType, backupAccount)
                .a(RxHelper.handleBeanData(true));
    }

    @Override
    public y<UserInfo> signUp(String phone, String smsCode, String pwd) {
        // A fresh watchman token is fetched on every signup, before the request is built, and sent
        // as "yiDunToken". The caller passes the password in plain text, and it is encoded here
        // before leaving the app.
        String token = watchman.getToken("YOUR_YIDUN_BUSINESS_ID");
        return api.signUp(phone, smsCode, PasswordEncoder.encode(pwd), token)
                .a(RxHelper.handleBeanData(true));
    }

    /**
     * Country lists go through transformBean rather than handleBeanData(true). That is the only
     * difference in how these responses are unwrapped.
     */
    @Override
    public y<Map<String, List<CountryInfo>>> getCountries() {
        return api.getCountries().a(RxHelper.transformBean());
    }

    @Override
    public y<UserInfo> updateUserInfo(long uid, String nick, int gender, String birth, String region,
                                      String shareCode, String shareUid, String shareDynamicId, String shareActivityId, String shareChannel) {
        return api.updateUserInfo(uid, nick, gender, birth, region, shareCode, shareUid, shareDynamicId, shareActivityId, shareChannel).a(RxHelper.handleBeanData(true));
    }

    /**
     * The new password is encoded and sent as "newPwd", while the phone number is sent as "phone".
     */
    @Override
    public y<String> resetPassword(String phone, String code, String pwd) {
        return api.resetPassword(phone, code, PasswordEncoder.encode(pwd))
                .a(RxHelper.handleBeanData(true));
    }

    @Override
    public y<List<CountryInfo>> getCountriesByLanguage(String lan) {
        return api.getCountriesByLanguage(lan).a(RxHelper.transformBean());
    }

    /**
     * thirdPartyId passes through PasswordEncoder and goes out in the "password" field, with the
     * same encoding that signUp and resetPassword apply to real passwords.
     */
    @Override
    public y<Boolean> bindPhone(long uid, String bindPhone, String code, String thirdPartyId, int identity) {
        return api.bindPhone(uid, bindPhone, code, PasswordEncoder.encode(thirdPartyId), identity)
                .a(RxHelper.handleBeanData(true));
    }

    /**
     * Argument order differs from bindPhone: identity comes before thirdPartyId here, matching
     * LoginApi.verifyBindCode.
     */
    @Override
    public y<String> verifyBindCode(String bindPhone, String code, int identity, String thirdPartyId) {
        return api.verifyBindCode(bindPhone, code, identity, PasswordEncoder.encode(thirdPartyId))
                .a(RxHelper.handleBeanData(true));
    }

    interface LoginApi {
        /**
         * 发送短信验证码
         *
         * @param phone   手机号
         * @param smsType 短信类型
         */
        @e
        @o(a = "api/sms/code")
        y<BaseBean<String>> sendSmsCode(@c(a = "phone") String phone,
                                        @c(a = "type") int smsType,
                                        @c(a = "uid") long backupAccount);

        /**
         * 注册
         *
         * @param phone  手机号
         * @param code   短信验证码
         * @param pwd    密码
         * @param token  验证token
         */
        @e
        @o(a = "api/acc/signup")
        y<BaseBean<UserInfo>> signUp(@c(a = "phone") String phone,
                                     @c(a = "smsCode") String code,
                                     @c(a = "password") String pwd,
                                     @c(a = "yiDunToken") String token);

        /**
         * 获取国家信息
         */
        @f(a = "api/country/get")
        y<BaseBean<Map<String, List<CountryInfo>>>> getCountries();

        /**
         * 更新用户信息
         */
        @e
        @o(a = "api/user/v2/update")
        y<BaseBean<UserInfo>> updateUserInfo(@c(a = "uid") long uid,
                                             @c(a = "nick") String nickname,
                                             @c(a = "gender") int sex,
                                             @c(a = "birth") String birth,
                                             @c(a = "region") String country,
                                             @c(a = "shareCode") String shareCode,
                                             @c(a = "shareUid") String shareUid,
                                             @c(a = "shareDynamicId") String shareDynamicId,
                                             @c(a = "shareActivityId") String shareActivityId,
                                             @c(a = "shareChannel") String shareChannel);

        /**
         * 重置密码
         */
        @e
        @o(a = "api/acc/pwd/reset")
        y<BaseBean<String>> resetPassword(@c(a = "phone") String uid,
                                          @c(a = "smsCode") String code,
                                          @c(a = "newPwd") String pwd);

        /**
         * 获取国家信息
         * @param language  语言
         */
        @e
        @o(a = "api/country/getCountryByLanguage")
        y<BaseBean<List<CountryInfo>>> getCountriesByLanguage(@c(a = "language") String language);

        /**
         * 绑定手机号
         *
         * @param thirdPartyId 密码
         * @param identity     类型
         */
        @e
        @o(a = "api/user/bindPhone")
        y<BaseBean<Boolean>> bindPhone(@c(a = "uid") long uid,
                                       @c(a = "bindPhone") String bindPhone,
                                       @c(a = "verifyCode") String code,
                                       @c(a = "password") String thirdPartyId,
                                       @c(a = "type") int identity);

        /**
         * 验证旧手机号获取
         *
         * @param oldPhone     旧手机号
         * @param code         验证码
         * @param identity     类型
         * @param thirdPartyId 密码
         */
        @e
        @o(a = "api/sms/bindVerify")
        y<BaseBean<String>> verifyBindCode(@c(a = "mobile") String oldPhone,
                                           @c(a = "code") String code,
                                           @c(a = "type") int identity,
                                           @c(a = "password") String thirdPartyId);
    }
}
