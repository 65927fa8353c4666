/*
 * Declares one call that reports a share through a given channel.
 */
package com.dravaren.common.data;

import io.reactivex.Single;

/**
 * 分享数据源接口
 */
public interface ShareSource {

    Single<Integer> shareDynamic(long shareId, long sourceId, int channel);
}
