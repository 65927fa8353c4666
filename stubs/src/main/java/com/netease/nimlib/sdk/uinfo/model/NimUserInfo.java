/*
 * Stand-in for the NetEase IM SDK's NimUserInfo: a user profile kept by the IM server.
 */
package com.netease.nimlib.sdk.uinfo.model;

/**
 * The profile of an IM account.
 */
public interface NimUserInfo extends UserInfo {
}
