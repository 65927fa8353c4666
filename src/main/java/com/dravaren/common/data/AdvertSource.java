/*
 * Declares the advert lookups, each returned as an RxJava Single: one advert object and three text
 * queries.
 */
package com.dravaren.common.data;

import com.dravaren.common.bean.AdvertInfo;

import io.reactivex.Single;

/**
 * 广告/推广数据源接口
 */
public interface AdvertSource {

    Single<AdvertInfo> fetchAdvert();
    Single<String> fetchText(long uid, String type);
    Single<String> fetchTextPage(long firstTriggerTime, int pageNum, int pageSize);
    Single<String> fetchTextByKey(long uid, String type);
}
