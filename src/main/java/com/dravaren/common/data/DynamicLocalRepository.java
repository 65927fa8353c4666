/*
 * Reads and writes the current user's dynamic drafts in the local database. Each query and count
 * is limited to the uid that UserSession holds. The four list queries return the DAO's Single
 * directly. Insert, update, delete, both counts and the single-draft lookup wrap one DAO call in
 * Single.create, so nothing runs until subscription, and run it inside a database transaction that
 * is marked successful only on the path that emits a result. Every result passes through
 * NetTransformers.ioToMain before it is returned.
 */
package com.dravaren.common.data;

import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.database.AppDataBase;
import com.dravaren.common.net.NetTransformers;
import com.dravaren.common.manager.UserSession;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

public class DynamicLocalRepository implements DynamicLocalSource {

    /**
     * Shared instance, created by getInstance on the first call.
     */
    private static DynamicLocalSource instance;

    /**
     * Creates the instance on the first call, checking for null again while holding the class
     * lock.
     */
    public static DynamicLocalSource getInstance() {
        if (instance == null) {
            synchronized (DynamicLocalRepository.class) {
                if (instance == null) {
                    instance = new DynamicLocalRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public Single<List<DynamicInfo>> findDynamics(int type) {
        // The uid is read when this method is called, not when the returned Single is subscribed.
        return AppDataBase.getInstance().getDynamicDao()
            .listByUidAndBusinessType(UserSession.getInstance().getUid(), type)
            .compose(NetTransformers.ioToMain());
    }

    @Override
    public Single<List<DynamicInfo>> findDynamicsPage(int type, int page) {
        return AppDataBase.getInstance().getDynamicDao()
            .listByUidBusinessTypeAndWorkType(UserSession.getInstance().getUid(), type, page)
            .compose(NetTransformers.ioToMain());
    }

    @Override
    public Single<List<DynamicInfo>> findDynamicsWithLimit(int type, int page) {
        // The offset is (page - 1) * 20 and the limit is 20, so page 1 starts at offset 0 and page
        // 3 at offset 40; page 0 would give offset -20.
        return AppDataBase.getInstance().getDynamicDao()
            .listByUidAndBusinessTypePage(UserSession.getInstance().getUid(), type, (page - 1) * 20, 20)
            .compose(NetTransformers.ioToMain());
    }

    @Override
    public Single<List<DynamicInfo>> findDynamicsPageRange(int type, int page, int pageSize) {
        // page is the work type and pageSize the page number: pageSize 2 gives offset 20 with 20
        // rows.
        return AppDataBase.getInstance().getDynamicDao()
            .listByUidBusinessTypeAndWorkTypePage(UserSession.getInstance().getUid(), type, page, (pageSize - 1) * 20, 20)
            .compose(NetTransformers.ioToMain());
    }

    @Override
    public Single<Long> saveDynamic(DynamicInfo info) {
        // doInsert emits the id of the new row.
        return Single.create((SingleOnSubscribe<Long>) emitter -> doInsert(info, emitter))
            .compose(NetTransformers.ioToMain());
    }

    /**
     * A negative row id emits an insert error without marking the transaction successful. The
     * finally block ends the transaction even if insert throws, and Single.create then passes that
     * exception to the subscriber.
     */
    private static void doInsert(DynamicInfo info, SingleEmitter<Long> emitter) throws Exception {
        AppDataBase.getInstance().beginTransaction();
        try {
            long row = AppDataBase.getInstance().getDynamicDao().insert(info);
            if (row >= 0) {
                AppDataBase.getInstance().setTransactionSuccessful();
                emitter.onSuccess(row);
            } else {
                emitter.onError(new Throwable("insert error"));
            }
        } finally {
            AppDataBase.getInstance().endTransaction();
        }
    }

    @Override
    public Single<Integer> updateDynamic(DynamicInfo info) {
        return Single.create((SingleOnSubscribe<Integer>) emitter -> doUpdate(info, emitter))
            .compose(NetTransformers.ioToMain());
    }

    private static void doUpdate(DynamicInfo info, SingleEmitter<Integer> emitter) throws Exception {
        AppDataBase.getInstance().beginTransaction();
        int row = 0;
        try {
            row = AppDataBase.getInstance().getDynamicDao().update(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A count of zero, meaning no row matched, still counts as success; only a negative count
        // is an error.
        if (row >= 0) {
            AppDataBase.getInstance().setTransactionSuccessful();
            emitter.onSuccess(row);
        } else {
            emitter.onError(new Throwable("update error"));
        }
        AppDataBase.getInstance().endTransaction();
    }

    @Override
    public Single<Integer> deleteDynamic(long id) {
        return Single.create((SingleOnSubscribe<Integer>) emitter -> doDelete(id, emitter))
            .compose(NetTransformers.ioToMain());
    }

    private static void doDelete(long id, SingleEmitter<Integer> emitter) throws Exception {
        AppDataBase.getInstance().beginTransaction();
        int row = AppDataBase.getInstance().getDynamicDao().deleteById(id);
        // Unlike update, delete needs at least one affected row, so an id that is not stored emits
        // a delete error.
        if (row > 0) {
            AppDataBase.getInstance().setTransactionSuccessful();
            emitter.onSuccess(row);
        } else {
            emitter.onError(new Throwable("delete error"));
        }
        AppDataBase.getInstance().endTransaction();
    }

    @Override
    public Single<Integer> countDynamics() {
        return Single.create((SingleOnSubscribe<Integer>) emitter -> doCountDynamics(emitter))
            .compose(NetTransformers.ioToMain());
    }

    private static void doCountDynamics(SingleEmitter<Integer> emitter) throws Exception {
        AppDataBase.getInstance().beginTransaction();

        // Here the uid is read when the Single is subscribed, unlike the list queries, which read
        // it when they are called. A count of zero is emitted as a normal result.
        int count = AppDataBase.getInstance().getDynamicDao().countByUid(UserSession.getInstance().getUid());
        AppDataBase.getInstance().setTransactionSuccessful();
        emitter.onSuccess(count);

        AppDataBase.getInstance().endTransaction();
    }

    @Override
    public Single<Integer> countDynamicsForType(int type) {
        return Single.create((SingleOnSubscribe<Integer>) emitter -> doCountDynamicsForType(type, emitter))
            .compose(NetTransformers.ioToMain());
    }

    private static void doCountDynamicsForType(int type, SingleEmitter<Integer> emitter) throws Exception {
        AppDataBase.getInstance().beginTransaction();

        int count = AppDataBase.getInstance().getDynamicDao()
            .countByUidAndBusinessType(UserSession.getInstance().getUid(), type);
        AppDataBase.getInstance().setTransactionSuccessful();
        emitter.onSuccess(count);

        AppDataBase.getInstance().endTransaction();
    }

    @Override
    public Single<DynamicInfo> findDynamic(int id) {
        return Single.create((SingleOnSubscribe<DynamicInfo>) emitter -> doFindDynamic(id, emitter))
            .compose(NetTransformers.ioToMain());
    }

    private static void doFindDynamic(int id, SingleEmitter<DynamicInfo> emitter) throws Exception {
        AppDataBase.getInstance().beginTransaction();
        DynamicInfo info = AppDataBase.getInstance().getDynamicDao()
            .getLatestByUidAndBusinessType(UserSession.getInstance().getUid(), id);
        // A missing draft becomes an error rather than an empty success, because a Single cannot
        // emit null.
        if (info != null) {
            AppDataBase.getInstance().setTransactionSuccessful();
            emitter.onSuccess(info);
        } else {
            emitter.onError(new Throwable("query error"));
        }
        AppDataBase.getInstance().endTransaction();
    }
}
