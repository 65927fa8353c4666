package com.dravaren.common.data;

import com.dravaren.common.bean.DynamicInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * 动态模块本地数据源接口（SQLite）
 */
public interface DynamicLocalSource {
    Single<List<DynamicInfo>> findDynamics(int type);

    Single<List<DynamicInfo>> findDynamicsPage(int type, int page);

    Single<List<DynamicInfo>> findDynamicsWithLimit(int type, int page);

    Single<List<DynamicInfo>> findDynamicsPageRange(int type, int page, int pageSize);

    Single<Integer> deleteDynamic(long id);

    Single<Long> saveDynamic(DynamicInfo info);

    Single<Integer> updateDynamic(DynamicInfo info);

    Single<Integer> countDynamics();

    Single<Integer> countDynamicsForType(int type);

    Single<DynamicInfo> findDynamic(int id);
}
