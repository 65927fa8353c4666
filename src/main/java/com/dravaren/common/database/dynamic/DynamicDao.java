/*
 * Room data access for the dynamic table, filtering each read by uid and businessType and, in two
 * queries, also by workType. Room generates the implementation from these annotations. The list
 * queries return Single, so their SQL runs when the Single is subscribed. Insert, update, delete,
 * the counts and the latest lookup return plain values and run on the calling thread.
 */
package com.dravaren.common.database.dynamic;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dravaren.common.bean.DynamicInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * Local drafts in the dynamic table. Lists are newest first (by createTime); paged lists take an
 * offset and a row count; no match gives an empty list. DynamicDaoImpl implements these queries.
 */
@Dao
public interface DynamicDao {

    /**
     * ABORT makes an insert that clashes on a unique key fail with an exception instead of
     * replacing the row; the returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    Long insert(DynamicInfo info);

    /**
     * Matches the row by primary key and returns the number of rows changed, which is 0 when none
     * match.
     */
    @Update
    int update(DynamicInfo info);

    /**
     * Returns the number of rows deleted, 0 when no row has that ID.
     */
    @Query("DELETE FROM dynamic WHERE ID = :id")
    int deleteById(long id);

    @Query("SELECT * FROM dynamic WHERE uid = :uid AND businessType = :businessType ORDER BY createTime DESC")
    Single<List<DynamicInfo>> listByUidAndBusinessType(long uid, int businessType);

    @Query("SELECT * FROM dynamic WHERE uid = :uid AND businessType = :businessType AND workType = :workType ORDER BY createTime DESC")
    Single<List<DynamicInfo>> listByUidBusinessTypeAndWorkType(long uid, int businessType, int workType);

    /**
     * SQLite reads LIMIT a, b as offset a and count b; for example, offset 20 and limit 10 return
     * the 21st to 30th newest rows.
     */
    @Query("SELECT * FROM dynamic WHERE uid = :uid AND businessType = :businessType ORDER BY createTime DESC LIMIT :offset, :limit")
    Single<List<DynamicInfo>> listByUidAndBusinessTypePage(long uid, int businessType, int offset, int limit);

    @Query("SELECT * FROM dynamic WHERE uid = :uid AND businessType = :businessType AND workType = :workType ORDER BY createTime DESC LIMIT :offset, :limit")
    Single<List<DynamicInfo>> listByUidBusinessTypeAndWorkTypePage(long uid, int businessType, int workType, int offset, int limit);

    /**
     * Counts the user's rows across every businessType.
     */
    @Query("SELECT count(*) FROM dynamic WHERE uid = :uid")
    int countByUid(long uid);

    @Query("SELECT count(*) FROM dynamic WHERE uid = :uid AND businessType = :businessType")
    int countByUidAndBusinessType(long uid, int businessType);

    /**
     * The newest draft of a business type, or null.
     */
    @Query("SELECT * FROM dynamic WHERE uid = :uid AND businessType = :businessType ORDER BY createTime DESC LIMIT 0, 1")
    DynamicInfo getLatestByUidAndBusinessType(long uid, int businessType);
}
