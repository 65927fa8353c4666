package com.dravaren.common.data;

import com.dravaren.common.bean.DynamicInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * 动态模块本地数据源接口（SQLite）
 */
public interface DynamicLocalSource {
    Single<List<DynamicInfo>> findDynamics(int type);

    /**
     * Drafts of business type {@code type} whose work type is {@code page}.
     */
    Single<List<DynamicInfo>> findDynamicsPage(int type, int page);

    /**
     * Page {@code page} (from 1, 20 rows) of the drafts of business type {@code type}.
     */
    Single<List<DynamicInfo>> findDynamicsWithLimit(int type, int page);

    /**
     * Page {@code pageSize} (from 1, 20 rows) of the drafts of business type {@code type} and
     * work type {@code page}.
     */
    Single<List<DynamicInfo>> findDynamicsPageRange(int type, int page, int pageSize);

    Single<Integer> deleteDynamic(long id);

    Single<Long> saveDynamic(DynamicInfo info);

    Single<Integer> updateDynamic(DynamicInfo info);

    Single<Integer> countDynamics();

    Single<Integer> countDynamicsForType(int type);

    /**
     * The newest draft of business type {@code id}.
     */
    Single<DynamicInfo> findDynamic(int id);
}
