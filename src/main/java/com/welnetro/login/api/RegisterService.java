package com.welnetro.login.api;

import com.welnetro.login.bean.CountryInfo;
import com.dravaren.common.bean.UserInfo;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

/**
 * 手机号注册相关数据仓库接口
 */
public interface RegisterService {
    /**
     * Implemented by LoginRepository. Each method returns a Single of the payload type, without the
     * BaseBean wrapper that LoginApi declares.
     */
    Single<String> sendSmsCode(String phone, int smsType, long uid);

    /**
     * pwd is plain text, because the implementation encodes it before sending.
     */
    Single<UserInfo> signUp(String phone, String code, String pwd);

    Single<Map<String, List<CountryInfo>>> getCountries();

    /**
     * Most arguments are positional Strings, so callers must keep this exact order.
     */
    Single<UserInfo> updateUserInfo(long uid, String nickname, int sex,
                                    String birth, String country,
                                    String shareCode, String shareUid, String shareDynamicId,
                                    String shareActivityId, String shareChannel);

    Single<String> resetPassword(String phone, String code, String pwd);

    Single<List<CountryInfo>> getCountriesByLanguage(String language);

    /**
     * This returns a Boolean, and the server's answer is not inspected by callers.
     */
    Single<Boolean> bindPhone(long uid, String bindPhone, String code, String password, int type);

    Single<String> verifyBindCode(String oldPhone, String code, int type, String password);
}
