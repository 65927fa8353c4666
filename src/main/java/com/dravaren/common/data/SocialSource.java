/*
 * Declares like-status and like-note lookups by id and uid, and a blacklist fetch by an address
 * string.
 */
package com.dravaren.common.data;

import com.dravaren.common.bean.BlacklistInfo;
import com.dravaren.common.bean.LikeStatusInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * 社交/点赞/黑名单数据源接口
 */
public interface SocialSource {

    Single<LikeStatusInfo> fetchLikeStatus(long id, long uid);

    Single<List<BlacklistInfo>> fetchBlacklist(String addrs);

    Single<String> fetchLikeNote(long id, long uid);

}
