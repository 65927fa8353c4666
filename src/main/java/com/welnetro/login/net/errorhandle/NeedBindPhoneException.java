package com.welnetro.login.net.errorhandle;

/**
 * Raised when a logged-in account has no bound phone. type carries the bindPhone value of the init
 * info (0 when there is none), and the login screens pass it on to BindPhoneActivity.
 */
public class NeedBindPhoneException extends Throwable {

    private final int type;

    public NeedBindPhoneException(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
