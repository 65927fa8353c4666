package com.welnetro.login.api;

import com.welnetro.login.bean.LoginCustomerServiceBean;
import com.dravaren.common.bean.InitAfterLoginInfo;

import io.reactivex.Single;

public interface LoginService {
    /**
     * Logs in again with the stored account: ticket, IM login, then user and init info.
     */
    Single<String> fetchTicket();

    Single<String> loginWithPassword(String phone, String password);

    /**
     * platForm is 1 for WeChat, 2 for QQ and 4 for Facebook.
     */
    Single<String> loginWithPlatform(int platForm);

    Single<String> loginWithUid(String uid);

    void logout();

    /**
     * The overload below defaults the loading flag to true.
     */
    Single<InitAfterLoginInfo> fetchInitInfo(long uid, boolean pro);

    Single<InitAfterLoginInfo> fetchInitInfoDefault(long uid);

    Single<LoginCustomerServiceBean> fetchCustomerService();

    Single<String> loginWithPhoneToken(String accessToken, String token);

    Single<String> autoBindPhone(long uid, String accessToken, String token);
}
