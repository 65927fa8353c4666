package com.dravaren.common.data;

import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.LableBean;
import com.dravaren.common.bean.PartitionAndChannelBean;

import io.reactivex.Single;

import java.util.List;

/**
 * 动态模块远端数据源接口（Retrofit）
 */
public interface DynamicRemoteSource {
    Single<List<PartitionAndChannelBean>> fetchPartitions(long uid);

    Single<List<LableBean>> fetchLabels(long uid, long uid1, int page);

    Single<DynamicInfo> publishWork(long uid, String imgUrl, String videoUrl, String videoDuration,
                               String coverImgUrl, long partitionId, long theme, String label,
                               int workType, int businessId, String title, String content,
                               String tagline, int updateFreq, String groupSlogan,
                               int isAddWater, int workVisibility);

    Single<DynamicInfo> publishDynamic(long uid, String content, String imgUrl, String audioUrl, int audioDuration,
                        String videoUrl, String coverImgUrl, int mediaType, double lng, double lat,
                        String location, long partitionId, long theme, String label,
                        String scope,String conditions, String limit,
                        String items, String rewards);
}
