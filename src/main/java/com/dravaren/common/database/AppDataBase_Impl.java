/*
 * Concrete database that Room.databaseBuilder in AppDataBase finds by its _Impl suffix. Its open
 * helper creates the `dynamic` table and Room's identity table on a fresh file, and drops
 * `dynamic` when Room rebuilds the schema. After a migration it checks the table on disk against
 * the expected columns. It passes create and open events to the registered callbacks in order. It
 * also empties the table on request, has the invalidation tracker watch `dynamic`, and builds a
 * single DAO on first use.
 */
package com.dravaren.common.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dravaren.common.database.dynamic.DynamicDao;
import com.dravaren.common.database.dynamic.DynamicDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDataBase_Impl extends AppDataBase {
    /**
     * Null until the first getDynamicDao call. It is volatile so the unlocked read there sees a
     * DAO that another thread has fully built.
     */
    private volatile DynamicDao dynamicDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The version 2 here must equal the @Database version in AppDataBase. The two strings
        // after the delegate are compared with the identity stored in room_master_table when the
        // file opens.
        RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS makes a repeated create harmless. This column list must stay in
                // step with the map in validateMigration and with the column MIGRATION_1_2 adds. A
                // fresh install gets showType directly, with no migration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `dynamic` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `nick` TEXT, `content` TEXT, `status` INTEGER NOT NULL, `likeCount` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `type` INTEGER NOT NULL, `gender` INTEGER NOT NULL, `age` TEXT, `nationality` TEXT, `sex` TEXT, `like` INTEGER NOT NULL, `match` INTEGER NOT NULL, `avatar` TEXT, `nationalFlag` TEXT, `publishTime` TEXT, `voiceUrl` TEXT, `voiceLength` INTEGER NOT NULL, `videoUrl` TEXT, `cover` TEXT, `userLanguage` TEXT, `translateContent` TEXT, `dateStr` TEXT, `day` TEXT, `uploadFlag` INTEGER NOT NULL, `tempType` INTEGER NOT NULL, `videoContent` TEXT, `channelId` INTEGER NOT NULL, `partitionId` INTEGER NOT NULL, `partitionName` TEXT, `channelName` TEXT, `collectCount` INTEGER NOT NULL, `shareCount` INTEGER NOT NULL, `follow` INTEGER NOT NULL, `collect` INTEGER NOT NULL, `videoId` INTEGER NOT NULL, `businessType` INTEGER NOT NULL, `title` TEXT, `summary` TEXT, `worksContent` TEXT, `workType` INTEGER NOT NULL, `reproducedAuthority` INTEGER NOT NULL, `reproducedSource` TEXT, `waterMark` INTEGER NOT NULL, `typeName` TEXT, `videoLengthName` TEXT, `reprintType` INTEGER NOT NULL, `worksContentLength` INTEGER NOT NULL, `playNum` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL, `barrageNum` INTEGER NOT NULL, `workId` TEXT, `fansNum` INTEGER NOT NULL, `imageUrls` TEXT, `tags` TEXT, `progress` INTEGER NOT NULL, `showType` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed key 42 with INSERT OR REPLACE keeps exactly one identity row,
                // overwriting it rather than adding another on each create.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"460e67ea62616c053d6c7dff5cf344ca\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only `dynamic`; room_master_table stays and createAllTables builds
                // `dynamic` again afterwards.
                _db.execSQL("DROP TABLE IF EXISTS `dynamic`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks stays null when no callback was added to the builder. The callbacks
                // run in the order they were registered.
                if (AppDataBase_Impl.this.mCallbacks != null) {
                    int i = 0;
                    int _size = AppDataBase_Impl.this.mCallbacks.size();
                    while (i < _size) {
                        ((RoomDatabase.Callback) AppDataBase_Impl.this.mCallbacks.get(i)).onCreate(_db);
                        i++;
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker and the callbacks run, so both work against
                // the connection that just opened.
                mDatabase = _db;
                // Sets up change tracking on this connection for the `dynamic` table named in
                // createInvalidationTracker.
                internalInitInvalidationTracker(_db);
                if (AppDataBase_Impl.this.mCallbacks != null) {
                    int i = 0;
                    int _size = AppDataBase_Impl.this.mCallbacks.size();
                    while (i < _size) {
                        ((RoomDatabase.Callback) AppDataBase_Impl.this.mCallbacks.get(i)).onOpen(_db);
                        i++;
                    }
                }
            }

            // Checks that the table on disk matches the expected schema after a migration.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The capacity 59 equals the number of columns put below. The third argument marks
                // NOT NULL, and the fourth is the primary-key position: 1 for id and 0 for every
                // other column.
                HashMap<String, TableInfo.Column> _columns = new HashMap<>(59);
                _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
                _columns.put("nick", new TableInfo.Column("nick", "TEXT", false, 0));
                _columns.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columns.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                _columns.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", true, 0));
                _columns.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", true, 0));
                _columns.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                _columns.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columns.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0));
                _columns.put("age", new TableInfo.Column("age", "TEXT", false, 0));
                _columns.put("nationality", new TableInfo.Column("nationality", "TEXT", false, 0));
                _columns.put("sex", new TableInfo.Column("sex", "TEXT", false, 0));
                _columns.put("like", new TableInfo.Column("like", "INTEGER", true, 0));
                _columns.put("match", new TableInfo.Column("match", "INTEGER", true, 0));
                _columns.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
                _columns.put("nationalFlag", new TableInfo.Column("nationalFlag", "TEXT", false, 0));
                _columns.put("publishTime", new TableInfo.Column("publishTime", "TEXT", false, 0));
                _columns.put("voiceUrl", new TableInfo.Column("voiceUrl", "TEXT", false, 0));
                _columns.put("voiceLength", new TableInfo.Column("voiceLength", "INTEGER", true, 0));
                _columns.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0));
                _columns.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
                _columns.put("userLanguage", new TableInfo.Column("userLanguage", "TEXT", false, 0));
                _columns.put("translateContent", new TableInfo.Column("translateContent", "TEXT", false, 0));
                _columns.put("dateStr", new TableInfo.Column("dateStr", "TEXT", false, 0));
                _columns.put("day", new TableInfo.Column("day", "TEXT", false, 0));
                _columns.put("uploadFlag", new TableInfo.Column("uploadFlag", "INTEGER", true, 0));
                _columns.put("tempType", new TableInfo.Column("tempType", "INTEGER", true, 0));
                _columns.put("videoContent", new TableInfo.Column("videoContent", "TEXT", false, 0));
                _columns.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 0));
                _columns.put("partitionId", new TableInfo.Column("partitionId", "INTEGER", true, 0));
                _columns.put("partitionName", new TableInfo.Column("partitionName", "TEXT", false, 0));
                _columns.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0));
                _columns.put("collectCount", new TableInfo.Column("collectCount", "INTEGER", true, 0));
                _columns.put("shareCount", new TableInfo.Column("shareCount", "INTEGER", true, 0));
                _columns.put("follow", new TableInfo.Column("follow", "INTEGER", true, 0));
                _columns.put("collect", new TableInfo.Column("collect", "INTEGER", true, 0));
                _columns.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 0));
                _columns.put("businessType", new TableInfo.Column("businessType", "INTEGER", true, 0));
                _columns.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columns.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
                _columns.put("worksContent", new TableInfo.Column("worksContent", "TEXT", false, 0));
                _columns.put("workType", new TableInfo.Column("workType", "INTEGER", true, 0));
                _columns.put("reproducedAuthority", new TableInfo.Column("reproducedAuthority", "INTEGER", true, 0));
                _columns.put("reproducedSource", new TableInfo.Column("reproducedSource", "TEXT", false, 0));
                _columns.put("waterMark", new TableInfo.Column("waterMark", "INTEGER", true, 0));
                _columns.put("typeName", new TableInfo.Column("typeName", "TEXT", false, 0));
                _columns.put("videoLengthName", new TableInfo.Column("videoLengthName", "TEXT", false, 0));
                _columns.put("reprintType", new TableInfo.Column("reprintType", "INTEGER", true, 0));
                _columns.put("worksContentLength", new TableInfo.Column("worksContentLength", "INTEGER", true, 0));
                _columns.put("playNum", new TableInfo.Column("playNum", "INTEGER", true, 0));
                _columns.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", true, 0));
                _columns.put("barrageNum", new TableInfo.Column("barrageNum", "INTEGER", true, 0));
                _columns.put("workId", new TableInfo.Column("workId", "TEXT", false, 0));
                _columns.put("fansNum", new TableInfo.Column("fansNum", "INTEGER", true, 0));
                _columns.put("imageUrls", new TableInfo.Column("imageUrls", "TEXT", false, 0));
                _columns.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
                _columns.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
                _columns.put("showType", new TableInfo.Column("showType", "INTEGER", true, 0));
                // The expected shape: table `dynamic`, the columns above, and no foreign keys or
                // indices.
                TableInfo _foreignKeys = new TableInfo("dynamic", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // Reads the real columns, foreign keys and indices of `dynamic` from the open
                // file.
                TableInfo _existingDynamic = TableInfo.read(_db, "dynamic");
                // Any difference stops the open. For example, a migration that added showType
                // without NOT NULL reads back as nullable while true is expected here, so the
                // exception lists both shapes.
                if (!_foreignKeys.equals(_existingDynamic)) {
                    throw new IllegalStateException("Migration didn't properly handle dynamic(com.dravaren.common.bean.DynamicInfo).\n Expected:\n" + _foreignKeys + "\n Found:\n" + _existingDynamic);
                }
            }
        }, "460e67ea62616c053d6c7dff5cf344ca", "e71208d98d23f7820540762ea3a53bd3");
        // The file name comes from the DatabaseConfiguration, which the builder in AppDataBase
        // filled. The open helper is the callback, so SQLite's create, upgrade and open events
        // reach the delegate above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
        // The factory comes from the configuration and is used unchanged; this method does not
        // choose the SQLite backend.
        SupportSQLiteOpenHelper.Factory factory = config.sqliteOpenHelperFactory;
        return factory.create(_sqliteConfig);
    }

    /**
     * Empties the dynamic table; must not run on the main thread.
     */
    @Override
    public void clearAllTables() {
        // Throws on the main thread, because the builder in AppDataBase does not allow main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // setTransactionSuccessful is reached only if the DELETE did not throw. Otherwise
            // endTransaction rolls the delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `dynamic`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs after endTransaction, so the committed delete is checkpointed from the
            // write-ahead log into the main file before VACUUM. The returned cursor is closed at
            // once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when a caller still
            // holds an outer transaction on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only `dynamic` is watched, so observers are told about writes to that table alone.
        return new InvalidationTracker(this, "dynamic");
    }

    @Override
    public DynamicDao getDynamicDao() {
        // Fast path without the lock once the DAO exists.
        if (this.dynamicDao != null) {
            return this.dynamicDao;
        }
        synchronized (this) {
            // The check is repeated under the lock so two threads that both saw null still create
            // only one DynamicDaoImpl.
            if (this.dynamicDao == null) {
                this.dynamicDao = new DynamicDaoImpl(this);
            }
            DynamicDao dynamicDao = this.dynamicDao;
            return dynamicDao;
        }
    }
}
