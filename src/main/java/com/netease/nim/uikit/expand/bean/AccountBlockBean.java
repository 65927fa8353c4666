package com.netease.nim.uikit.expand.bean;

/**
 * One row of api/accountBlock/getAccountBlock; no caller reads its fields.
 */
public class AccountBlockBean {
}
