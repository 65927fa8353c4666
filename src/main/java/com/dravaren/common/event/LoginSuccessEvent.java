package com.dravaren.common.event;

/**
 * Posted when a sign-up ends in a login.
 */
public class LoginSuccessEvent {
}
