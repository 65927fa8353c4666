/*
 * Exercises the local draft store through its repository singleton. AppDriver.storeAccount sets
 * which account is signed in, and each query and count is expected to cover only that account's
 * drafts. It also checks that a failed insert leaves the database usable. A hand-built version 1
 * database is expected to upgrade to version 2 through the private migration, keeping its row and
 * filling showType.
 */
package com.dravaren.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.room.migration.Migration;

import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.database.AppDataBase;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Local drafts: each signed-in user sees, counts and changes only their own.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicLocalRepositoryTest {

    /**
     * Stores either the success value or the error in one reference, waits until it is set, and
     * rethrows an error as an AssertionError. A non-null check is enough because RxJava 2 Singles
     * cannot emit null.
     */
    private static <T> T await(Single<T> single) {
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(result::set, result::set);
        AppDriver.waitUntil(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get();
        return value;
    }

    /**
     * Builds a minimal draft with the owner, business and work type, title and createTime.
     * createTime sets the listing order.
     */
    private static DynamicInfo draft(long uid, int businessType, int workType, String title, long createTime) {
        DynamicInfo draft = new DynamicInfo();
        draft.setUid(uid);
        draft.setBusinessType(businessType);
        draft.setWorkType(workType);
        draft.setTitle(title);
        draft.setCreateTime(createTime);
        return draft;
    }

    @Test
    public void draftsAreListedByTypeCountedUpdatedAndDeletedForTheSignedInUserOnly() {
        Account writer = AppDriver.server().addAccount("13800000401", "pw", "Writer");
        Account other = AppDriver.server().addAccount("13800000402", "pw", "Other");
        DynamicLocalSource drafts = DynamicLocalRepository.getInstance();
        // Each save runs under the account just stored, so the first draft belongs to the other
        // account.
        AppDriver.storeAccount(other);
        await(drafts.saveDynamic(draft(other.getUid(), 0, 1, "别人的", 50)));
        AppDriver.storeAccount(writer);
        await(drafts.saveDynamic(draft(writer.getUid(), 0, 1, "文章", 100)));
        await(drafts.saveDynamic(draft(writer.getUid(), 0, 3, "视频", 200)));
        await(drafts.saveDynamic(draft(writer.getUid(), 1, 0, "动态", 300)));

        // Of the writer's type-0 drafts, 视频 (createTime 200) comes before 文章 (100), so listing is
        // newest first. The type-1 draft is excluded.
        List<DynamicInfo> works = await(drafts.findDynamics(0));
        assertEquals("视频", works.get(0).getTitle());
        assertEquals("文章", works.get(1).getTitle());
        assertEquals(2, works.size());
        // Page 0 with size 1 returns only one of the two type-0 drafts.
        assertEquals(1, await(drafts.findDynamicsPage(0, 1)).size());
        // The total counts all three of the writer's drafts across types and excludes the other
        // account's.
        assertEquals(3, (int) await(drafts.countDynamics()));
        assertEquals(1, (int) await(drafts.countDynamicsForType(1)));
        // findDynamic for type 0 returns the newest, matching the head of the list.
        assertEquals("视频", await(drafts.findDynamic(0)).getTitle());

        DynamicInfo article = works.get(1);
        article.setTitle("改过的文章");
        await(drafts.updateDynamic(article));
        // Deletes 视频, so only the edited article remains.
        await(drafts.deleteDynamic(works.get(0).getId()));
        works = await(drafts.findDynamics(0));
        assertEquals(1, works.size());
        assertEquals("改过的文章", works.get(0).getTitle());

        // Switching back shows the other account only its single draft.
        AppDriver.storeAccount(other);
        assertEquals(1, (int) await(drafts.countDynamics()));
        assertEquals("别人的", await(drafts.findDynamics(0)).get(0).getTitle());
    }

    @Test
    public void aDraftThatCannotBeStoredLeavesTheDatabaseOpenToLaterDrafts() {
        Account writer = AppDriver.server().addAccount("13800000403", "pw", "Writer");
        AppDriver.storeAccount(writer);
        DynamicLocalSource drafts = DynamicLocalRepository.getInstance();
        DynamicInfo first = draft(writer.getUid(), 0, 1, "第一篇", 100);
        // The saved id is written back onto the same object, so saving it again reuses an existing
        // id.
        first.setId(await(drafts.saveDynamic(first)));
        AtomicReference<Object> failure = new AtomicReference<>();
        drafts.saveDynamic(first).subscribe(failure::set, failure::set);
        AppDriver.waitUntil(() -> failure.get() != null);
        // The error lands in the reference through the same subscribe pattern as await.
        assertTrue(failure.get() instanceof Throwable);

        await(drafts.saveDynamic(draft(writer.getUid(), 0, 1, "第二篇", 200)));
        // Counted straight through the DAO on a new thread, since this Room database is not opened
        // for main-thread queries.
        assertEquals(2, (int) await(Single.fromCallable(() -> AppDataBase.getInstance().getDynamicDao()
                .countByUid(writer.getUid())).subscribeOn(Schedulers.newThread())));
    }

    @Test
    public void aVersionOneDatabaseKeepsItsDraftsAndGainsShowType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("v1.db"), null);
        // Recreates the version 1 dynamic table by hand, without the showType column.
        v1.execSQL("CREATE TABLE IF NOT EXISTS `dynamic` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `nick` TEXT, `content` TEXT, `status` INTEGER NOT NULL, `likeCount` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `type` INTEGER NOT NULL, `gender` INTEGER NOT NULL, `age` TEXT, `nationality` TEXT, `sex` TEXT, `like` INTEGER NOT NULL, `match` INTEGER NOT NULL, `avatar` TEXT, `nationalFlag` TEXT, `publishTime` TEXT, `voiceUrl` TEXT, `voiceLength` INTEGER NOT NULL, `videoUrl` TEXT, `cover` TEXT, `userLanguage` TEXT, `translateContent` TEXT, `dateStr` TEXT, `day` TEXT, `uploadFlag` INTEGER NOT NULL, `tempType` INTEGER NOT NULL, `videoContent` TEXT, `channelId` INTEGER NOT NULL, `partitionId` INTEGER NOT NULL, `partitionName` TEXT, `channelName` TEXT, `collectCount` INTEGER NOT NULL, `shareCount` INTEGER NOT NULL, `follow` INTEGER NOT NULL, `collect` INTEGER NOT NULL, `videoId` INTEGER NOT NULL, `businessType` INTEGER NOT NULL, `title` TEXT, `summary` TEXT, `worksContent` TEXT, `workType` INTEGER NOT NULL, `reproducedAuthority` INTEGER NOT NULL, `reproducedSource` TEXT, `waterMark` INTEGER NOT NULL, `typeName` TEXT, `videoLengthName` TEXT, `reprintType` INTEGER NOT NULL, `worksContentLength` INTEGER NOT NULL, `playNum` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL, `barrageNum` INTEGER NOT NULL, `workId` TEXT, `fansNum` INTEGER NOT NULL, `imageUrls` TEXT, `tags` TEXT, `progress` INTEGER NOT NULL)");
        // One row for uid 7 with businessType 0 and title 旧草稿; every NOT NULL column gets a value.
        v1.execSQL("INSERT INTO dynamic (uid, status, likeCount, commentCount, createTime, type, gender, `like`, `match`,"
                + " voiceLength, uploadFlag, tempType, channelId, partitionId, collectCount, shareCount, follow, collect, videoId,"
                + " businessType, title, workType, reproducedAuthority, waterMark, reprintType, worksContentLength, playNum,"
                + " viewCount, barrageNum, fansNum, progress) VALUES (7, 1, 0, 0, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,"
                + " 0, '旧草稿', 1, 0, 0, 0, 0, 0, 0, 0, 0, 0)");
        // Marking version 1 makes Room run the 1-to-2 migration when it opens the file.
        v1.setVersion(1);
        v1.close();
        // The migration field is read by reflection because it is not accessible from here.
        Field field = AppDataBase.class.getDeclaredField("MIGRATION_1_2");
        field.setAccessible(true);

        AppDataBase database = Room.databaseBuilder(context, AppDataBase.class, "v1.db")
                .addMigrations((Migration) field.get(null)).allowMainThreadQueries().build();
        DynamicInfo kept = database.getDynamicDao().getLatestByUidAndBusinessType(7, 0);
        assertEquals("旧草稿", kept.getTitle());
        // The old row is expected to have showType 1 after migration.
        assertEquals(1, kept.getShowType());
        assertEquals(2, database.getOpenHelper().getReadableDatabase().getVersion());
        database.close();
    }
}
