/*
 * Throwable signal that carries only an optional message, with no other state.
 */
package com.welnetro.login.net.errorhandle;

public class NeedLoginExeption extends Throwable {
    public NeedLoginExeption() {
    }

    public NeedLoginExeption(String message) {
        super(message);
    }

}
