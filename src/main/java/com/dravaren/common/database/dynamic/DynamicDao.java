package com.dravaren.common.database.dynamic;

import com.dravaren.common.bean.DynamicInfo;

import io.reactivex.y;

import java.util.List;

/**
 * Each queryDynamics overload adds one parameter: limit, then type, then subType; uid always comes
 * first.
 */
public interface DynamicDao {

    Long insert(DynamicInfo info);

    int update(DynamicInfo info);

    int deleteByUid(long uid);

    y<List<DynamicInfo>> queryDynamics(long uid, int page);

    y<List<DynamicInfo>> queryDynamics(long uid, int page, int limit);

    y<List<DynamicInfo>> queryDynamics(long uid, int type, int page, int limit);

    y<List<DynamicInfo>> queryDynamics(long uid, int type, int subType, int page, int limit);

    /**
     * dynamicId is an int here while uid is a long.
     */
    DynamicInfo queryDynamic(long uid, int dynamicId);

    int countByUid(long uid);

    int countByUid(long uid, int type);
}
