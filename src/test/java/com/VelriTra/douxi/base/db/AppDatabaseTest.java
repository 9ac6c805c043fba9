package com.VelriTra.douxi.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.VelriTra.douxi.core.resource.api.ResourceActorTable;
import com.VelriTra.douxi.core.resource.api.ResourceSceneActorCoord;
import com.VelriTra.douxi.core.resource.api.ResourceSceneCoordinate;
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable;
import com.VelriTra.douxi.core.work.WorkData;
import com.VelriTra.douxi.core.work.dao.WorkDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A plain Application: the app's start opens the database on a worker thread, which would race these tests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test opens its own instance: another test class may have left the shared one open. */
    @Before
    public void forgetOpenDatabase() {
        AppDatabase.Companion.clearInstance();
    }

    @After
    public void close() {
        AppDatabase db = AppDatabase.Companion.getDatabase(app);
        if (db != null) {
            db.close();
        }
        AppDatabase.Companion.clearInstance();
    }

    private static WorkData work(String user, int status, long updateTime) {
        return new WorkData(null, null, null, null, "title" + updateTime, null, null, null, status, 0, 0, updateTime,
                null, Arrays.asList("a.png", "b.png"), null, null, Collections.singletonMap("role", "actor1"),
                null, null, null, null, null, 0, null, "script", null, user, "md5", null, 3000);
    }

    @Test
    public void workRowsReadBackByTheDraftAndHomeQueries() {
        WorkDao dao = AppDatabase.Companion.getDatabase(app).workDao();
        long older = dao.insertWork(work("u1", WorkData.STATUS_WORKING, 10));
        long newer = dao.insertWork(work("u1", WorkData.STATUS_WORKING, 20));
        long done = dao.insertWork(work("u1", WorkData.STATUS_DONE, 15));
        dao.insertWork(work("u2", WorkData.STATUS_WORKING, 30));

        List<WorkData> active = dao.getActiveWorks("u1");
        assertEquals(Arrays.asList(newer, older), Arrays.asList(active.get(0).getRowId(), active.get(1).getRowId()));
        assertEquals(newer, dao.getLatestActiveWork("u1").get(0).getRowId());
        assertEquals(done, dao.getLatestFinishedWork("u1").get(0).getRowId());
        assertEquals(3, dao.getWorksByUserId("u1").size());

        WorkData read = dao.getWorkById(older);
        assertEquals(Arrays.asList("a.png", "b.png"), read.getPreviews());
        assertEquals("actor1", read.getActorResourceMap().get("role"));
        assertEquals("md5", read.getScriptContentMD5());
        assertEquals(3000, read.getProductLength());

        read.setStatus(WorkData.STATUS_FAILED);
        dao.updateWork(read);
        assertEquals(1, dao.getActiveWorks("u1").size());
        assertEquals(2, dao.getFinishedWorks("u1").size());
        assertEquals(1, dao.deleteWork(read));
        assertEquals(0, dao.deleteWork(read));
        assertNull(dao.getWorkById(older));
    }

    @Test
    public void resourceRowsKeepTheirSceneTasksAndPublicStatus() {
        AppDatabase db = AppDatabase.Companion.getDatabase(app);
        ResourceSceneCoordinate task = new ResourceSceneCoordinate(2, "sofa",
                Collections.singletonList(new ResourceSceneActorCoord(1, 100, 200, 1.5f)));
        ResourceSceneTable open = new ResourceSceneTable("s1", 1L, null, null, null, "room", 2, 1, "1", 5L, "u/s1.png",
                "m", "z", 0, "u1", 480, 70, "c", null, null, 0, Collections.singletonList(task));
        ResourceSceneTable hidden = new ResourceSceneTable("s2", 1L, null, null, null, "hall", 2, 0, "1", 5L, "u/s2.png",
                "m", "z", 0, "u1", 480, 70, "c", null, null, 0, null);
        db.resourceSceneDao().insertAll(Arrays.asList(open, hidden));

        List<ResourceSceneTable> shown = db.resourceSceneDao().findByPublicStatusNot(0);
        assertEquals(1, shown.size());
        assertEquals(task, shown.get(0).getA_scene_task().get(0));
        assertNull(db.resourceSceneDao().findById("s2").getA_scene_task());

        ResourceActorTable actor = new ResourceActorTable("a1", 1L, null, "0", 1L, null, null, null, "20", null, null,
                "Bo", 1, "profile_1_0000.png", null, null, 0, "u1", 100, 300, "1", null, null, null, 0);
        db.resourceActorDao().insert(actor);
        actor.setA_nickName("Al");
        db.resourceActorDao().update(actor);
        assertEquals("Al", db.resourceActorDao().findById("a1").getA_nickName());
        db.resourceActorDao().delete(actor);
        assertEquals(0, db.resourceActorDao().findAll().size());
    }

    @Test
    public void aVersion2DatabaseMigratesAndKeepsItsWorks() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("work.db"), null);
        old.execSQL("CREATE TABLE `work_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scriptId` TEXT, `productId` TEXT, `reviseScriptId` TEXT, `reviseProductId` TEXT, `title` TEXT NOT NULL, `description` TEXT, `scriptContent` TEXT, `playContent` TEXT, `status` INTEGER NOT NULL, `scriptPublicStatus` INTEGER NOT NULL, `productPublicStatus` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `preview` TEXT, `previews` TEXT, `gif` TEXT, `longImage` TEXT, `actorResourceMap` TEXT, `sceneResource` TEXT, `timeLines` TEXT, `roleSpriteItems` TEXT, `sceneSpriteItems` TEXT, `editScriptId` TEXT, `transferModle` INTEGER NOT NULL, `editPlayId` TEXT, `scriptTitle` TEXT NOT NULL, `loadProductStatus` INTEGER, `userId` TEXT, `scriptContentMD5` TEXT, `playContentMd5` TEXT)");
        old.execSQL("CREATE TABLE `resources` (`id` TEXT NOT NULL PRIMARY KEY)");
        old.execSQL("INSERT INTO work_data (title, status, scriptPublicStatus, productPublicStatus, updateTime, transferModle, scriptTitle, userId) VALUES ('draft', 1, 0, 0, 7, 0, 's', 'u1')");
        old.setVersion(2);
        old.close();

        AppDatabase db;
        do { // a worker of an earlier test's start may open the shared instance on its own files
            AppDatabase.Companion.clearInstance();
            db = AppDatabase.Companion.getDatabase(app);
        } while (!db.getOpenHelper().getWritableDatabase().getPath().equals(app.getDatabasePath("work.db").getPath()));
        WorkData work = db.workDao().getActiveWorks("u1").get(0);
        assertEquals("draft", work.getTitle());
        assertEquals(0, work.getProductLength());
    }
}
