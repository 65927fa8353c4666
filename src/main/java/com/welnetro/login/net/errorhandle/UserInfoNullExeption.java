/*
 * Stateless Throwable that the login presenters test with instanceof to route to personal-info
 * entry.
 */
package com.welnetro.login.net.errorhandle;

public class UserInfoNullExeption extends Throwable {
}
