package com.welnetro.login.api;

import com.welnetro.login.bean.CountryInfo;
import com.dravaren.common.bean.UserInfo;

import io.reactivex.y;

import java.util.List;
import java.util.Map;

/**
 * 手机号注册相关数据仓库接口
 */
public interface RegisterService {
    /**
     * Implemented by LoginRepository. Each method returns a y of the payload type, without the
     * BaseBean wrapper that LoginApi declares.
     */
    y<String> sendSmsCode(String phone, int smsType, long backupAccount);

    /**
     * pwd is plain text, because the implementation encodes it before sending.
     */
    y<UserInfo> signUp(String phone, String code, String pwd);

    y<Map<String, List<CountryInfo>>> getCountries();

    y<UserInfo> updateUserInfo(long uid, String nickname, int sex,
                               String birth, String country,
                               String shareCode, String shareUid, String shareDynamicId,
                               String shareActivityId, String shareChannel);

    y<String> resetPassword(String phone, String code, String pwd);

    y<List<CountryInfo>> getCountriesByLanguage(String language);

    y<Boolean> bindPhone(long uid, String bindPhone, String code, String thirdPartyId, int identity);

    y<String> verifyBindCode(String oldPhone, String code, int identity, String thirdPartyId);
}
