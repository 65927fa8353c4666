package com.welnetro.login.api;

import com.welnetro.login.bean.LoginCustomerServiceBean;
import com.dravaren.common.bean.InitAfterLoginInfo;

import io.reactivex.y;

public interface LoginService {
    /**
     * The overload below also takes a firstLogin flag.
     */
    y<InitAfterLoginInfo> getInitAfterLoginInfo(long userId);
    y<LoginCustomerServiceBean> getCustomerService();
    void logout();
    y<String> getToken();
    /**
     * Here type is an int, while RegisterService.getSmsCode takes a String type.
     */
    y<String> getVerifyCode(int type);
    y<String> bindPhone(long userId, String phone, String code);
    y<InitAfterLoginInfo> getInitAfterLoginInfo(long userId, boolean firstLogin);
    y<String> loginByPhone(String phone, String code);
    y<String> verifyPhone(String phone, String code);
}
