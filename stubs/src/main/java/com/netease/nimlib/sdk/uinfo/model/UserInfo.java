/*
 * Stand-in for the NetEase IM SDK's UserInfo: what the chat screens show of an account.
 */
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

/**
 * An IM account with its display name and avatar URL.
 */
public interface UserInfo extends Serializable {

    String getAccount();

    String getName();

    String getAvatar();
}
