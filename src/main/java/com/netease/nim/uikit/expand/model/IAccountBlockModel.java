/*
 * Declares the account-block calls that AccountBlockModel implements, each returning a Single that
 * yields the unwrapped server payload.
 */
package com.netease.nim.uikit.expand.model;

import com.netease.nim.uikit.expand.bean.AccountBlockBean;
import com.netease.nim.uikit.expand.bean.InvalidUsers;

import io.reactivex.Single;

import java.util.List;

public interface IAccountBlockModel {

    Single<List<AccountBlockBean>>
    setUids(String uids, long myUid);

    Single<InvalidUsers>
    getBlackListByUid(long uid);
}
