/*
 * Keeps one shared Room database for the whole process, holding the `dynamic` table and handing
 * out its DAO. The database is built on the first `getInstance` call, with the application context
 * from `BasicConfig`. Later calls reuse it. The file holds the step that upgrades a version-1 file
 * to version 2.
 */
package com.dravaren.common.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.database.dynamic.DynamicDao;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

@Database(entities = DynamicInfo.class, version = 2)
public abstract class AppDataBase extends RoomDatabase {
    public abstract DynamicDao getDynamicDao();

    private static volatile AppDataBase instance;

    public static AppDataBase getInstance() {
        if (instance == null) {
            synchronized (AppDataBase.class) {
                if (instance == null) {
                    // The second null check inside the lock stops a thread that waited on the lock
                    // from building a second database after another thread already built one.
                    instance = Room.databaseBuilder(BasicConfig.INSTANCE.getAppContext(),
                            AppDataBase.class, "moximoxi.db")
                            .addMigrations(MIGRATION_1_2)
                            .build();
                }
            }
        }
        return instance;
    }

    // Version 2 adds the showType column to the dynamic table.
    private static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // NOT NULL needs the DEFAULT so rows already present get showType 1. Type and
            // nullability must match what validateMigration expects, or the open fails after
            // upgrading.
            database.execSQL("ALTER TABLE dynamic ADD COLUMN showType INTEGER NOT NULL DEFAULT 1");
        }
    };
}
