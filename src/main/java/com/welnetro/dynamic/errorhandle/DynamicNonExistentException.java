/*
 * A checked throwable that carries only a message, extending Throwable directly.
 */
package com.welnetro.dynamic.errorhandle;

// 动态不存在
public class DynamicNonExistentException extends Throwable {
    public DynamicNonExistentException(String message) {
        super(message);
    }
}
