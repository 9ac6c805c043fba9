package com.VelriTra.douxi.core.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.VelriTra.douxi.VelriTraApp;
import com.VelriTra.douxi.base.db.AppDatabase;
import com.VelriTra.douxi.config.Paths;
import com.VelriTra.douxi.core.resource.api.ResourceActorTable;
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import kotlin.io.FilesKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

// A plain Application: the app's own start syncs the same resource manager on a worker thread.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceManagerImplTest {
    /** The shared stand-in server. */
    private static StubServer server;
    private ResourceManagerImpl manager;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = com.VelriTra.douxi.TestServer.get();
        }
        Application app = RuntimeEnvironment.getApplication();
        VelriTraApp.Companion.setApplication(app);
        FilesKt.deleteRecursively(new File(Paths.RESOURCE_DIR));
        db = AppDatabase.Companion.getDatabase(app);
        manager = ResourceManagerImpl.Companion.getInstance(app);
        manager.clear();
    }

    @After
    public void tearDown() {
        db.close();
        AppDatabase.Companion.clearInstance();
    }

    @Test
    public void syncFillsTheTablesAndASecondSyncWritesNothing() {
        assertTrue(manager.sync().blockingFirst());
        assertEquals(3, db.resourceActorDao().findAll().size());
        assertEquals(3, db.resourceSceneDao().findAll().size());
        assertEquals(2, db.resourceBubbleDao().findAll().size());
        assertEquals(Collections.singletonList("cry"), manager.loadIds().blockingFirst().subList(1, 2));

        ResourceActorTable stored = db.resourceActorDao().findById("101");
        stored.setA_nickName("edited here");
        db.resourceActorDao().update(stored);
        assertTrue(manager.sync().blockingFirst());
        assertEquals("edited here", db.resourceActorDao().findById("101").getA_nickName());
    }

    @Test
    public void theBundledScenesBecomeTheDefaultsOfTheSyncedScenesOnTheNextStart() {
        assertTrue(manager.initialize().blockingLast());
        assertTrue(new File(Paths.RESOURCE_DIR + "scene_201.png").isFile());

        assertTrue(manager.initialize().blockingLast());
        String cover = manager.getSceneDir("201") + "scene_201.png";
        assertTrue(new File(cover).isFile());
        assertFalse(new File(Paths.RESOURCE_DIR + "scene_201.png").exists());
        assertEquals(1, db.resourceSceneDao().findById("201").isHaveDefault());
        assertEquals(cover, db.resourceSceneDao().findById("201").getLocalPath());
    }

    @Test
    public void aResourceZipIsUnpackedWhenItsMd5MatchesAndRefusedWhenNotOrMissing() {
        manager.sync().blockingFirst();
        assertTrue(manager.saveSetting("101", ResourceBase.TYPE_0, "play").blockingFirst());
        String dir = manager.getSceneDir("101");
        assertTrue(new File(dir + "ming.png").isFile());
        assertEquals(dir + "ming.png", db.resourceActorDao().findById("101").getLocalPath());

        ResourceSceneTable scene = manager.getScene("201");
        scene.setZipMd5("00000000000000000000000000000000");
        manager.setScenes(Collections.singletonList(scene));
        assertFalse(manager.saveSetting("201", ResourceBase.TYPE_1, "play").blockingFirst());
        assertFalse(new File(manager.getSceneDir("201")).exists());

        ResourceSceneTable gone = manager.getScene("202");
        gone.setZipUrl(server.baseUrl() + "files/res/none.zip");
        manager.setScenes(Collections.singletonList(gone));
        assertFalse(manager.saveSetting("202", ResourceBase.TYPE_1, "play").blockingFirst());
    }

    @Test
    public void aResourceTheServerNoLongerHasIsReplacedByALocalOne() {
        manager.sync().blockingFirst();
        manager.saveSetting("102", ResourceBase.TYPE_0, "play").blockingFirst();
        HashMap<String, ResourceChange> changes = new HashMap<>();
        changes.put("999", new ResourceChange("999", null, ResourceBase.TYPE_0, false, ""));

        HashMap<String, ResourceChange> result = manager.loadChanges(changes).blockingFirst();
        assertTrue(result.get("999").isNeedRePlace());
        assertEquals("102", result.get("999").getNewResId());
        assertEquals("lan.png", result.get("999").getDefaultFace());
    }

    @Test
    public void facesResolveByNameAndMouthState() throws Exception {
        manager.sync().blockingFirst();
        File dir = new File(manager.getSceneDir("101"));
        dir.mkdirs();
        new File(dir, "profile_1_0001.png").createNewFile();
        new File(dir, "profile_1_0000.png").createNewFile();

        assertEquals("101/profile_1_0001.png", manager.findValue("101", "smile", "0001"));
        assertEquals("smile", manager.resolveResource("101", null, "0000").getName());
        assertNull(manager.findValue("101", "cry", "0001"));
        assertEquals(2, manager.getItemsByName("101").size());
    }
}
