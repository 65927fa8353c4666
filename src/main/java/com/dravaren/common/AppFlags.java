/*
 * One static boolean shared by every caller in the process, with no accessors.
 */
package com.dravaren.common;

/**
 * App 级别的全局开关，默认关闭
 */
public class AppFlags {

    public static boolean enabled;
}
