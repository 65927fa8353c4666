/*
 * Maps DynamicInfo objects to rows of the SQLite table `dynamic` and back, on top of Room's
 * RoomDatabase. Writes go through three statement holders built once in the constructor: an insert
 * adapter, an update adapter and a shared delete statement, each run inside its own transaction.
 * Reads select rows by uid and businessType, some also by workType, with the largest createTime
 * first. Four list queries return RxJava Singles that touch the table only when subscribed, while
 * the two counts and the latest-row lookup run at once on the caller's thread. The 59 columns must
 * be bound in the same order as the column lists of both write statements and are read back by
 * name in every query.
 */
package com.dravaren.common.database.dynamic;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dravaren.common.bean.DynamicInfo;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 动态
 *
 */

public final class DynamicDaoImpl implements DynamicDao {
    /**
     * Builds the three write helpers against the passed database and keeps the database for the
     * read methods. Each helper supplies its SQL text through createQuery, so the constructor only
     * wires objects together and does no table access. All helpers share the one RoomDatabase, so
     * inserts, updates, deletes and queries act on the same store.
     */
    public DynamicDaoImpl(RoomDatabase database) {
        this.database = database;
        // Insert helper: its bind copies one DynamicInfo into the 59 placeholders and its
        // createQuery gives the INSERT text. Only insert() uses it, through insertAndReturnId.
        this.insertAdapter = new EntityInsertionAdapter<DynamicInfo>(database) {

            // Called once per inserted entity, after the statement has been acquired and before it
            // runs. Position n must line up with the nth name in the column list of createQuery; a
            // shift of one would store, say, uid in the nick column.
            @Override
            public void bind(SupportSQLiteStatement statement, DynamicInfo entity) {
                // Position 1 feeds nullif(?, 0) in the INSERT, so an id of 0 is written as NULL
                // while any other id, such as 42, is written as given. The row id SQLite then
                // reports is what insert() returns.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getUid());
                // bindString rejects null, so every nullable String column checks first and binds
                // SQL NULL instead. The readers get that back from getString as null, so a null
                // nick is still null after a round trip.
                if (entity.getNick() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getNick());
                }
                if (entity.getContent() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getContent());
                }
                // Numeric values go straight through bindLong with no null branch; an int status
                // of 3 widens to the long 3 and is stored as the integer 3.
                statement.bindLong(5, entity.getStatus());
                statement.bindLong(6, entity.getLikeCount());
                statement.bindLong(7, entity.getCommentCount());
                // createTime is the sort key of every list query and of the latest-row lookup;
                // rows with larger values come out first.
                statement.bindLong(8, entity.getCreateTime());
                statement.bindLong(9, entity.getType());
                statement.bindLong(10, entity.getGender());
                // age is stored as text, not a number, so it takes the nullable String branch like
                // nick and content.
                if (entity.getAge() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getAge());
                }
                if (entity.getNationality() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getNationality());
                }
                if (entity.getSex() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getSex());
                }
                // Booleans are stored as integers: true binds 1 and false binds 0. The readers
                // turn any non-zero value back into true.
                statement.bindLong(14, entity.isLike() ? 1L : 0L);
                statement.bindLong(15, entity.isMatch() ? 1L : 0L);
                if (entity.getAvatar() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getAvatar());
                }
                if (entity.getNationalFlag() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getNationalFlag());
                }
                if (entity.getPublishTime() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getPublishTime());
                }
                if (entity.getVoiceUrl() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getVoiceUrl());
                }
                // voiceLength is numeric and bound as a long, while the voice URL before it is
                // nullable text.
                statement.bindLong(20, entity.getVoiceLength());
                if (entity.getVideoUrl() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getVideoUrl());
                }
                if (entity.getCover() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getCover());
                }
                if (entity.getUserLanguage() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getUserLanguage());
                }
                if (entity.getTranslateContent() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getTranslateContent());
                }
                if (entity.getDateStr() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getDateStr());
                }
                if (entity.getDay() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getDay());
                }
                // uploadFlag and tempType are plain numbers with no null case; they are written
                // exactly as the getters return them.
                statement.bindLong(27, entity.getUploadFlag());
                statement.bindLong(28, entity.getTempType());
                if (entity.getVideoContent() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getVideoContent());
                }
                // channelId and partitionId are bound as longs here and read back with getLong, so
                // values beyond the int range keep their full width.
                statement.bindLong(30, entity.getChannelId());
                statement.bindLong(31, entity.getPartitionId());
                if (entity.getPartitionName() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, entity.getPartitionName());
                }
                if (entity.getChannelName() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, entity.getChannelName());
                }
                statement.bindLong(34, entity.getCollectCount());
                statement.bindLong(35, entity.getShareCount());
                // follow and collect use the same 1 or 0 encoding as like and match.
                statement.bindLong(36, entity.isFollow() ? 1L : 0L);
                statement.bindLong(37, entity.isCollect() ? 1L : 0L);
                statement.bindLong(38, entity.getVideoId());
                // businessType is the column that every list, page, count and latest query filters
                // on, so the value written here decides which of those reads can see the row.
                statement.bindLong(39, entity.getBusinessType());
                if (entity.getTitle() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, entity.getTitle());
                }
                if (entity.getSummary() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, entity.getSummary());
                }
                if (entity.getWorksContent() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, entity.getWorksContent());
                }
                // workType is the extra filter of the two workType list queries; a row is listed
                // there only when this value equals the requested workType.
                statement.bindLong(43, entity.getWorkType());
                statement.bindLong(44, entity.getReproducedAuthority());
                if (entity.getReproducedSource() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getReproducedSource());
                }
                statement.bindLong(46, entity.getWaterMark());
                if (entity.getTypeName() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.getTypeName());
                }
                if (entity.getVideoLengthName() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, entity.getVideoLengthName());
                }
                statement.bindLong(49, entity.getReprintType());
                statement.bindLong(50, entity.getWorksContentLength());
                statement.bindLong(51, entity.getPlayNum());
                statement.bindLong(52, entity.getViewCount());
                statement.bindLong(53, entity.getBarrageNum());
                // workId is text, unlike id and videoId, so it can be null and takes the bindNull
                // branch.
                if (entity.getWorkId() == null) {
                    statement.bindNull(54);
                } else {
                    statement.bindString(54, entity.getWorkId());
                }
                statement.bindLong(55, entity.getFansNum());
                if (entity.getImageUrls() == null) {
                    statement.bindNull(56);
                } else {
                    statement.bindString(56, entity.getImageUrls());
                }
                if (entity.getTags() == null) {
                    statement.bindNull(57);
                } else {
                    statement.bindString(57, entity.getTags());
                }
                statement.bindLong(58, entity.getProgress());
                // showType fills position 59, the last placeholder. A new column needs a new name
                // in createQuery, a bind here at the matching position, the same in the update
                // adapter, and a read in all five query mappers.
                statement.bindLong(59, entity.getShowType());
            }

            // INSERT OR ABORT: on a constraint conflict, such as an id already in the table,
            // SQLite undoes this statement and it fails, so insert() ends its transaction rolled
            // back. Nothing from that insert() call is kept. The column names are back-quoted because some of them,
            // like `like` and `match`, are SQL keywords.
            @Override
            public String createQuery() {
                // Fifty-nine placeholders follow the 59 column names, the first wrapped in nullif
                // so an id of 0 becomes NULL; for id 0 the stored key is whatever SQLite assigns,
                // and for id 7 it is 7.
                return "INSERT OR ABORT INTO `dynamic`(`id`,`uid`,`nick`,`content`,`status`,`likeCount`,`commentCount`,`createTime`,`type`,`gender`,`age`,`nationality`,`sex`,`like`,`match`,`avatar`,`nationalFlag`,`publishTime`,`voiceUrl`,`voiceLength`,`videoUrl`,`cover`,`userLanguage`,`translateContent`,`dateStr`,`day`,`uploadFlag`,`tempType`,`videoContent`,`channelId`,`partitionId`,`partitionName`,`channelName`,`collectCount`,`shareCount`,`follow`,`collect`,`videoId`,`businessType`,`title`,`summary`,`worksContent`,`workType`,`reproducedAuthority`,`reproducedSource`,`waterMark`,`typeName`,`videoLengthName`,`reprintType`,`worksContentLength`,`playNum`,`viewCount`,`barrageNum`,`workId`,`fansNum`,`imageUrls`,`tags`,`progress`,`showType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Update helper: binds all columns of the entity plus its id as the key, and returns from
        // handle how many rows the UPDATE changed. Only update() uses it.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DynamicInfo>(database) {
            // Binds 60 values: positions 1 to 59 fill the SET list in column order, with the same
            // values and order as the insert bind, and position 60 fills the WHERE key.
            @Override
            public void bind(SupportSQLiteStatement statement, DynamicInfo entity) {
                // The SET list starts with `id` as well, so the id is written back with its own
                // value. There is no nullif here, so an entity with id 0 sets id 0 and is matched
                // by WHERE `id` = 0.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getUid());
                if (entity.getNick() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getNick());
                }
                if (entity.getContent() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getContent());
                }
                statement.bindLong(5, entity.getStatus());
                statement.bindLong(6, entity.getLikeCount());
                statement.bindLong(7, entity.getCommentCount());
                statement.bindLong(8, entity.getCreateTime());
                statement.bindLong(9, entity.getType());
                statement.bindLong(10, entity.getGender());
                if (entity.getAge() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getAge());
                }
                if (entity.getNationality() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getNationality());
                }
                if (entity.getSex() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getSex());
                }
                // Same boolean encoding as the insert: true is stored as 1 and false as 0, read
                // back as non-zero is true.
                statement.bindLong(14, entity.isLike() ? 1L : 0L);
                statement.bindLong(15, entity.isMatch() ? 1L : 0L);
                if (entity.getAvatar() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getAvatar());
                }
                if (entity.getNationalFlag() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getNationalFlag());
                }
                if (entity.getPublishTime() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getPublishTime());
                }
                if (entity.getVoiceUrl() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getVoiceUrl());
                }
                statement.bindLong(20, entity.getVoiceLength());
                if (entity.getVideoUrl() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getVideoUrl());
                }
                if (entity.getCover() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getCover());
                }
                if (entity.getUserLanguage() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getUserLanguage());
                }
                if (entity.getTranslateContent() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getTranslateContent());
                }
                if (entity.getDateStr() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getDateStr());
                }
                if (entity.getDay() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getDay());
                }
                statement.bindLong(27, entity.getUploadFlag());
                statement.bindLong(28, entity.getTempType());
                if (entity.getVideoContent() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getVideoContent());
                }
                statement.bindLong(30, entity.getChannelId());
                statement.bindLong(31, entity.getPartitionId());
                if (entity.getPartitionName() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, entity.getPartitionName());
                }
                if (entity.getChannelName() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, entity.getChannelName());
                }
                statement.bindLong(34, entity.getCollectCount());
                statement.bindLong(35, entity.getShareCount());
                statement.bindLong(36, entity.isFollow() ? 1L : 0L);
                statement.bindLong(37, entity.isCollect() ? 1L : 0L);
                statement.bindLong(38, entity.getVideoId());
                // businessType is rewritten on each update, so changing it on the entity moves the
                // row between the result sets of the businessType queries.
                statement.bindLong(39, entity.getBusinessType());
                if (entity.getTitle() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, entity.getTitle());
                }
                if (entity.getSummary() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, entity.getSummary());
                }
                if (entity.getWorksContent() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, entity.getWorksContent());
                }
                statement.bindLong(43, entity.getWorkType());
                statement.bindLong(44, entity.getReproducedAuthority());
                if (entity.getReproducedSource() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getReproducedSource());
                }
                statement.bindLong(46, entity.getWaterMark());
                if (entity.getTypeName() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.getTypeName());
                }
                if (entity.getVideoLengthName() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, entity.getVideoLengthName());
                }
                statement.bindLong(49, entity.getReprintType());
                statement.bindLong(50, entity.getWorksContentLength());
                statement.bindLong(51, entity.getPlayNum());
                statement.bindLong(52, entity.getViewCount());
                statement.bindLong(53, entity.getBarrageNum());
                if (entity.getWorkId() == null) {
                    statement.bindNull(54);
                } else {
                    statement.bindString(54, entity.getWorkId());
                }
                statement.bindLong(55, entity.getFansNum());
                if (entity.getImageUrls() == null) {
                    statement.bindNull(56);
                } else {
                    statement.bindString(56, entity.getImageUrls());
                }
                if (entity.getTags() == null) {
                    statement.bindNull(57);
                } else {
                    statement.bindString(57, entity.getTags());
                }
                statement.bindLong(58, entity.getProgress());
                statement.bindLong(59, entity.getShowType());
                // Position 60 is the WHERE key. Only rows whose id equals the entity's id are
                // changed; an entity whose id matches no row changes nothing and update() returns
                // 0.
                statement.bindLong(60, entity.getId());
            }

            // Under UPDATE OR ABORT a constraint conflict undoes this statement and throws, so
            // update() skips setTransactionSuccessful and endTransaction rolls its transaction
            // back.
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `dynamic` SET `id` = ?,`uid` = ?,`nick` = ?,`content` = ?,`status` = ?,`likeCount` = ?,`commentCount` = ?,`createTime` = ?,`type` = ?,`gender` = ?,`age` = ?,`nationality` = ?,`sex` = ?,`like` = ?,`match` = ?,`avatar` = ?,`nationalFlag` = ?,`publishTime` = ?,`voiceUrl` = ?,`voiceLength` = ?,`videoUrl` = ?,`cover` = ?,`userLanguage` = ?,`translateContent` = ?,`dateStr` = ?,`day` = ?,`uploadFlag` = ?,`tempType` = ?,`videoContent` = ?,`channelId` = ?,`partitionId` = ?,`partitionName` = ?,`channelName` = ?,`collectCount` = ?,`shareCount` = ?,`follow` = ?,`collect` = ?,`videoId` = ?,`businessType` = ?,`title` = ?,`summary` = ?,`worksContent` = ?,`workType` = ?,`reproducedAuthority` = ?,`reproducedSource` = ?,`waterMark` = ?,`typeName` = ?,`videoLengthName` = ?,`reprintType` = ?,`worksContentLength` = ?,`playNum` = ?,`viewCount` = ?,`barrageNum` = ?,`workId` = ?,`fansNum` = ?,`imageUrls` = ?,`tags` = ?,`progress` = ?,`showType` = ? WHERE `id` = ?";
            }
        };
        // Shared delete statement with a single placeholder. Unlike the two adapters it has no
        // bind of its own, so deleteById binds the id before running it.
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // SQLite compares column names without regard to case, so ID here names the same
                // column that the other statements write as `id`.
                return "DELETE FROM dynamic WHERE ID = ?";
            }
        };
    }

    /**
     * Held for the life of the object; every method starts its transaction or query on it, and the
     * three helpers were built against the same instance.
     */
    private final RoomDatabase database;

    /**
     * Raw-typed holder of the DynamicInfo insert helper made in the constructor; only insert()
     * calls it.
     */
    private final EntityInsertionAdapter insertAdapter;

    /**
     * Raw-typed holder of the DynamicInfo update helper; only update() calls it, through handle.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * A plain shared statement for the delete by id, whatever the name says; deleteById acquires
     * it and releases it around each run.
     */
    private final SharedSQLiteStatement deleteAdapter;

    /**
     * Inserts one row inside its own transaction and returns the row id that SQLite reports. If
     * the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
     * transaction back. Under OR ABORT a conflict undoes only the failed statement before that.
     */
    @Override
    public Long insert(DynamicInfo dynamicInfo) {
        database.beginTransaction();
        try {
            // insertAndReturnId acquires the statement, runs the adapter's bind with this entity,
            // executes the INSERT, releases the statement and returns the rowid SQLite reports for
            // the new row.
            long _result = insertAdapter.insertAndReturnId(dynamicInfo);
            database.setTransactionSuccessful();
            // The primitive long is boxed to Long on return; a failed insert throws instead of
            // returning, so a normal return never yields null.
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes every column of the row with the entity's id inside one transaction and returns how
     * many rows changed; no matching id gives 0 and leaves the table as it was.
     */
    @Override
    public int update(DynamicInfo dynamicInfo) {
        // _total starts at 0 and takes the count from one handle call, so the result equals that
        // count, for example 1 when exactly one row has the entity's id.
        int _total = 0;
        database.beginTransaction();
        try {
            // handle acquires the update statement, runs its bind, executes it and releases it,
            // returning the number of rows the UPDATE touched.
            _total += updateAdapter.handle(dynamicInfo);
            // Marked successful only after handle returns; if handle throws, this line is skipped
            // and endTransaction in the finally block rolls the transaction back.
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes the rows whose id equals the argument inside a transaction and returns how many were
     * deleted; an id with no row gives 0 and changes nothing.
     */
    @Override
    public int deleteById(long id) {
        // Taken before the transaction begins and given back in the finally block after
        // endTransaction, so it returns to the holder both when the delete succeeds and when it
        // throws inside the try.
        final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            // Index 1 is the only placeholder in the DELETE; the id is bound on every call and
            // replaces whatever value the reused statement held before.
            _stmt.bindLong(_argIndex, id);
            // executeUpdateDelete returns the number of rows the DELETE removed, which is the
            // value returned to the caller.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            // The transaction ends first, committing when marked successful and rolling back
            // otherwise; only then is the statement handed back for the next deleteById.
            database.endTransaction();
            deleteAdapter.release(_stmt);
        }
    }

    /**
     * Returns a Single that, on each subscription, reads every row with the given uid and
     * businessType, largest createTime first, into a new list of DynamicInfo. No matching row
     * yields an empty list, not an error.
     */
    @Override
    public Single<List<DynamicInfo>> listByUidAndBusinessType(long uid, int businessType) {
        // acquire takes a query object for two arguments from Room's pool. The arguments are bound
        // here, when the method is called, not when the Single is later subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM dynamic WHERE uid = ? AND businessType = ? ORDER BY createTime DESC", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        _argIndex = 2;
        _statement.bindLong(_argIndex, businessType);
        // fromCallable defers the table access: nothing is read until subscription, and each
        // subscription runs call() again on the same bound statement, so a second subscribe sees
        // the rows as they are at that moment.
        return Single.fromCallable(new Callable<List<DynamicInfo>>() {
            // Runs on whatever thread subscribes: opens a cursor, maps each row to a new
            // DynamicInfo, closes the cursor and returns the list; any exception thrown here
            // becomes the Single's error.
            @Override
            public List<DynamicInfo> call() throws Exception {
                Cursor cursor = database.query(_statement);
                try {
                    // Each column position is looked up once by name before the loop so every row
                    // is read by index. getColumnIndexOrThrow throws IllegalArgumentException if a
                    // name is absent, which fails the Single even for an empty result.
                    int columnId = cursor.getColumnIndexOrThrow("id");
                    int columnUid = cursor.getColumnIndexOrThrow("uid");
                    int columnNick = cursor.getColumnIndexOrThrow("nick");
                    int columnContent = cursor.getColumnIndexOrThrow("content");
                    int columnStatus = cursor.getColumnIndexOrThrow("status");
                    int columnLikeCount = cursor.getColumnIndexOrThrow("likeCount");
                    int columnCommentCount = cursor.getColumnIndexOrThrow("commentCount");
                    int columnCreateTime = cursor.getColumnIndexOrThrow("createTime");
                    int columnType = cursor.getColumnIndexOrThrow("type");
                    int columnGender = cursor.getColumnIndexOrThrow("gender");
                    int columnAge = cursor.getColumnIndexOrThrow("age");
                    int columnNationality = cursor.getColumnIndexOrThrow("nationality");
                    int columnSex = cursor.getColumnIndexOrThrow("sex");
                    int columnLike = cursor.getColumnIndexOrThrow("like");
                    int columnMatch = cursor.getColumnIndexOrThrow("match");
                    int columnAvatar = cursor.getColumnIndexOrThrow("avatar");
                    int columnNationalFlag = cursor.getColumnIndexOrThrow("nationalFlag");
                    int columnPublishTime = cursor.getColumnIndexOrThrow("publishTime");
                    int columnVoiceUrl = cursor.getColumnIndexOrThrow("voiceUrl");
                    int columnVoiceLength = cursor.getColumnIndexOrThrow("voiceLength");
                    int columnVideoUrl = cursor.getColumnIndexOrThrow("videoUrl");
                    int columnCover = cursor.getColumnIndexOrThrow("cover");
                    int columnUserLanguage = cursor.getColumnIndexOrThrow("userLanguage");
                    int columnTranslateContent = cursor.getColumnIndexOrThrow("translateContent");
                    int columnDateStr = cursor.getColumnIndexOrThrow("dateStr");
                    int columnDay = cursor.getColumnIndexOrThrow("day");
                    int columnUploadFlag = cursor.getColumnIndexOrThrow("uploadFlag");
                    int columnTempType = cursor.getColumnIndexOrThrow("tempType");
                    int columnVideoContent = cursor.getColumnIndexOrThrow("videoContent");
                    int columnChannelId = cursor.getColumnIndexOrThrow("channelId");
                    int columnPartitionId = cursor.getColumnIndexOrThrow("partitionId");
                    int columnPartitionName = cursor.getColumnIndexOrThrow("partitionName");
                    int columnChannelName = cursor.getColumnIndexOrThrow("channelName");
                    int columnCollectCount = cursor.getColumnIndexOrThrow("collectCount");
                    int columnShareCount = cursor.getColumnIndexOrThrow("shareCount");
                    int columnFollow = cursor.getColumnIndexOrThrow("follow");
                    int columnCollect = cursor.getColumnIndexOrThrow("collect");
                    int columnVideoId = cursor.getColumnIndexOrThrow("videoId");
                    int columnBusinessType = cursor.getColumnIndexOrThrow("businessType");
                    int columnTitle = cursor.getColumnIndexOrThrow("title");
                    int columnSummary = cursor.getColumnIndexOrThrow("summary");
                    int columnWorksContent = cursor.getColumnIndexOrThrow("worksContent");
                    int columnWorkType = cursor.getColumnIndexOrThrow("workType");
                    int columnReproducedAuthority = cursor.getColumnIndexOrThrow("reproducedAuthority");
                    int columnReproducedSource = cursor.getColumnIndexOrThrow("reproducedSource");
                    int columnWaterMark = cursor.getColumnIndexOrThrow("waterMark");
                    int columnTypeName = cursor.getColumnIndexOrThrow("typeName");
                    int columnVideoLengthName = cursor.getColumnIndexOrThrow("videoLengthName");
                    int columnReprintType = cursor.getColumnIndexOrThrow("reprintType");
                    int columnWorksContentLength = cursor.getColumnIndexOrThrow("worksContentLength");
                    int columnPlayNum = cursor.getColumnIndexOrThrow("playNum");
                    int columnViewCount = cursor.getColumnIndexOrThrow("viewCount");
                    int columnBarrageNum = cursor.getColumnIndexOrThrow("barrageNum");
                    int columnWorkId = cursor.getColumnIndexOrThrow("workId");
                    int columnFansNum = cursor.getColumnIndexOrThrow("fansNum");
                    int columnImageUrls = cursor.getColumnIndexOrThrow("imageUrls");
                    int columnTags = cursor.getColumnIndexOrThrow("tags");
                    int columnProgress = cursor.getColumnIndexOrThrow("progress");
                    int columnShowType = cursor.getColumnIndexOrThrow("showType");
                    // getCount sizes the list up front; for a result of 5 rows the list starts
                    // with capacity 5 and ends holding 5 items in cursor order.
                    List<DynamicInfo> _result = new ArrayList<>(cursor.getCount());
                    // The cursor starts before the first row and moveToNext returns false past the
                    // last, so an empty result skips the loop and the empty list is returned.
                    while (cursor.moveToNext()) {
                        DynamicInfo _item;
                        _item = new DynamicInfo();
                        // id, uid, createTime, channelId, partitionId and videoId are read with
                        // getLong; the other numeric columns use getInt to match their setters.
                        _item.setId(cursor.getLong(columnId));
                        _item.setUid(cursor.getLong(columnUid));
                        // getString gives null for a SQL NULL, which pairs with the bindNull the
                        // writers use for null Strings, so a null field stays null.
                        _item.setNick(cursor.getString(columnNick));
                        _item.setContent(cursor.getString(columnContent));
                        _item.setStatus(cursor.getInt(columnStatus));
                        _item.setLikeCount(cursor.getInt(columnLikeCount));
                        _item.setCommentCount(cursor.getInt(columnCommentCount));
                        _item.setCreateTime(cursor.getLong(columnCreateTime));
                        _item.setType(cursor.getInt(columnType));
                        _item.setGender(cursor.getInt(columnGender));
                        _item.setAge(cursor.getString(columnAge));
                        _item.setNationality(cursor.getString(columnNationality));
                        _item.setSex(cursor.getString(columnSex));
                        boolean _tmp;
                        // The writers store 1 or 0 and this reads back with != 0, so 1 becomes
                        // true, 0 false, and any other non-zero value such as 2 also true.
                        _tmp = cursor.getInt(columnLike) != 0;
                        _item.setLike(_tmp);
                        boolean _tmp_1;
                        _tmp_1 = cursor.getInt(columnMatch) != 0;
                        _item.setMatch(_tmp_1);
                        _item.setAvatar(cursor.getString(columnAvatar));
                        _item.setNationalFlag(cursor.getString(columnNationalFlag));
                        _item.setPublishTime(cursor.getString(columnPublishTime));
                        _item.setVoiceUrl(cursor.getString(columnVoiceUrl));
                        _item.setVoiceLength(cursor.getInt(columnVoiceLength));
                        _item.setVideoUrl(cursor.getString(columnVideoUrl));
                        _item.setCover(cursor.getString(columnCover));
                        _item.setUserLanguage(cursor.getString(columnUserLanguage));
                        _item.setTranslateContent(cursor.getString(columnTranslateContent));
                        _item.setDateStr(cursor.getString(columnDateStr));
                        _item.setDay(cursor.getString(columnDay));
                        _item.setUploadFlag(cursor.getInt(columnUploadFlag));
                        _item.setTempType(cursor.getInt(columnTempType));
                        _item.setVideoContent(cursor.getString(columnVideoContent));
                        _item.setChannelId(cursor.getLong(columnChannelId));
                        _item.setPartitionId(cursor.getLong(columnPartitionId));
                        _item.setPartitionName(cursor.getString(columnPartitionName));
                        _item.setChannelName(cursor.getString(columnChannelName));
                        _item.setCollectCount(cursor.getInt(columnCollectCount));
                        _item.setShareCount(cursor.getInt(columnShareCount));
                        boolean _tmp_2;
                        _tmp_2 = cursor.getInt(columnFollow) != 0;
                        _item.setFollow(_tmp_2);
                        boolean _tmp_3;
                        _tmp_3 = cursor.getInt(columnCollect) != 0;
                        _item.setCollect(_tmp_3);
                        _item.setVideoId(cursor.getLong(columnVideoId));
                        _item.setBusinessType(cursor.getInt(columnBusinessType));
                        _item.setTitle(cursor.getString(columnTitle));
                        _item.setSummary(cursor.getString(columnSummary));
                        _item.setWorksContent(cursor.getString(columnWorksContent));
                        _item.setWorkType(cursor.getInt(columnWorkType));
                        _item.setReproducedAuthority(cursor.getInt(columnReproducedAuthority));
                        _item.setReproducedSource(cursor.getString(columnReproducedSource));
                        _item.setWaterMark(cursor.getInt(columnWaterMark));
                        _item.setTypeName(cursor.getString(columnTypeName));
                        _item.setVideoLengthName(cursor.getString(columnVideoLengthName));
                        _item.setReprintType(cursor.getInt(columnReprintType));
                        _item.setWorksContentLength(cursor.getInt(columnWorksContentLength));
                        _item.setPlayNum(cursor.getInt(columnPlayNum));
                        _item.setViewCount(cursor.getInt(columnViewCount));
                        _item.setBarrageNum(cursor.getInt(columnBarrageNum));
                        _item.setWorkId(cursor.getString(columnWorkId));
                        _item.setFansNum(cursor.getInt(columnFansNum));
                        _item.setImageUrls(cursor.getString(columnImageUrls));
                        _item.setTags(cursor.getString(columnTags));
                        _item.setProgress(cursor.getInt(columnProgress));
                        _item.setShowType(cursor.getInt(columnShowType));
                        // Items are appended in cursor order, which keeps the createTime DESC
                        // order of the SQL; a row created at time 300 comes before one at 200.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally on both a normal return and a mapping
                    // failure, while the pooled query stays held for later subscriptions.
                    cursor.close();
                }
            }

            // Hands the RoomSQLiteQuery back to Room's pool only when this Callable is
            // garbage-collected, because every subscription of the Single reuses the same bound
            // statement until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Same shape as listByUidAndBusinessType with one more filter: only rows whose workType equals
     * the argument are listed, largest createTime first, each time the Single is subscribed.
     */
    @Override
    public Single<List<DynamicInfo>> listByUidBusinessTypeAndWorkType(long uid, int businessType,
                                                                 int workType) {
        // Three placeholders bound in the order uid, businessType, workType; the count 3 given to
        // acquire must match so that index 3 is in range.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM dynamic WHERE uid = ? AND businessType = ? AND workType = ? ORDER BY createTime DESC", 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        _argIndex = 2;
        _statement.bindLong(_argIndex, businessType);
        _argIndex = 3;
        _statement.bindLong(_argIndex, workType);
        return Single.fromCallable(new Callable<List<DynamicInfo>>() {
            // Subscription-time work as in the two-argument list: open the cursor, map all rows,
            // close it. An empty match gives an empty list.
            @Override
            public List<DynamicInfo> call() throws Exception {
                // The query runs against the statement bound when the method was called, so
                // changing the arguments needs a new call, not a new subscription.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
                    final int _cursorIndexOfNick = _cursor.getColumnIndexOrThrow("nick");
                    final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
                    final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
                    final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
                    final int _cursorIndexOfNationality = _cursor.getColumnIndexOrThrow("nationality");
                    final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
                    final int _cursorIndexOfLike = _cursor.getColumnIndexOrThrow("like");
                    final int _cursorIndexOfMatch = _cursor.getColumnIndexOrThrow("match");
                    final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
                    final int _cursorIndexOfNationalFlag = _cursor.getColumnIndexOrThrow("nationalFlag");
                    final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
                    final int _cursorIndexOfVoiceUrl = _cursor.getColumnIndexOrThrow("voiceUrl");
                    final int _cursorIndexOfVoiceLength = _cursor.getColumnIndexOrThrow("voiceLength");
                    final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
                    final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
                    final int _cursorIndexOfUserLanguage = _cursor.getColumnIndexOrThrow("userLanguage");
                    final int _cursorIndexOfTranslateContent = _cursor.getColumnIndexOrThrow("translateContent");
                    final int _cursorIndexOfDateStr = _cursor.getColumnIndexOrThrow("dateStr");
                    final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
                    final int _cursorIndexOfUploadFlag = _cursor.getColumnIndexOrThrow("uploadFlag");
                    final int _cursorIndexOfTempType = _cursor.getColumnIndexOrThrow("tempType");
                    final int _cursorIndexOfVideoContent = _cursor.getColumnIndexOrThrow("videoContent");
                    final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
                    final int _cursorIndexOfPartitionId = _cursor.getColumnIndexOrThrow("partitionId");
                    final int _cursorIndexOfPartitionName = _cursor.getColumnIndexOrThrow("partitionName");
                    final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
                    final int _cursorIndexOfCollectCount = _cursor.getColumnIndexOrThrow("collectCount");
                    final int _cursorIndexOfShareCount = _cursor.getColumnIndexOrThrow("shareCount");
                    final int _cursorIndexOfFollow = _cursor.getColumnIndexOrThrow("follow");
                    final int _cursorIndexOfCollect = _cursor.getColumnIndexOrThrow("collect");
                    final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
                    final int _cursorIndexOfBusinessType = _cursor.getColumnIndexOrThrow("businessType");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
                    final int _cursorIndexOfWorksContent = _cursor.getColumnIndexOrThrow("worksContent");
                    final int _cursorIndexOfWorkType = _cursor.getColumnIndexOrThrow("workType");
                    final int _cursorIndexOfReproducedAuthority = _cursor.getColumnIndexOrThrow("reproducedAuthority");
                    final int _cursorIndexOfReproducedSource = _cursor.getColumnIndexOrThrow("reproducedSource");
                    final int _cursorIndexOfWaterMark = _cursor.getColumnIndexOrThrow("waterMark");
                    final int _cursorIndexOfTypeName = _cursor.getColumnIndexOrThrow("typeName");
                    final int _cursorIndexOfVideoLengthName = _cursor.getColumnIndexOrThrow("videoLengthName");
                    final int _cursorIndexOfReprintType = _cursor.getColumnIndexOrThrow("reprintType");
                    final int _cursorIndexOfWorksContentLength = _cursor.getColumnIndexOrThrow("worksContentLength");
                    final int _cursorIndexOfPlayNum = _cursor.getColumnIndexOrThrow("playNum");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewCount");
                    final int _cursorIndexOfBarrageNum = _cursor.getColumnIndexOrThrow("barrageNum");
                    final int _cursorIndexOfWorkId = _cursor.getColumnIndexOrThrow("workId");
                    final int _cursorIndexOfFansNum = _cursor.getColumnIndexOrThrow("fansNum");
                    final int _cursorIndexOfImageUrls = _cursor.getColumnIndexOrThrow("imageUrls");
                    final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
                    final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                    final int _cursorIndexOfShowType = _cursor.getColumnIndexOrThrow("showType");
                    // Capacity comes from the row count, so a page of 12 matches fills a list of
                    // capacity 12 without growing.
                    final List<DynamicInfo> _result = new ArrayList<DynamicInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DynamicInfo _item;
                        _item = new DynamicInfo();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpUid;
                        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                        _item.setUid(_tmpUid);
                        final String _tmpNick;
                        _tmpNick = _cursor.getString(_cursorIndexOfNick);
                        _item.setNick(_tmpNick);
                        final String _tmpContent;
                        _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        _item.setContent(_tmpContent);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final int _tmpLikeCount;
                        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                        _item.setLikeCount(_tmpLikeCount);
                        final int _tmpCommentCount;
                        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                        _item.setCommentCount(_tmpCommentCount);
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        final int _tmpGender;
                        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
                        _item.setGender(_tmpGender);
                        final String _tmpAge;
                        _tmpAge = _cursor.getString(_cursorIndexOfAge);
                        _item.setAge(_tmpAge);
                        final String _tmpNationality;
                        _tmpNationality = _cursor.getString(_cursorIndexOfNationality);
                        _item.setNationality(_tmpNationality);
                        final String _tmpSex;
                        _tmpSex = _cursor.getString(_cursorIndexOfSex);
                        _item.setSex(_tmpSex);
                        final boolean _tmpLike;
                        // Non-zero is true: the 1 stored for a liked row reads back as true and
                        // the 0 for an unliked one as false.
                        _tmpLike = _cursor.getInt(_cursorIndexOfLike) != 0;
                        _item.setLike(_tmpLike);
                        final boolean _tmpMatch;
                        _tmpMatch = _cursor.getInt(_cursorIndexOfMatch) != 0;
                        _item.setMatch(_tmpMatch);
                        final String _tmpAvatar;
                        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                        _item.setAvatar(_tmpAvatar);
                        final String _tmpNationalFlag;
                        _tmpNationalFlag = _cursor.getString(_cursorIndexOfNationalFlag);
                        _item.setNationalFlag(_tmpNationalFlag);
                        final String _tmpPublishTime;
                        _tmpPublishTime = _cursor.getString(_cursorIndexOfPublishTime);
                        _item.setPublishTime(_tmpPublishTime);
                        final String _tmpVoiceUrl;
                        _tmpVoiceUrl = _cursor.getString(_cursorIndexOfVoiceUrl);
                        _item.setVoiceUrl(_tmpVoiceUrl);
                        final int _tmpVoiceLength;
                        _tmpVoiceLength = _cursor.getInt(_cursorIndexOfVoiceLength);
                        _item.setVoiceLength(_tmpVoiceLength);
                        final String _tmpVideoUrl;
                        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                        _item.setVideoUrl(_tmpVideoUrl);
                        final String _tmpCover;
                        _tmpCover = _cursor.getString(_cursorIndexOfCover);
                        _item.setCover(_tmpCover);
                        final String _tmpUserLanguage;
                        _tmpUserLanguage = _cursor.getString(_cursorIndexOfUserLanguage);
                        _item.setUserLanguage(_tmpUserLanguage);
                        final String _tmpTranslateContent;
                        _tmpTranslateContent = _cursor.getString(_cursorIndexOfTranslateContent);
                        _item.setTranslateContent(_tmpTranslateContent);
                        final String _tmpDateStr;
                        _tmpDateStr = _cursor.getString(_cursorIndexOfDateStr);
                        _item.setDateStr(_tmpDateStr);
                        final String _tmpDay;
                        _tmpDay = _cursor.getString(_cursorIndexOfDay);
                        _item.setDay(_tmpDay);
                        final int _tmpUploadFlag;
                        _tmpUploadFlag = _cursor.getInt(_cursorIndexOfUploadFlag);
                        _item.setUploadFlag(_tmpUploadFlag);
                        final int _tmpTempType;
                        _tmpTempType = _cursor.getInt(_cursorIndexOfTempType);
                        _item.setTempType(_tmpTempType);
                        final String _tmpVideoContent;
                        _tmpVideoContent = _cursor.getString(_cursorIndexOfVideoContent);
                        _item.setVideoContent(_tmpVideoContent);
                        final long _tmpChannelId;
                        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
                        _item.setChannelId(_tmpChannelId);
                        final long _tmpPartitionId;
                        _tmpPartitionId = _cursor.getLong(_cursorIndexOfPartitionId);
                        _item.setPartitionId(_tmpPartitionId);
                        final String _tmpPartitionName;
                        _tmpPartitionName = _cursor.getString(_cursorIndexOfPartitionName);
                        _item.setPartitionName(_tmpPartitionName);
                        final String _tmpChannelName;
                        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                        _item.setChannelName(_tmpChannelName);
                        final int _tmpCollectCount;
                        _tmpCollectCount = _cursor.getInt(_cursorIndexOfCollectCount);
                        _item.setCollectCount(_tmpCollectCount);
                        final int _tmpShareCount;
                        _tmpShareCount = _cursor.getInt(_cursorIndexOfShareCount);
                        _item.setShareCount(_tmpShareCount);
                        final boolean _tmpFollow;
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow) != 0;
                        _item.setFollow(_tmpFollow);
                        final boolean _tmpCollect;
                        _tmpCollect = _cursor.getInt(_cursorIndexOfCollect) != 0;
                        _item.setCollect(_tmpCollect);
                        final long _tmpVideoId;
                        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
                        _item.setVideoId(_tmpVideoId);
                        final int _tmpBusinessType;
                        _tmpBusinessType = _cursor.getInt(_cursorIndexOfBusinessType);
                        _item.setBusinessType(_tmpBusinessType);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpSummary;
                        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                        _item.setSummary(_tmpSummary);
                        final String _tmpWorksContent;
                        _tmpWorksContent = _cursor.getString(_cursorIndexOfWorksContent);
                        _item.setWorksContent(_tmpWorksContent);
                        final int _tmpWorkType;
                        _tmpWorkType = _cursor.getInt(_cursorIndexOfWorkType);
                        _item.setWorkType(_tmpWorkType);
                        final int _tmpReproducedAuthority;
                        _tmpReproducedAuthority = _cursor.getInt(_cursorIndexOfReproducedAuthority);
                        _item.setReproducedAuthority(_tmpReproducedAuthority);
                        final String _tmpReproducedSource;
                        _tmpReproducedSource = _cursor.getString(_cursorIndexOfReproducedSource);
                        _item.setReproducedSource(_tmpReproducedSource);
                        final int _tmpWaterMark;
                        _tmpWaterMark = _cursor.getInt(_cursorIndexOfWaterMark);
                        _item.setWaterMark(_tmpWaterMark);
                        final String _tmpTypeName;
                        _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
                        _item.setTypeName(_tmpTypeName);
                        final String _tmpVideoLengthName;
                        _tmpVideoLengthName = _cursor.getString(_cursorIndexOfVideoLengthName);
                        _item.setVideoLengthName(_tmpVideoLengthName);
                        final int _tmpReprintType;
                        _tmpReprintType = _cursor.getInt(_cursorIndexOfReprintType);
                        _item.setReprintType(_tmpReprintType);
                        final int _tmpWorksContentLength;
                        _tmpWorksContentLength = _cursor.getInt(_cursorIndexOfWorksContentLength);
                        _item.setWorksContentLength(_tmpWorksContentLength);
                        final int _tmpPlayNum;
                        _tmpPlayNum = _cursor.getInt(_cursorIndexOfPlayNum);
                        _item.setPlayNum(_tmpPlayNum);
                        final int _tmpViewCount;
                        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                        _item.setViewCount(_tmpViewCount);
                        final int _tmpBarrageNum;
                        _tmpBarrageNum = _cursor.getInt(_cursorIndexOfBarrageNum);
                        _item.setBarrageNum(_tmpBarrageNum);
                        final String _tmpWorkId;
                        _tmpWorkId = _cursor.getString(_cursorIndexOfWorkId);
                        _item.setWorkId(_tmpWorkId);
                        final int _tmpFansNum;
                        _tmpFansNum = _cursor.getInt(_cursorIndexOfFansNum);
                        _item.setFansNum(_tmpFansNum);
                        final String _tmpImageUrls;
                        _tmpImageUrls = _cursor.getString(_cursorIndexOfImageUrls);
                        _item.setImageUrls(_tmpImageUrls);
                        final String _tmpTags;
                        _tmpTags = _cursor.getString(_cursorIndexOfTags);
                        _item.setTags(_tmpTags);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        _item.setProgress(_tmpProgress);
                        final int _tmpShowType;
                        _tmpShowType = _cursor.getInt(_cursorIndexOfShowType);
                        // showType is the last of the 59 fields; a field added to the writers must
                        // also be read here or it comes back as the DynamicInfo default.
                        _item.setShowType(_tmpShowType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally releases the cursor whether mapping finished or threw;
                    // the statement itself stays bound for the next subscription.
                    _cursor.close();
                }
            }

            // Releases the three-argument query to Room's pool once the Callable is
            // garbage-collected, not after each subscription.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns one page of the uid and businessType rows, largest createTime first: offset rows are
     * skipped, then at most limit rows are returned, computed on each subscription.
     */
    @Override
    public Single<List<DynamicInfo>> listByUidAndBusinessTypePage(long uid, int businessType,
                                                                  int offset, int limit) {
        // SQLite reads LIMIT a, b as skip a rows, return up to b. For offset 20 and limit 10 the
        // Single gives the 21st to 30th newest rows, fewer near the end, and none once offset
        // passes the last row.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM dynamic WHERE uid = ? AND businessType = ? ORDER BY createTime DESC LIMIT ?, ?", 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        _argIndex = 2;
        _statement.bindLong(_argIndex, businessType);
        _argIndex = 3;
        // offset is bound at position 3 and limit at 4, in the same order as LIMIT ?, ?; swapping
        // the two would skip and return the wrong counts.
        _statement.bindLong(_argIndex, offset);
        _argIndex = 4;
        // SQLite treats a negative limit as no upper bound, so limit -1 returns every row after
        // the offset.
        _statement.bindLong(_argIndex, limit);
        // The page is read when the Single is subscribed, so rows inserted between the call and
        // the subscription can shift which rows fall in the page.
        return Single.fromCallable(new Callable<List<DynamicInfo>>() {
            @Override
            public List<DynamicInfo> call() throws Exception {
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
                    final int _cursorIndexOfNick = _cursor.getColumnIndexOrThrow("nick");
                    final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
                    final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
                    final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
                    final int _cursorIndexOfNationality = _cursor.getColumnIndexOrThrow("nationality");
                    final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
                    final int _cursorIndexOfLike = _cursor.getColumnIndexOrThrow("like");
                    final int _cursorIndexOfMatch = _cursor.getColumnIndexOrThrow("match");
                    final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
                    final int _cursorIndexOfNationalFlag = _cursor.getColumnIndexOrThrow("nationalFlag");
                    final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
                    final int _cursorIndexOfVoiceUrl = _cursor.getColumnIndexOrThrow("voiceUrl");
                    final int _cursorIndexOfVoiceLength = _cursor.getColumnIndexOrThrow("voiceLength");
                    final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
                    final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
                    final int _cursorIndexOfUserLanguage = _cursor.getColumnIndexOrThrow("userLanguage");
                    final int _cursorIndexOfTranslateContent = _cursor.getColumnIndexOrThrow("translateContent");
                    final int _cursorIndexOfDateStr = _cursor.getColumnIndexOrThrow("dateStr");
                    final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
                    final int _cursorIndexOfUploadFlag = _cursor.getColumnIndexOrThrow("uploadFlag");
                    final int _cursorIndexOfTempType = _cursor.getColumnIndexOrThrow("tempType");
                    final int _cursorIndexOfVideoContent = _cursor.getColumnIndexOrThrow("videoContent");
                    final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
                    final int _cursorIndexOfPartitionId = _cursor.getColumnIndexOrThrow("partitionId");
                    final int _cursorIndexOfPartitionName = _cursor.getColumnIndexOrThrow("partitionName");
                    final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
                    final int _cursorIndexOfCollectCount = _cursor.getColumnIndexOrThrow("collectCount");
                    final int _cursorIndexOfShareCount = _cursor.getColumnIndexOrThrow("shareCount");
                    final int _cursorIndexOfFollow = _cursor.getColumnIndexOrThrow("follow");
                    final int _cursorIndexOfCollect = _cursor.getColumnIndexOrThrow("collect");
                    final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
                    final int _cursorIndexOfBusinessType = _cursor.getColumnIndexOrThrow("businessType");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
                    final int _cursorIndexOfWorksContent = _cursor.getColumnIndexOrThrow("worksContent");
                    final int _cursorIndexOfWorkType = _cursor.getColumnIndexOrThrow("workType");
                    final int _cursorIndexOfReproducedAuthority = _cursor.getColumnIndexOrThrow("reproducedAuthority");
                    final int _cursorIndexOfReproducedSource = _cursor.getColumnIndexOrThrow("reproducedSource");
                    final int _cursorIndexOfWaterMark = _cursor.getColumnIndexOrThrow("waterMark");
                    final int _cursorIndexOfTypeName = _cursor.getColumnIndexOrThrow("typeName");
                    final int _cursorIndexOfVideoLengthName = _cursor.getColumnIndexOrThrow("videoLengthName");
                    final int _cursorIndexOfReprintType = _cursor.getColumnIndexOrThrow("reprintType");
                    final int _cursorIndexOfWorksContentLength = _cursor.getColumnIndexOrThrow("worksContentLength");
                    final int _cursorIndexOfPlayNum = _cursor.getColumnIndexOrThrow("playNum");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewCount");
                    final int _cursorIndexOfBarrageNum = _cursor.getColumnIndexOrThrow("barrageNum");
                    final int _cursorIndexOfWorkId = _cursor.getColumnIndexOrThrow("workId");
                    final int _cursorIndexOfFansNum = _cursor.getColumnIndexOrThrow("fansNum");
                    final int _cursorIndexOfImageUrls = _cursor.getColumnIndexOrThrow("imageUrls");
                    final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
                    final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                    final int _cursorIndexOfShowType = _cursor.getColumnIndexOrThrow("showType");
                    // For limit 10 the cursor holds at most 10 rows, so the list never starts
                    // larger than the limit.
                    final List<DynamicInfo> _result = new ArrayList<DynamicInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DynamicInfo _item;
                        _item = new DynamicInfo();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpUid;
                        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                        _item.setUid(_tmpUid);
                        final String _tmpNick;
                        _tmpNick = _cursor.getString(_cursorIndexOfNick);
                        _item.setNick(_tmpNick);
                        final String _tmpContent;
                        _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        _item.setContent(_tmpContent);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final int _tmpLikeCount;
                        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                        _item.setLikeCount(_tmpLikeCount);
                        final int _tmpCommentCount;
                        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                        _item.setCommentCount(_tmpCommentCount);
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        final int _tmpGender;
                        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
                        _item.setGender(_tmpGender);
                        final String _tmpAge;
                        _tmpAge = _cursor.getString(_cursorIndexOfAge);
                        _item.setAge(_tmpAge);
                        final String _tmpNationality;
                        _tmpNationality = _cursor.getString(_cursorIndexOfNationality);
                        _item.setNationality(_tmpNationality);
                        final String _tmpSex;
                        _tmpSex = _cursor.getString(_cursorIndexOfSex);
                        _item.setSex(_tmpSex);
                        final boolean _tmpLike;
                        _tmpLike = _cursor.getInt(_cursorIndexOfLike) != 0;
                        _item.setLike(_tmpLike);
                        final boolean _tmpMatch;
                        _tmpMatch = _cursor.getInt(_cursorIndexOfMatch) != 0;
                        _item.setMatch(_tmpMatch);
                        final String _tmpAvatar;
                        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                        _item.setAvatar(_tmpAvatar);
                        final String _tmpNationalFlag;
                        _tmpNationalFlag = _cursor.getString(_cursorIndexOfNationalFlag);
                        _item.setNationalFlag(_tmpNationalFlag);
                        final String _tmpPublishTime;
                        _tmpPublishTime = _cursor.getString(_cursorIndexOfPublishTime);
                        _item.setPublishTime(_tmpPublishTime);
                        final String _tmpVoiceUrl;
                        _tmpVoiceUrl = _cursor.getString(_cursorIndexOfVoiceUrl);
                        _item.setVoiceUrl(_tmpVoiceUrl);
                        final int _tmpVoiceLength;
                        _tmpVoiceLength = _cursor.getInt(_cursorIndexOfVoiceLength);
                        _item.setVoiceLength(_tmpVoiceLength);
                        final String _tmpVideoUrl;
                        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                        _item.setVideoUrl(_tmpVideoUrl);
                        final String _tmpCover;
                        _tmpCover = _cursor.getString(_cursorIndexOfCover);
                        _item.setCover(_tmpCover);
                        final String _tmpUserLanguage;
                        _tmpUserLanguage = _cursor.getString(_cursorIndexOfUserLanguage);
                        _item.setUserLanguage(_tmpUserLanguage);
                        final String _tmpTranslateContent;
                        _tmpTranslateContent = _cursor.getString(_cursorIndexOfTranslateContent);
                        _item.setTranslateContent(_tmpTranslateContent);
                        final String _tmpDateStr;
                        _tmpDateStr = _cursor.getString(_cursorIndexOfDateStr);
                        _item.setDateStr(_tmpDateStr);
                        final String _tmpDay;
                        _tmpDay = _cursor.getString(_cursorIndexOfDay);
                        _item.setDay(_tmpDay);
                        final int _tmpUploadFlag;
                        _tmpUploadFlag = _cursor.getInt(_cursorIndexOfUploadFlag);
                        _item.setUploadFlag(_tmpUploadFlag);
                        final int _tmpTempType;
                        _tmpTempType = _cursor.getInt(_cursorIndexOfTempType);
                        _item.setTempType(_tmpTempType);
                        final String _tmpVideoContent;
                        _tmpVideoContent = _cursor.getString(_cursorIndexOfVideoContent);
                        _item.setVideoContent(_tmpVideoContent);
                        final long _tmpChannelId;
                        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
                        _item.setChannelId(_tmpChannelId);
                        final long _tmpPartitionId;
                        _tmpPartitionId = _cursor.getLong(_cursorIndexOfPartitionId);
                        _item.setPartitionId(_tmpPartitionId);
                        final String _tmpPartitionName;
                        _tmpPartitionName = _cursor.getString(_cursorIndexOfPartitionName);
                        _item.setPartitionName(_tmpPartitionName);
                        final String _tmpChannelName;
                        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                        _item.setChannelName(_tmpChannelName);
                        final int _tmpCollectCount;
                        _tmpCollectCount = _cursor.getInt(_cursorIndexOfCollectCount);
                        _item.setCollectCount(_tmpCollectCount);
                        final int _tmpShareCount;
                        _tmpShareCount = _cursor.getInt(_cursorIndexOfShareCount);
                        _item.setShareCount(_tmpShareCount);
                        final boolean _tmpFollow;
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow) != 0;
                        _item.setFollow(_tmpFollow);
                        final boolean _tmpCollect;
                        _tmpCollect = _cursor.getInt(_cursorIndexOfCollect) != 0;
                        _item.setCollect(_tmpCollect);
                        final long _tmpVideoId;
                        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
                        _item.setVideoId(_tmpVideoId);
                        final int _tmpBusinessType;
                        _tmpBusinessType = _cursor.getInt(_cursorIndexOfBusinessType);
                        _item.setBusinessType(_tmpBusinessType);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpSummary;
                        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                        _item.setSummary(_tmpSummary);
                        final String _tmpWorksContent;
                        _tmpWorksContent = _cursor.getString(_cursorIndexOfWorksContent);
                        _item.setWorksContent(_tmpWorksContent);
                        final int _tmpWorkType;
                        _tmpWorkType = _cursor.getInt(_cursorIndexOfWorkType);
                        _item.setWorkType(_tmpWorkType);
                        final int _tmpReproducedAuthority;
                        _tmpReproducedAuthority = _cursor.getInt(_cursorIndexOfReproducedAuthority);
                        _item.setReproducedAuthority(_tmpReproducedAuthority);
                        final String _tmpReproducedSource;
                        _tmpReproducedSource = _cursor.getString(_cursorIndexOfReproducedSource);
                        _item.setReproducedSource(_tmpReproducedSource);
                        final int _tmpWaterMark;
                        _tmpWaterMark = _cursor.getInt(_cursorIndexOfWaterMark);
                        _item.setWaterMark(_tmpWaterMark);
                        final String _tmpTypeName;
                        _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
                        _item.setTypeName(_tmpTypeName);
                        final String _tmpVideoLengthName;
                        _tmpVideoLengthName = _cursor.getString(_cursorIndexOfVideoLengthName);
                        _item.setVideoLengthName(_tmpVideoLengthName);
                        final int _tmpReprintType;
                        _tmpReprintType = _cursor.getInt(_cursorIndexOfReprintType);
                        _item.setReprintType(_tmpReprintType);
                        final int _tmpWorksContentLength;
                        _tmpWorksContentLength = _cursor.getInt(_cursorIndexOfWorksContentLength);
                        _item.setWorksContentLength(_tmpWorksContentLength);
                        final int _tmpPlayNum;
                        _tmpPlayNum = _cursor.getInt(_cursorIndexOfPlayNum);
                        _item.setPlayNum(_tmpPlayNum);
                        final int _tmpViewCount;
                        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                        _item.setViewCount(_tmpViewCount);
                        final int _tmpBarrageNum;
                        _tmpBarrageNum = _cursor.getInt(_cursorIndexOfBarrageNum);
                        _item.setBarrageNum(_tmpBarrageNum);
                        final String _tmpWorkId;
                        _tmpWorkId = _cursor.getString(_cursorIndexOfWorkId);
                        _item.setWorkId(_tmpWorkId);
                        final int _tmpFansNum;
                        _tmpFansNum = _cursor.getInt(_cursorIndexOfFansNum);
                        _item.setFansNum(_tmpFansNum);
                        final String _tmpImageUrls;
                        _tmpImageUrls = _cursor.getString(_cursorIndexOfImageUrls);
                        _item.setImageUrls(_tmpImageUrls);
                        final String _tmpTags;
                        _tmpTags = _cursor.getString(_cursorIndexOfTags);
                        _item.setTags(_tmpTags);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        _item.setProgress(_tmpProgress);
                        final int _tmpShowType;
                        _tmpShowType = _cursor.getInt(_cursorIndexOfShowType);
                        _item.setShowType(_tmpShowType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Cursor closed on every path; the four-argument query is kept for any later
                    // subscription.
                    _cursor.close();
                }
            }

            // The paged query object returns to Room's pool only when this Callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Combines the workType filter with paging: rows matching uid, businessType and workType,
     * largest createTime first, skipping offset and returning up to limit, read on each
     * subscription.
     */
    @Override
    public Single<List<DynamicInfo>> listByUidBusinessTypeAndWorkTypePage(long uid, int businessType, int workType, int offset, int limit) {
        // Five placeholders in the order uid, businessType, workType, offset, limit; acquire gets
        // 5 so that every index up to 5 is valid.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM dynamic WHERE uid = ? AND businessType = ? AND workType = ? ORDER BY createTime DESC LIMIT ?, ?", 5);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        _argIndex = 2;
        _statement.bindLong(_argIndex, businessType);
        _argIndex = 3;
        _statement.bindLong(_argIndex, workType);
        _argIndex = 4;
        // Positions 4 and 5 feed LIMIT ?, ? as skip and count; offset 0 with limit 20 gives the 20
        // newest matching rows.
        _statement.bindLong(_argIndex, offset);
        _argIndex = 5;
        _statement.bindLong(_argIndex, limit);
        return Single.fromCallable(new Callable<List<DynamicInfo>>() {
            // Runs per subscription: query, map every row, close the cursor. A page past the end
            // gives an empty list.
            @Override
            public List<DynamicInfo> call() throws Exception {
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
                    final int _cursorIndexOfNick = _cursor.getColumnIndexOrThrow("nick");
                    final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
                    final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
                    final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
                    final int _cursorIndexOfNationality = _cursor.getColumnIndexOrThrow("nationality");
                    final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
                    final int _cursorIndexOfLike = _cursor.getColumnIndexOrThrow("like");
                    final int _cursorIndexOfMatch = _cursor.getColumnIndexOrThrow("match");
                    final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
                    final int _cursorIndexOfNationalFlag = _cursor.getColumnIndexOrThrow("nationalFlag");
                    final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
                    final int _cursorIndexOfVoiceUrl = _cursor.getColumnIndexOrThrow("voiceUrl");
                    final int _cursorIndexOfVoiceLength = _cursor.getColumnIndexOrThrow("voiceLength");
                    final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
                    final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
                    final int _cursorIndexOfUserLanguage = _cursor.getColumnIndexOrThrow("userLanguage");
                    final int _cursorIndexOfTranslateContent = _cursor.getColumnIndexOrThrow("translateContent");
                    final int _cursorIndexOfDateStr = _cursor.getColumnIndexOrThrow("dateStr");
                    final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
                    final int _cursorIndexOfUploadFlag = _cursor.getColumnIndexOrThrow("uploadFlag");
                    final int _cursorIndexOfTempType = _cursor.getColumnIndexOrThrow("tempType");
                    final int _cursorIndexOfVideoContent = _cursor.getColumnIndexOrThrow("videoContent");
                    final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
                    final int _cursorIndexOfPartitionId = _cursor.getColumnIndexOrThrow("partitionId");
                    final int _cursorIndexOfPartitionName = _cursor.getColumnIndexOrThrow("partitionName");
                    final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
                    final int _cursorIndexOfCollectCount = _cursor.getColumnIndexOrThrow("collectCount");
                    final int _cursorIndexOfShareCount = _cursor.getColumnIndexOrThrow("shareCount");
                    final int _cursorIndexOfFollow = _cursor.getColumnIndexOrThrow("follow");
                    final int _cursorIndexOfCollect = _cursor.getColumnIndexOrThrow("collect");
                    final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
                    final int _cursorIndexOfBusinessType = _cursor.getColumnIndexOrThrow("businessType");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
                    final int _cursorIndexOfWorksContent = _cursor.getColumnIndexOrThrow("worksContent");
                    final int _cursorIndexOfWorkType = _cursor.getColumnIndexOrThrow("workType");
                    final int _cursorIndexOfReproducedAuthority = _cursor.getColumnIndexOrThrow("reproducedAuthority");
                    final int _cursorIndexOfReproducedSource = _cursor.getColumnIndexOrThrow("reproducedSource");
                    final int _cursorIndexOfWaterMark = _cursor.getColumnIndexOrThrow("waterMark");
                    final int _cursorIndexOfTypeName = _cursor.getColumnIndexOrThrow("typeName");
                    final int _cursorIndexOfVideoLengthName = _cursor.getColumnIndexOrThrow("videoLengthName");
                    final int _cursorIndexOfReprintType = _cursor.getColumnIndexOrThrow("reprintType");
                    final int _cursorIndexOfWorksContentLength = _cursor.getColumnIndexOrThrow("worksContentLength");
                    final int _cursorIndexOfPlayNum = _cursor.getColumnIndexOrThrow("playNum");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewCount");
                    final int _cursorIndexOfBarrageNum = _cursor.getColumnIndexOrThrow("barrageNum");
                    final int _cursorIndexOfWorkId = _cursor.getColumnIndexOrThrow("workId");
                    final int _cursorIndexOfFansNum = _cursor.getColumnIndexOrThrow("fansNum");
                    final int _cursorIndexOfImageUrls = _cursor.getColumnIndexOrThrow("imageUrls");
                    final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
                    final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                    final int _cursorIndexOfShowType = _cursor.getColumnIndexOrThrow("showType");
                    // Sized from the page's row count, which is at most limit for a non-negative
                    // limit.
                    final List<DynamicInfo> _result = new ArrayList<DynamicInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DynamicInfo _item;
                        _item = new DynamicInfo();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpUid;
                        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                        _item.setUid(_tmpUid);
                        final String _tmpNick;
                        _tmpNick = _cursor.getString(_cursorIndexOfNick);
                        _item.setNick(_tmpNick);
                        final String _tmpContent;
                        _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        _item.setContent(_tmpContent);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final int _tmpLikeCount;
                        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                        _item.setLikeCount(_tmpLikeCount);
                        final int _tmpCommentCount;
                        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                        _item.setCommentCount(_tmpCommentCount);
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        final int _tmpGender;
                        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
                        _item.setGender(_tmpGender);
                        final String _tmpAge;
                        _tmpAge = _cursor.getString(_cursorIndexOfAge);
                        _item.setAge(_tmpAge);
                        final String _tmpNationality;
                        _tmpNationality = _cursor.getString(_cursorIndexOfNationality);
                        _item.setNationality(_tmpNationality);
                        final String _tmpSex;
                        _tmpSex = _cursor.getString(_cursorIndexOfSex);
                        _item.setSex(_tmpSex);
                        final boolean _tmpLike;
                        _tmpLike = _cursor.getInt(_cursorIndexOfLike) != 0;
                        _item.setLike(_tmpLike);
                        final boolean _tmpMatch;
                        _tmpMatch = _cursor.getInt(_cursorIndexOfMatch) != 0;
                        _item.setMatch(_tmpMatch);
                        final String _tmpAvatar;
                        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                        _item.setAvatar(_tmpAvatar);
                        final String _tmpNationalFlag;
                        _tmpNationalFlag = _cursor.getString(_cursorIndexOfNationalFlag);
                        _item.setNationalFlag(_tmpNationalFlag);
                        final String _tmpPublishTime;
                        _tmpPublishTime = _cursor.getString(_cursorIndexOfPublishTime);
                        _item.setPublishTime(_tmpPublishTime);
                        final String _tmpVoiceUrl;
                        _tmpVoiceUrl = _cursor.getString(_cursorIndexOfVoiceUrl);
                        _item.setVoiceUrl(_tmpVoiceUrl);
                        final int _tmpVoiceLength;
                        _tmpVoiceLength = _cursor.getInt(_cursorIndexOfVoiceLength);
                        _item.setVoiceLength(_tmpVoiceLength);
                        final String _tmpVideoUrl;
                        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                        _item.setVideoUrl(_tmpVideoUrl);
                        final String _tmpCover;
                        _tmpCover = _cursor.getString(_cursorIndexOfCover);
                        _item.setCover(_tmpCover);
                        final String _tmpUserLanguage;
                        _tmpUserLanguage = _cursor.getString(_cursorIndexOfUserLanguage);
                        _item.setUserLanguage(_tmpUserLanguage);
                        final String _tmpTranslateContent;
                        _tmpTranslateContent = _cursor.getString(_cursorIndexOfTranslateContent);
                        _item.setTranslateContent(_tmpTranslateContent);
                        final String _tmpDateStr;
                        _tmpDateStr = _cursor.getString(_cursorIndexOfDateStr);
                        _item.setDateStr(_tmpDateStr);
                        final String _tmpDay;
                        _tmpDay = _cursor.getString(_cursorIndexOfDay);
                        _item.setDay(_tmpDay);
                        final int _tmpUploadFlag;
                        _tmpUploadFlag = _cursor.getInt(_cursorIndexOfUploadFlag);
                        _item.setUploadFlag(_tmpUploadFlag);
                        final int _tmpTempType;
                        _tmpTempType = _cursor.getInt(_cursorIndexOfTempType);
                        _item.setTempType(_tmpTempType);
                        final String _tmpVideoContent;
                        _tmpVideoContent = _cursor.getString(_cursorIndexOfVideoContent);
                        _item.setVideoContent(_tmpVideoContent);
                        final long _tmpChannelId;
                        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
                        _item.setChannelId(_tmpChannelId);
                        final long _tmpPartitionId;
                        _tmpPartitionId = _cursor.getLong(_cursorIndexOfPartitionId);
                        _item.setPartitionId(_tmpPartitionId);
                        final String _tmpPartitionName;
                        _tmpPartitionName = _cursor.getString(_cursorIndexOfPartitionName);
                        _item.setPartitionName(_tmpPartitionName);
                        final String _tmpChannelName;
                        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                        _item.setChannelName(_tmpChannelName);
                        final int _tmpCollectCount;
                        _tmpCollectCount = _cursor.getInt(_cursorIndexOfCollectCount);
                        _item.setCollectCount(_tmpCollectCount);
                        final int _tmpShareCount;
                        _tmpShareCount = _cursor.getInt(_cursorIndexOfShareCount);
                        _item.setShareCount(_tmpShareCount);
                        final boolean _tmpFollow;
                        _tmpFollow = _cursor.getInt(_cursorIndexOfFollow) != 0;
                        _item.setFollow(_tmpFollow);
                        final boolean _tmpCollect;
                        _tmpCollect = _cursor.getInt(_cursorIndexOfCollect) != 0;
                        _item.setCollect(_tmpCollect);
                        final long _tmpVideoId;
                        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
                        _item.setVideoId(_tmpVideoId);
                        final int _tmpBusinessType;
                        _tmpBusinessType = _cursor.getInt(_cursorIndexOfBusinessType);
                        _item.setBusinessType(_tmpBusinessType);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpSummary;
                        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                        _item.setSummary(_tmpSummary);
                        final String _tmpWorksContent;
                        _tmpWorksContent = _cursor.getString(_cursorIndexOfWorksContent);
                        _item.setWorksContent(_tmpWorksContent);
                        final int _tmpWorkType;
                        _tmpWorkType = _cursor.getInt(_cursorIndexOfWorkType);
                        _item.setWorkType(_tmpWorkType);
                        final int _tmpReproducedAuthority;
                        _tmpReproducedAuthority = _cursor.getInt(_cursorIndexOfReproducedAuthority);
                        _item.setReproducedAuthority(_tmpReproducedAuthority);
                        final String _tmpReproducedSource;
                        _tmpReproducedSource = _cursor.getString(_cursorIndexOfReproducedSource);
                        _item.setReproducedSource(_tmpReproducedSource);
                        final int _tmpWaterMark;
                        _tmpWaterMark = _cursor.getInt(_cursorIndexOfWaterMark);
                        _item.setWaterMark(_tmpWaterMark);
                        final String _tmpTypeName;
                        _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
                        _item.setTypeName(_tmpTypeName);
                        final String _tmpVideoLengthName;
                        _tmpVideoLengthName = _cursor.getString(_cursorIndexOfVideoLengthName);
                        _item.setVideoLengthName(_tmpVideoLengthName);
                        final int _tmpReprintType;
                        _tmpReprintType = _cursor.getInt(_cursorIndexOfReprintType);
                        _item.setReprintType(_tmpReprintType);
                        final int _tmpWorksContentLength;
                        _tmpWorksContentLength = _cursor.getInt(_cursorIndexOfWorksContentLength);
                        _item.setWorksContentLength(_tmpWorksContentLength);
                        final int _tmpPlayNum;
                        _tmpPlayNum = _cursor.getInt(_cursorIndexOfPlayNum);
                        _item.setPlayNum(_tmpPlayNum);
                        final int _tmpViewCount;
                        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                        _item.setViewCount(_tmpViewCount);
                        final int _tmpBarrageNum;
                        _tmpBarrageNum = _cursor.getInt(_cursorIndexOfBarrageNum);
                        _item.setBarrageNum(_tmpBarrageNum);
                        final String _tmpWorkId;
                        _tmpWorkId = _cursor.getString(_cursorIndexOfWorkId);
                        _item.setWorkId(_tmpWorkId);
                        final int _tmpFansNum;
                        _tmpFansNum = _cursor.getInt(_cursorIndexOfFansNum);
                        _item.setFansNum(_tmpFansNum);
                        final String _tmpImageUrls;
                        _tmpImageUrls = _cursor.getString(_cursorIndexOfImageUrls);
                        _item.setImageUrls(_tmpImageUrls);
                        final String _tmpTags;
                        _tmpTags = _cursor.getString(_cursorIndexOfTags);
                        _item.setTags(_tmpTags);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        _item.setProgress(_tmpProgress);
                        final int _tmpShowType;
                        _tmpShowType = _cursor.getInt(_cursorIndexOfShowType);
                        _item.setShowType(_tmpShowType);
                        // Rows are appended in the order the cursor returns them, which keeps the
                        // newest-first order of the query.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally whether the mapping returned or threw.
                    _cursor.close();
                }
            }

            // Releases the five-argument query back to Room's pool when this Callable is
            // garbage-collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Counts all rows for a uid across every businessType and returns the number at once; a uid
     * with three rows gives 3, one with none gives 0.
     */
    @Override
    public int countByUid(long uid) {
        // One placeholder, so acquire is given 1; this query object is released before the method
        // returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM dynamic WHERE uid = ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        // Runs on the caller's thread; Room's query checks the thread and throws when called on
        // the main thread unless the database was built to allow it.
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            // count(*) always yields one row, so moveToFirst succeeds and column 0 holds the
            // count; the else branch returns 0 only if no row came back.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // Cursor first, then the pooled query are given back; nothing outlives the call here,
            // unlike the Single-based lists.
            _statement.release();
        }
    }

    /**
     * Counts only the rows matching both uid and businessType, returning immediately; rows of the
     * same uid under another businessType are not counted.
     */
    @Override
    public int countByUidAndBusinessType( long uid, int businessType) {
        // Two placeholders bound in the order uid, businessType, matching the count 2 given to
        // acquire.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM dynamic WHERE uid = ? AND businessType = ?", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        _argIndex = 2;
        _statement.bindLong(_argIndex, businessType);
        // Executes synchronously on the caller's thread, with the same main-thread check as
        // countByUid.
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            // The single count row is read from column 0; a uid with 4 rows of which 1 has this
            // businessType yields 1.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // The query is returned to Room's pool only after the cursor is closed, on both normal
            // and failing paths.
            _statement.release();
        }
    }

    /**
     * Returns the single row with the largest createTime for this uid and businessType, or null
     * when there is none; runs on the caller's thread.
     */
    @Override
    public DynamicInfo getLatestByUidAndBusinessType(long uid, int businessType) {
        // LIMIT 0, 1 skips nothing and keeps one row. If two rows share the top createTime, the
        // SQL leaves unspecified which of them is returned.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM dynamic WHERE uid = ? AND businessType = ? ORDER BY createTime DESC LIMIT 0, 1", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        _argIndex = 2;
        _statement.bindLong(_argIndex, businessType);
        // Executes synchronously, like the count methods, so it is subject to Room's main-thread
        // check.
        final Cursor _cursor = database.query(_statement);
        try {
            int _cursorIndexOfId;
            // Column positions are found before moveToFirst, so a missing column throws even when
            // no row matches.
            _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUid;
            _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            int _cursorIndexOfNick;
            _cursorIndexOfNick = _cursor.getColumnIndexOrThrow("nick");
            int _cursorIndexOfContent;
            _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            int _cursorIndexOfStatus;
            _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            int _cursorIndexOfLikeCount;
            _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
            int _cursorIndexOfCommentCount;
            _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
            int _cursorIndexOfCreateTime;
            _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            int _cursorIndexOfType;
            _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfGender;
            _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
            int _cursorIndexOfAge;
            _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
            int _cursorIndexOfNationality;
            _cursorIndexOfNationality = _cursor.getColumnIndexOrThrow("nationality");
            int _cursorIndexOfSex;
            _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
            int _cursorIndexOfLike;
            _cursorIndexOfLike = _cursor.getColumnIndexOrThrow("like");
            int _cursorIndexOfMatch;
            _cursorIndexOfMatch = _cursor.getColumnIndexOrThrow("match");
            int _cursorIndexOfAvatar;
            _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            int _cursorIndexOfNationalFlag;
            _cursorIndexOfNationalFlag = _cursor.getColumnIndexOrThrow("nationalFlag");
            int _cursorIndexOfPublishTime;
            _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
            int _cursorIndexOfVoiceUrl;
            _cursorIndexOfVoiceUrl = _cursor.getColumnIndexOrThrow("voiceUrl");
            int _cursorIndexOfVoiceLength;
            _cursorIndexOfVoiceLength = _cursor.getColumnIndexOrThrow("voiceLength");
            int _cursorIndexOfVideoUrl;
            _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
            int _cursorIndexOfCover;
            _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
            int _cursorIndexOfUserLanguage;
            _cursorIndexOfUserLanguage = _cursor.getColumnIndexOrThrow("userLanguage");
            int _cursorIndexOfTranslateContent;
            _cursorIndexOfTranslateContent = _cursor.getColumnIndexOrThrow("translateContent");
            int _cursorIndexOfDateStr;
            _cursorIndexOfDateStr = _cursor.getColumnIndexOrThrow("dateStr");
            int _cursorIndexOfDay;
            _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
            int _cursorIndexOfUploadFlag;
            _cursorIndexOfUploadFlag = _cursor.getColumnIndexOrThrow("uploadFlag");
            int _cursorIndexOfTempType;
            _cursorIndexOfTempType = _cursor.getColumnIndexOrThrow("tempType");
            int _cursorIndexOfVideoContent;
            _cursorIndexOfVideoContent = _cursor.getColumnIndexOrThrow("videoContent");
            int _cursorIndexOfChannelId;
            _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
            int _cursorIndexOfPartitionId;
            _cursorIndexOfPartitionId = _cursor.getColumnIndexOrThrow("partitionId");
            int _cursorIndexOfPartitionName;
            _cursorIndexOfPartitionName = _cursor.getColumnIndexOrThrow("partitionName");
            int _cursorIndexOfChannelName;
            _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
            int _cursorIndexOfCollectCount;
            _cursorIndexOfCollectCount = _cursor.getColumnIndexOrThrow("collectCount");
            int _cursorIndexOfShareCount;
            _cursorIndexOfShareCount = _cursor.getColumnIndexOrThrow("shareCount");
            int _cursorIndexOfFollow;
            _cursorIndexOfFollow = _cursor.getColumnIndexOrThrow("follow");
            int _cursorIndexOfCollect;
            _cursorIndexOfCollect = _cursor.getColumnIndexOrThrow("collect");
            int _cursorIndexOfVideoId;
            _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
            int _cursorIndexOfBusinessType;
            _cursorIndexOfBusinessType = _cursor.getColumnIndexOrThrow("businessType");
            int _cursorIndexOfTitle;
            _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            int _cursorIndexOfSummary;
            _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            int _cursorIndexOfWorksContent;
            _cursorIndexOfWorksContent = _cursor.getColumnIndexOrThrow("worksContent");
            int _cursorIndexOfWorkType;
            _cursorIndexOfWorkType = _cursor.getColumnIndexOrThrow("workType");
            int _cursorIndexOfReproducedAuthority;
            _cursorIndexOfReproducedAuthority = _cursor.getColumnIndexOrThrow("reproducedAuthority");
            int _cursorIndexOfReproducedSource;
            _cursorIndexOfReproducedSource = _cursor.getColumnIndexOrThrow("reproducedSource");
            int _cursorIndexOfWaterMark;
            _cursorIndexOfWaterMark = _cursor.getColumnIndexOrThrow("waterMark");
            int _cursorIndexOfTypeName;
            _cursorIndexOfTypeName = _cursor.getColumnIndexOrThrow("typeName");
            int _cursorIndexOfVideoLengthName;
            _cursorIndexOfVideoLengthName = _cursor.getColumnIndexOrThrow("videoLengthName");
            int _cursorIndexOfReprintType;
            _cursorIndexOfReprintType = _cursor.getColumnIndexOrThrow("reprintType");
            int _cursorIndexOfWorksContentLength;
            _cursorIndexOfWorksContentLength = _cursor.getColumnIndexOrThrow("worksContentLength");
            int _cursorIndexOfPlayNum;
            _cursorIndexOfPlayNum = _cursor.getColumnIndexOrThrow("playNum");
            int _cursorIndexOfViewCount;
            _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewCount");
            int _cursorIndexOfBarrageNum;
            _cursorIndexOfBarrageNum = _cursor.getColumnIndexOrThrow("barrageNum");
            int _cursorIndexOfWorkId;
            _cursorIndexOfWorkId = _cursor.getColumnIndexOrThrow("workId");
            int _cursorIndexOfFansNum;
            _cursorIndexOfFansNum = _cursor.getColumnIndexOrThrow("fansNum");
            int _cursorIndexOfImageUrls;
            _cursorIndexOfImageUrls = _cursor.getColumnIndexOrThrow("imageUrls");
            int _cursorIndexOfTags;
            _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
            int _cursorIndexOfProgress;
            _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
            int _cursorIndexOfShowType;
            _cursorIndexOfShowType = _cursor.getColumnIndexOrThrow("showType");
            final DynamicInfo _result;
            // moveToFirst is false for an empty result, which leads to the null branch; otherwise
            // only this first row is mapped.
            if (_cursor.moveToFirst()) {
                _result = new DynamicInfo();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                _result.setUid(_tmpUid);
                final String _tmpNick;
                _tmpNick = _cursor.getString(_cursorIndexOfNick);
                _result.setNick(_tmpNick);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _result.setContent(_tmpContent);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final int _tmpLikeCount;
                _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                _result.setLikeCount(_tmpLikeCount);
                final int _tmpCommentCount;
                _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                _result.setCommentCount(_tmpCommentCount);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final int _tmpGender;
                _tmpGender = _cursor.getInt(_cursorIndexOfGender);
                _result.setGender(_tmpGender);
                final String _tmpAge;
                _tmpAge = _cursor.getString(_cursorIndexOfAge);
                _result.setAge(_tmpAge);
                final String _tmpNationality;
                _tmpNationality = _cursor.getString(_cursorIndexOfNationality);
                _result.setNationality(_tmpNationality);
                final String _tmpSex;
                _tmpSex = _cursor.getString(_cursorIndexOfSex);
                _result.setSex(_tmpSex);
                final boolean _tmpLike;
                final int _tmp;
                // The int is read first and then compared with 0, giving the same non-zero-is-true
                // rule as the list readers.
                _tmp = _cursor.getInt(_cursorIndexOfLike);
                _tmpLike = _tmp != 0;
                _result.setLike(_tmpLike);
                final boolean _tmpMatch;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMatch);
                _tmpMatch = _tmp_1 != 0;
                _result.setMatch(_tmpMatch);
                final String _tmpAvatar;
                _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                _result.setAvatar(_tmpAvatar);
                final String _tmpNationalFlag;
                _tmpNationalFlag = _cursor.getString(_cursorIndexOfNationalFlag);
                _result.setNationalFlag(_tmpNationalFlag);
                final String _tmpPublishTime;
                _tmpPublishTime = _cursor.getString(_cursorIndexOfPublishTime);
                _result.setPublishTime(_tmpPublishTime);
                final String _tmpVoiceUrl;
                _tmpVoiceUrl = _cursor.getString(_cursorIndexOfVoiceUrl);
                _result.setVoiceUrl(_tmpVoiceUrl);
                final int _tmpVoiceLength;
                _tmpVoiceLength = _cursor.getInt(_cursorIndexOfVoiceLength);
                _result.setVoiceLength(_tmpVoiceLength);
                final String _tmpVideoUrl;
                _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                _result.setVideoUrl(_tmpVideoUrl);
                final String _tmpCover;
                _tmpCover = _cursor.getString(_cursorIndexOfCover);
                _result.setCover(_tmpCover);
                final String _tmpUserLanguage;
                _tmpUserLanguage = _cursor.getString(_cursorIndexOfUserLanguage);
                _result.setUserLanguage(_tmpUserLanguage);
                final String _tmpTranslateContent;
                _tmpTranslateContent = _cursor.getString(_cursorIndexOfTranslateContent);
                _result.setTranslateContent(_tmpTranslateContent);
                final String _tmpDateStr;
                _tmpDateStr = _cursor.getString(_cursorIndexOfDateStr);
                _result.setDateStr(_tmpDateStr);
                final String _tmpDay;
                _tmpDay = _cursor.getString(_cursorIndexOfDay);
                _result.setDay(_tmpDay);
                final int _tmpUploadFlag;
                _tmpUploadFlag = _cursor.getInt(_cursorIndexOfUploadFlag);
                _result.setUploadFlag(_tmpUploadFlag);
                final int _tmpTempType;
                _tmpTempType = _cursor.getInt(_cursorIndexOfTempType);
                _result.setTempType(_tmpTempType);
                final String _tmpVideoContent;
                _tmpVideoContent = _cursor.getString(_cursorIndexOfVideoContent);
                _result.setVideoContent(_tmpVideoContent);
                final long _tmpChannelId;
                _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
                _result.setChannelId(_tmpChannelId);
                final long _tmpPartitionId;
                _tmpPartitionId = _cursor.getLong(_cursorIndexOfPartitionId);
                _result.setPartitionId(_tmpPartitionId);
                final String _tmpPartitionName;
                _tmpPartitionName = _cursor.getString(_cursorIndexOfPartitionName);
                _result.setPartitionName(_tmpPartitionName);
                final String _tmpChannelName;
                _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                _result.setChannelName(_tmpChannelName);
                final int _tmpCollectCount;
                _tmpCollectCount = _cursor.getInt(_cursorIndexOfCollectCount);
                _result.setCollectCount(_tmpCollectCount);
                final int _tmpShareCount;
                _tmpShareCount = _cursor.getInt(_cursorIndexOfShareCount);
                _result.setShareCount(_tmpShareCount);
                final boolean _tmpFollow;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfFollow);
                _tmpFollow = _tmp_2 != 0;
                _result.setFollow(_tmpFollow);
                final boolean _tmpCollect;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfCollect);
                _tmpCollect = _tmp_3 != 0;
                _result.setCollect(_tmpCollect);
                final long _tmpVideoId;
                _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
                _result.setVideoId(_tmpVideoId);
                final int _tmpBusinessType;
                _tmpBusinessType = _cursor.getInt(_cursorIndexOfBusinessType);
                _result.setBusinessType(_tmpBusinessType);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _result.setTitle(_tmpTitle);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _result.setSummary(_tmpSummary);
                final String _tmpWorksContent;
                _tmpWorksContent = _cursor.getString(_cursorIndexOfWorksContent);
                _result.setWorksContent(_tmpWorksContent);
                final int _tmpWorkType;
                _tmpWorkType = _cursor.getInt(_cursorIndexOfWorkType);
                _result.setWorkType(_tmpWorkType);
                final int _tmpReproducedAuthority;
                _tmpReproducedAuthority = _cursor.getInt(_cursorIndexOfReproducedAuthority);
                _result.setReproducedAuthority(_tmpReproducedAuthority);
                final String _tmpReproducedSource;
                _tmpReproducedSource = _cursor.getString(_cursorIndexOfReproducedSource);
                _result.setReproducedSource(_tmpReproducedSource);
                final int _tmpWaterMark;
                _tmpWaterMark = _cursor.getInt(_cursorIndexOfWaterMark);
                _result.setWaterMark(_tmpWaterMark);
                final String _tmpTypeName;
                _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
                _result.setTypeName(_tmpTypeName);
                final String _tmpVideoLengthName;
                _tmpVideoLengthName = _cursor.getString(_cursorIndexOfVideoLengthName);
                _result.setVideoLengthName(_tmpVideoLengthName);
                final int _tmpReprintType;
                _tmpReprintType = _cursor.getInt(_cursorIndexOfReprintType);
                _result.setReprintType(_tmpReprintType);
                final int _tmpWorksContentLength;
                _tmpWorksContentLength = _cursor.getInt(_cursorIndexOfWorksContentLength);
                _result.setWorksContentLength(_tmpWorksContentLength);
                final int _tmpPlayNum;
                _tmpPlayNum = _cursor.getInt(_cursorIndexOfPlayNum);
                _result.setPlayNum(_tmpPlayNum);
                final int _tmpViewCount;
                _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                _result.setViewCount(_tmpViewCount);
                final int _tmpBarrageNum;
                _tmpBarrageNum = _cursor.getInt(_cursorIndexOfBarrageNum);
                _result.setBarrageNum(_tmpBarrageNum);
                final String _tmpWorkId;
                _tmpWorkId = _cursor.getString(_cursorIndexOfWorkId);
                _result.setWorkId(_tmpWorkId);
                final int _tmpFansNum;
                _tmpFansNum = _cursor.getInt(_cursorIndexOfFansNum);
                _result.setFansNum(_tmpFansNum);
                final String _tmpImageUrls;
                _tmpImageUrls = _cursor.getString(_cursorIndexOfImageUrls);
                _result.setImageUrls(_tmpImageUrls);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _result.setTags(_tmpTags);
                final int _tmpProgress;
                _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                _result.setProgress(_tmpProgress);
                final int _tmpShowType;
                _tmpShowType = _cursor.getInt(_cursorIndexOfShowType);
                _result.setShowType(_tmpShowType);
            } else {
                // Callers must handle null: a uid with no rows of this businessType gets null, not
                // an empty DynamicInfo.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, in finally, so both happen
            // on normal return and when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

}
