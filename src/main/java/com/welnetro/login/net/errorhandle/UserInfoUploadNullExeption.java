/*
 * Stateless Throwable that the login presenters test with instanceof to route to the upload
 * screen.
 */
package com.welnetro.login.net.errorhandle;

public class UserInfoUploadNullExeption extends Throwable {
}
