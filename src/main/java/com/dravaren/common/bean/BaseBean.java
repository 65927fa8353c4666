package com.dravaren.common.bean;

import java.io.Serializable;

/**
 * The envelope of every server answer: code 200 is success, 199 and 111 ask for a new login.
 */
public class BaseBean<T> implements Serializable {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
