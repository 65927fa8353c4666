package com.welnetro.login.api;

import com.welnetro.login.bean.CountryInfo;
import com.dravaren.common.bean.UserInfo;

import io.reactivex.y;

import java.util.List;
import java.util.Map;

public interface RegisterService {
    y<Map<String, List<CountryInfo>>> getCountryMap();
    y<List<CountryInfo>> searchCountries(String searchKey);
    /**
     * The time argument goes with the phone-code request.
     */
    y<String> getSmsCode(String type, int countryId, long time);
    y<String> checkCode(String phone, String code, int countryId, String reviewId);

    /**
     * wbCode is passed through alongside the phone and the code.
     */
    y<UserInfo> loginByPhone(String phone, String wbCode, String code);
    y<String> verifyPhone(String phone, String wbCode, String code);

    /**
     * This returns a Boolean, while LoginService.bindPhone returns a String.
     */
    y<Boolean> bindPhone(long userId, String type, String code, String phone, int countryId);
    /**
     * Most arguments are positional Strings, so callers must keep this exact order.
     */
    y<UserInfo> updateUserInfo(long userId, String avatar, int gender, String birthday, String country, String province,
                  String city, String nationality, String signature, String inviteCode);
}
