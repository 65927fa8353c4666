/*
 * Checked exception that carries the server's message and the numeric code from a failed response.
 */
package com.dravaren.common.net.errorhandle;

public class ServerException extends Exception {

    public int code;

    public ServerException(String message, int code) {
        super(message);
        this.code = code;
    }

}
