package com.welnetro.login.bean;

/**
 * Answer of api/client/getWechatUrl: the address of the customer-service WeChat QR image.
 */
public class LoginCustomerServiceBean {

    private String wechatUrl;

    public String getWechatUrl() {
        return wechatUrl;
    }
}
