/*
 * Implements the Room database over five tables: work_data, resources_bubble, resourcesScene,
 * resourcesActor and resourcenameconfig. It supplies an open helper whose delegate creates, drops
 * and validates that schema, an InvalidationTracker that watches the same tables, a bulk clear,
 * and lazily built DAO objects. RoomDatabase calls createOpenHelper and createInvalidationTracker
 * while it initialises. When the database opens, the delegate stores it in mDatabase and starts
 * the tracker before any user callback runs. The five table names appear in the create, drop,
 * validate, track and clear code, so a table added or renamed in one of these places must change
 * in all of them.
 */
package com.VelriTra.douxi.base.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.VelriTra.douxi.core.resource.dao.ResourceActorDao;
import com.VelriTra.douxi.core.resource.dao.ResourceActorDaoImpl;
import com.VelriTra.douxi.core.resource.dao.ResourceBubbleDao;
import com.VelriTra.douxi.core.resource.dao.ResourceBubbleDaoImpl;
import com.VelriTra.douxi.core.resource.dao.ResourceNameConfigDao;
import com.VelriTra.douxi.core.resource.dao.ResourceNameConfigDaoImpl;
import com.VelriTra.douxi.core.resource.dao.ResourceSceneDao;
import com.VelriTra.douxi.core.resource.dao.ResourceSceneDaoImpl;
import com.VelriTra.douxi.core.work.dao.WorkDao;
import com.VelriTra.douxi.core.work.dao.WorkDataDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete AppDatabase that maps each abstract DAO getter to its Impl class, and the schema to
 * fixed SQL plus a matching TableInfo description for every table.
 */
public class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field starts null and is set once, inside synchronized(this), by its getter. Being
     * volatile, the fast path outside the lock sees a fully constructed DAO once another thread
     * has published it.
     */
    private volatile WorkDao _workDao;

    private volatile ResourceActorDao _resourceActorDao;

    private volatile ResourceSceneDao _resourceSceneDao;

    private volatile ResourceBubbleDao _resourceBubbleDao;

    private volatile ResourceNameConfigDao _resourceNameConfigDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(6) gives RoomOpenHelper the schema version. An on-disk database with another
        // version goes through the migrations or destructive fallback set in config, and then
        // validateMigration. The first hash passed after the delegate must equal the one
        // createAllTables writes into room_master_table. The second is an extra hash that
        // RoomOpenHelper also accepts when it checks identity.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Only id is AUTOINCREMENT; every other table is keyed by a caller-supplied TEXT
                // a_id. The NOT NULL flags here must agree one for one with the notNull booleans
                // in validateMigration, or a freshly created database would fail its own
                // validation after a migration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `work_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scriptId` TEXT, `productId` TEXT, `reviseScriptId` TEXT, `reviseProductId` TEXT, `title` TEXT NOT NULL, `description` TEXT, `scriptContent` TEXT, `playContent` TEXT, `status` INTEGER NOT NULL, `scriptPublicStatus` INTEGER NOT NULL, `productPublicStatus` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `preview` TEXT, `previews` TEXT, `gif` TEXT, `longImage` TEXT, `actorResourceMap` TEXT, `sceneResource` TEXT, `timeLines` TEXT, `roleSpriteItems` TEXT, `sceneSpriteItems` TEXT, `editScriptId` TEXT, `transferModle` INTEGER NOT NULL, `editPlayId` TEXT, `scriptTitle` TEXT NOT NULL, `loadProductStatus` INTEGER, `userId` TEXT, `scriptContentMD5` TEXT, `playContentMd5` TEXT, `productLength` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `resources_bubble` (`a_id` TEXT NOT NULL, `a_subtype` TEXT, `a_createTime` INTEGER, `a_name` TEXT, `a_type` TEXT, `a_updateTime` INTEGER, `a_url` TEXT, `zipMd5` TEXT, `zipUrl` TEXT, `a_status` INTEGER NOT NULL, `a_userId` TEXT, `localPath` TEXT, `defaultLocalPath` TEXT, `isHaveDefault` INTEGER NOT NULL, PRIMARY KEY(`a_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `resourcesScene` (`a_id` TEXT NOT NULL, `a_createTime` INTEGER, `a_description` TEXT, `a_forbiddenReasonId` TEXT, `a_remark` TEXT, `a_name` TEXT, `a_maxNum` INTEGER NOT NULL, `a_publicStatus` INTEGER NOT NULL, `a_type` TEXT, `a_updateTime` INTEGER, `a_url` TEXT, `zipMd5` TEXT, `zipUrl` TEXT, `a_status` INTEGER NOT NULL, `a_userId` TEXT, `a_x` INTEGER, `a_y` INTEGER, `a_xyName` TEXT, `localPath` TEXT, `defaultLocalPath` TEXT, `isHaveDefault` INTEGER NOT NULL, `a_scene_task` TEXT, PRIMARY KEY(`a_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `resourcesActor` (`a_id` TEXT NOT NULL, `a_createTime` INTEGER, `a_description` TEXT, `a_type` TEXT, `a_updateTime` INTEGER, `a_url` TEXT, `zipMd5` TEXT, `zipUrl` TEXT, `a_age` TEXT, `a_character` TEXT, `a_job` TEXT, `a_nickName` TEXT, `a_sex` INTEGER NOT NULL, `default_filename` TEXT, `a_forbiddenReasonId` TEXT, `a_remark` TEXT, `a_status` INTEGER NOT NULL, `a_userId` TEXT, `a_width` INTEGER, `a_height` INTEGER, `a_publicStatus` TEXT, `localPath` TEXT, `defaultLocalPath` TEXT, `a_closeShotParam` TEXT, `isHaveDefault` INTEGER NOT NULL, PRIMARY KEY(`a_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `resourcenameconfig` (`a_id` TEXT NOT NULL, `a_remark` TEXT, `a_createTime` INTEGER, `a_count` INTEGER, `a_enable` INTEGER, `a_name` TEXT, `a_nameId` INTEGER, `a_type` INTEGER, `a_updateTime` INTEGER, PRIMARY KEY(`a_id`))");
                // room_master_table is not in dropAllTables or the tracker list; it holds the
                // identity hash that RoomOpenHelper reads back on each open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 is the single slot that RoomOpenHelper reads the hash from, and INSERT
                // OR REPLACE keeps it a single row when tables are recreated.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6784091f370fe8deacc099ddf21bf509\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used by destructive fallback before createAllTables runs again; row data in
                // these five tables is lost, not migrated.
                _db.execSQL("DROP TABLE IF EXISTS `work_data`");
                _db.execSQL("DROP TABLE IF EXISTS `resources_bubble`");
                _db.execSQL("DROP TABLE IF EXISTS `resourcesScene`");
                _db.execSQL("DROP TABLE IF EXISTS `resourcesActor`");
                _db.execSQL("DROP TABLE IF EXISTS `resourcenameconfig`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs only when the file is first created, after createAllTables. A null
                // mCallbacks means no callbacks were registered, and the loop is skipped.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker initialised before user
                // onOpen callbacks. This way, any callback that queries through a DAO or observes
                // a table sees a ready database and tracker.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Runs after a migration. For each table it builds the expected TableInfo, reads
                // the real one with TableInfo.read, and throws on the first mismatch. The tables
                // are checked in the order they were created. Each map's initial capacity equals
                // its column count: 31 here, and 14, 22, 25 and 9 for the following tables.
                final HashMap<String, TableInfo.Column> _columnsWorkData = new HashMap<String, TableInfo.Column>(31);
                // In the TableInfo.Column arguments, the boolean is notNull and the last number is
                // the primary key position. Here id is 1, the only key column; every 0 below marks
                // a column outside the key.
                _columnsWorkData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsWorkData.put("scriptId", new TableInfo.Column("scriptId", "TEXT", false, 0));
                _columnsWorkData.put("productId", new TableInfo.Column("productId", "TEXT", false, 0));
                _columnsWorkData.put("reviseScriptId", new TableInfo.Column("reviseScriptId", "TEXT", false, 0));
                _columnsWorkData.put("reviseProductId", new TableInfo.Column("reviseProductId", "TEXT", false, 0));
                _columnsWorkData.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                _columnsWorkData.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsWorkData.put("scriptContent", new TableInfo.Column("scriptContent", "TEXT", false, 0));
                _columnsWorkData.put("playContent", new TableInfo.Column("playContent", "TEXT", false, 0));
                _columnsWorkData.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                _columnsWorkData.put("scriptPublicStatus", new TableInfo.Column("scriptPublicStatus", "INTEGER", true, 0));
                _columnsWorkData.put("productPublicStatus", new TableInfo.Column("productPublicStatus", "INTEGER", true, 0));
                _columnsWorkData.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
                _columnsWorkData.put("preview", new TableInfo.Column("preview", "TEXT", false, 0));
                _columnsWorkData.put("previews", new TableInfo.Column("previews", "TEXT", false, 0));
                _columnsWorkData.put("gif", new TableInfo.Column("gif", "TEXT", false, 0));
                _columnsWorkData.put("longImage", new TableInfo.Column("longImage", "TEXT", false, 0));
                _columnsWorkData.put("actorResourceMap", new TableInfo.Column("actorResourceMap", "TEXT", false, 0));
                _columnsWorkData.put("sceneResource", new TableInfo.Column("sceneResource", "TEXT", false, 0));
                _columnsWorkData.put("timeLines", new TableInfo.Column("timeLines", "TEXT", false, 0));
                _columnsWorkData.put("roleSpriteItems", new TableInfo.Column("roleSpriteItems", "TEXT", false, 0));
                _columnsWorkData.put("sceneSpriteItems", new TableInfo.Column("sceneSpriteItems", "TEXT", false, 0));
                _columnsWorkData.put("editScriptId", new TableInfo.Column("editScriptId", "TEXT", false, 0));
                _columnsWorkData.put("transferModle", new TableInfo.Column("transferModle", "INTEGER", true, 0));
                _columnsWorkData.put("editPlayId", new TableInfo.Column("editPlayId", "TEXT", false, 0));
                _columnsWorkData.put("scriptTitle", new TableInfo.Column("scriptTitle", "TEXT", true, 0));
                _columnsWorkData.put("loadProductStatus", new TableInfo.Column("loadProductStatus", "INTEGER", false, 0));
                _columnsWorkData.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
                _columnsWorkData.put("scriptContentMD5", new TableInfo.Column("scriptContentMD5", "TEXT", false, 0));
                _columnsWorkData.put("playContentMd5", new TableInfo.Column("playContentMd5", "TEXT", false, 0));
                _columnsWorkData.put("productLength", new TableInfo.Column("productLength", "INTEGER", true, 0));
                // Empty foreign key and index sets mean the expected schema has neither. A
                // migration that adds an index to this table would therefore fail the equals check
                // below.
                final HashSet<TableInfo.ForeignKey> _foreignKeysWorkData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWorkData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWorkData = new TableInfo("work_data", _columnsWorkData, _foreignKeysWorkData, _indicesWorkData);
                // TableInfo.read builds the description from the live database, so its result
                // reflects what the migration actually left behind.
                final TableInfo _existingWorkData = TableInfo.read(_db, "work_data");
                // Example: if a migration to version 6 left out productLength, the column map read
                // from disk has 30 entries rather than 31. The two TableInfo objects then differ,
                // and opening fails with both descriptions in the message.
                if (! _infoWorkData.equals(_existingWorkData)) {
                    throw new IllegalStateException("Migration didn't properly handle work_data(com.VelriTra.douxi.core.work.WorkData).\n"
                            + " Expected:\n" + _infoWorkData + "\n"
                            + " Found:\n" + _existingWorkData);
                }
                // Bubble rows carry the same download fields as scene and actor rows (zipUrl,
                // zipMd5, localPath, defaultLocalPath, isHaveDefault), and are keyed only by a_id.
                final HashMap<String, TableInfo.Column> _columnsResourcesBubble = new HashMap<String, TableInfo.Column>(14);
                _columnsResourcesBubble.put("a_id", new TableInfo.Column("a_id", "TEXT", true, 1));
                _columnsResourcesBubble.put("a_subtype", new TableInfo.Column("a_subtype", "TEXT", false, 0));
                _columnsResourcesBubble.put("a_createTime", new TableInfo.Column("a_createTime", "INTEGER", false, 0));
                _columnsResourcesBubble.put("a_name", new TableInfo.Column("a_name", "TEXT", false, 0));
                _columnsResourcesBubble.put("a_type", new TableInfo.Column("a_type", "TEXT", false, 0));
                _columnsResourcesBubble.put("a_updateTime", new TableInfo.Column("a_updateTime", "INTEGER", false, 0));
                _columnsResourcesBubble.put("a_url", new TableInfo.Column("a_url", "TEXT", false, 0));
                _columnsResourcesBubble.put("zipMd5", new TableInfo.Column("zipMd5", "TEXT", false, 0));
                _columnsResourcesBubble.put("zipUrl", new TableInfo.Column("zipUrl", "TEXT", false, 0));
                _columnsResourcesBubble.put("a_status", new TableInfo.Column("a_status", "INTEGER", true, 0));
                _columnsResourcesBubble.put("a_userId", new TableInfo.Column("a_userId", "TEXT", false, 0));
                _columnsResourcesBubble.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
                _columnsResourcesBubble.put("defaultLocalPath", new TableInfo.Column("defaultLocalPath", "TEXT", false, 0));
                _columnsResourcesBubble.put("isHaveDefault", new TableInfo.Column("isHaveDefault", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysResourcesBubble = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesResourcesBubble = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoResourcesBubble = new TableInfo("resources_bubble", _columnsResourcesBubble, _foreignKeysResourcesBubble, _indicesResourcesBubble);
                final TableInfo _existingResourcesBubble = TableInfo.read(_db, "resources_bubble");
                if (! _infoResourcesBubble.equals(_existingResourcesBubble)) {
                    throw new IllegalStateException("Migration didn't properly handle resources_bubble(com.VelriTra.douxi.core.resource.api.ResourceBubbleTable).\n"
                            + " Expected:\n" + _infoResourcesBubble + "\n"
                            + " Found:\n" + _existingResourcesBubble);
                }
                // Scene adds a_maxNum and a_publicStatus as NOT NULL INTEGER columns. This check
                // fails if a migration adds them as nullable.
                final HashMap<String, TableInfo.Column> _columnsResourcesScene = new HashMap<String, TableInfo.Column>(22);
                _columnsResourcesScene.put("a_id", new TableInfo.Column("a_id", "TEXT", true, 1));
                _columnsResourcesScene.put("a_createTime", new TableInfo.Column("a_createTime", "INTEGER", false, 0));
                _columnsResourcesScene.put("a_description", new TableInfo.Column("a_description", "TEXT", false, 0));
                _columnsResourcesScene.put("a_forbiddenReasonId", new TableInfo.Column("a_forbiddenReasonId", "TEXT", false, 0));
                _columnsResourcesScene.put("a_remark", new TableInfo.Column("a_remark", "TEXT", false, 0));
                _columnsResourcesScene.put("a_name", new TableInfo.Column("a_name", "TEXT", false, 0));
                _columnsResourcesScene.put("a_maxNum", new TableInfo.Column("a_maxNum", "INTEGER", true, 0));
                _columnsResourcesScene.put("a_publicStatus", new TableInfo.Column("a_publicStatus", "INTEGER", true, 0));
                _columnsResourcesScene.put("a_type", new TableInfo.Column("a_type", "TEXT", false, 0));
                _columnsResourcesScene.put("a_updateTime", new TableInfo.Column("a_updateTime", "INTEGER", false, 0));
                _columnsResourcesScene.put("a_url", new TableInfo.Column("a_url", "TEXT", false, 0));
                _columnsResourcesScene.put("zipMd5", new TableInfo.Column("zipMd5", "TEXT", false, 0));
                _columnsResourcesScene.put("zipUrl", new TableInfo.Column("zipUrl", "TEXT", false, 0));
                _columnsResourcesScene.put("a_status", new TableInfo.Column("a_status", "INTEGER", true, 0));
                _columnsResourcesScene.put("a_userId", new TableInfo.Column("a_userId", "TEXT", false, 0));
                _columnsResourcesScene.put("a_x", new TableInfo.Column("a_x", "INTEGER", false, 0));
                _columnsResourcesScene.put("a_y", new TableInfo.Column("a_y", "INTEGER", false, 0));
                _columnsResourcesScene.put("a_xyName", new TableInfo.Column("a_xyName", "TEXT", false, 0));
                _columnsResourcesScene.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
                _columnsResourcesScene.put("defaultLocalPath", new TableInfo.Column("defaultLocalPath", "TEXT", false, 0));
                _columnsResourcesScene.put("isHaveDefault", new TableInfo.Column("isHaveDefault", "INTEGER", true, 0));
                _columnsResourcesScene.put("a_scene_task", new TableInfo.Column("a_scene_task", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysResourcesScene = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesResourcesScene = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoResourcesScene = new TableInfo("resourcesScene", _columnsResourcesScene, _foreignKeysResourcesScene, _indicesResourcesScene);
                final TableInfo _existingResourcesScene = TableInfo.read(_db, "resourcesScene");
                if (! _infoResourcesScene.equals(_existingResourcesScene)) {
                    throw new IllegalStateException("Migration didn't properly handle resourcesScene(com.VelriTra.douxi.core.resource.api.ResourceSceneTable).\n"
                            + " Expected:\n" + _infoResourcesScene + "\n"
                            + " Found:\n" + _existingResourcesScene);
                }
                // The declared type is part of the comparison, so changing one column from TEXT to
                // INTEGER in the entity also needs a migration that rebuilds the table.
                final HashMap<String, TableInfo.Column> _columnsResourcesActor = new HashMap<String, TableInfo.Column>(25);
                _columnsResourcesActor.put("a_id", new TableInfo.Column("a_id", "TEXT", true, 1));
                _columnsResourcesActor.put("a_createTime", new TableInfo.Column("a_createTime", "INTEGER", false, 0));
                _columnsResourcesActor.put("a_description", new TableInfo.Column("a_description", "TEXT", false, 0));
                _columnsResourcesActor.put("a_type", new TableInfo.Column("a_type", "TEXT", false, 0));
                _columnsResourcesActor.put("a_updateTime", new TableInfo.Column("a_updateTime", "INTEGER", false, 0));
                _columnsResourcesActor.put("a_url", new TableInfo.Column("a_url", "TEXT", false, 0));
                _columnsResourcesActor.put("zipMd5", new TableInfo.Column("zipMd5", "TEXT", false, 0));
                _columnsResourcesActor.put("zipUrl", new TableInfo.Column("zipUrl", "TEXT", false, 0));
                _columnsResourcesActor.put("a_age", new TableInfo.Column("a_age", "TEXT", false, 0));
                _columnsResourcesActor.put("a_character", new TableInfo.Column("a_character", "TEXT", false, 0));
                _columnsResourcesActor.put("a_job", new TableInfo.Column("a_job", "TEXT", false, 0));
                _columnsResourcesActor.put("a_nickName", new TableInfo.Column("a_nickName", "TEXT", false, 0));
                _columnsResourcesActor.put("a_sex", new TableInfo.Column("a_sex", "INTEGER", true, 0));
                _columnsResourcesActor.put("default_filename", new TableInfo.Column("default_filename", "TEXT", false, 0));
                _columnsResourcesActor.put("a_forbiddenReasonId", new TableInfo.Column("a_forbiddenReasonId", "TEXT", false, 0));
                _columnsResourcesActor.put("a_remark", new TableInfo.Column("a_remark", "TEXT", false, 0));
                _columnsResourcesActor.put("a_status", new TableInfo.Column("a_status", "INTEGER", true, 0));
                _columnsResourcesActor.put("a_userId", new TableInfo.Column("a_userId", "TEXT", false, 0));
                _columnsResourcesActor.put("a_width", new TableInfo.Column("a_width", "INTEGER", false, 0));
                _columnsResourcesActor.put("a_height", new TableInfo.Column("a_height", "INTEGER", false, 0));
                // Here a_publicStatus is a nullable TEXT column, while in resourcesScene the same
                // name is a NOT NULL INTEGER. Each table is validated against its own declaration.
                _columnsResourcesActor.put("a_publicStatus", new TableInfo.Column("a_publicStatus", "TEXT", false, 0));
                _columnsResourcesActor.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
                _columnsResourcesActor.put("defaultLocalPath", new TableInfo.Column("defaultLocalPath", "TEXT", false, 0));
                _columnsResourcesActor.put("a_closeShotParam", new TableInfo.Column("a_closeShotParam", "TEXT", false, 0));
                _columnsResourcesActor.put("isHaveDefault", new TableInfo.Column("isHaveDefault", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysResourcesActor = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesResourcesActor = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoResourcesActor = new TableInfo("resourcesActor", _columnsResourcesActor, _foreignKeysResourcesActor, _indicesResourcesActor);
                final TableInfo _existingResourcesActor = TableInfo.read(_db, "resourcesActor");
                if (! _infoResourcesActor.equals(_existingResourcesActor)) {
                    throw new IllegalStateException("Migration didn't properly handle resourcesActor(com.VelriTra.douxi.core.resource.api.ResourceActorTable).\n"
                            + " Expected:\n" + _infoResourcesActor + "\n"
                            + " Found:\n" + _existingResourcesActor);
                }
                // Every column except a_id is nullable, which matches the DDL for
                // resourcenameconfig where only the key has NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsResourcenameconfig = new HashMap<String, TableInfo.Column>(9);
                _columnsResourcenameconfig.put("a_id", new TableInfo.Column("a_id", "TEXT", true, 1));
                _columnsResourcenameconfig.put("a_remark", new TableInfo.Column("a_remark", "TEXT", false, 0));
                _columnsResourcenameconfig.put("a_createTime", new TableInfo.Column("a_createTime", "INTEGER", false, 0));
                _columnsResourcenameconfig.put("a_count", new TableInfo.Column("a_count", "INTEGER", false, 0));
                _columnsResourcenameconfig.put("a_enable", new TableInfo.Column("a_enable", "INTEGER", false, 0));
                _columnsResourcenameconfig.put("a_name", new TableInfo.Column("a_name", "TEXT", false, 0));
                _columnsResourcenameconfig.put("a_nameId", new TableInfo.Column("a_nameId", "INTEGER", false, 0));
                _columnsResourcenameconfig.put("a_type", new TableInfo.Column("a_type", "INTEGER", false, 0));
                _columnsResourcenameconfig.put("a_updateTime", new TableInfo.Column("a_updateTime", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysResourcenameconfig = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesResourcenameconfig = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoResourcenameconfig = new TableInfo("resourcenameconfig", _columnsResourcenameconfig, _foreignKeysResourcenameconfig, _indicesResourcenameconfig);
                final TableInfo _existingResourcenameconfig = TableInfo.read(_db, "resourcenameconfig");
                if (! _infoResourcenameconfig.equals(_existingResourcenameconfig)) {
                    throw new IllegalStateException("Migration didn't properly handle resourcenameconfig(com.VelriTra.douxi.core.resource.api.ResourceNameConfigTable).\n"
                            + " Expected:\n" + _infoResourcenameconfig + "\n"
                            + " Found:\n" + _existingResourcenameconfig);
                }
            }
        }, "6784091f370fe8deacc099ddf21bf509", "43fc885463b4bad5ed11c4b628f3724e");
        // The helper built above becomes the SQLite open callback, so creation, upgrade and open
        // events all go through RoomOpenHelper. A null config.name opens an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
        // config.sqliteOpenHelperFactory decides which SQLite implementation backs the helper;
        // this class only supplies its configuration.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the table names in the SQL exactly. The tracker watches these
        // tables for writes so observers of a table can be notified, and a table left out here
        // would send no change notices.
        return new InvalidationTracker(this, "work_data","resources_bubble","resourcesScene","resourcesActor","resourcenameconfig");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes and VACUUM below can block
        // for a long time on a large database.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The five deletes share one transaction, so any failure rolls back all of them and
            // leaves no table half cleared.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `work_data`");
            _db.execSQL("DELETE FROM `resources_bubble`");
            _db.execSQL("DELETE FROM `resourcesScene`");
            _db.execSQL("DELETE FROM `resourcesActor`");
            _db.execSQL("DELETE FROM `resourcenameconfig`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even after an exception; without setTransactionSuccessful having
            // been reached, it rolls the deletes back.
            super.endTransaction();
            // A FULL checkpoint moves write-ahead log pages into the main file before VACUUM. The
            // cursor is closed right away because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller already holds an outer
            // transaction, the space is not reclaimed, though the rows are still deleted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public WorkDao workDao() {
        // Fast path: a non-null volatile read returns the published DAO without taking the lock.
        if (_workDao != null) {
            return _workDao;
        } else {
            // The check is repeated under the lock, because two threads can both see null above;
            // only the first one to enter constructs the DAO.
            synchronized(this) {
                if(_workDao == null) {
                    // Every DAO gets this database instance, so all of them share its open helper,
                    // transactions and invalidation tracker.
                    _workDao = new WorkDataDaoImpl(this);
                }
                return _workDao;
            }
        }
    }

    @Override
    public ResourceActorDao resourceActorDao() {
        // Same double-checked pattern as workDao; this getter and the other DAO getters lock the
        // same monitor.
        if (_resourceActorDao != null) {
            return _resourceActorDao;
        } else {
            synchronized(this) {
                if(_resourceActorDao == null) {
                    _resourceActorDao = new ResourceActorDaoImpl(this);
                }
                return _resourceActorDao;
            }
        }
    }

    @Override
    public ResourceSceneDao resourceSceneDao() {
        // Returns the single ResourceSceneDaoImpl for this database; repeated calls give the same
        // object.
        if (_resourceSceneDao != null) {
            return _resourceSceneDao;
        } else {
            synchronized(this) {
                if(_resourceSceneDao == null) {
                    _resourceSceneDao = new ResourceSceneDaoImpl(this);
                }
                return _resourceSceneDao;
            }
        }
    }

    @Override
    public ResourceBubbleDao resourceBubbleDao() {
        // Returns the single ResourceBubbleDaoImpl for this database; the first call under
        // contention constructs it once.
        if (_resourceBubbleDao != null) {
            return _resourceBubbleDao;
        } else {
            synchronized(this) {
                if(_resourceBubbleDao == null) {
                    _resourceBubbleDao = new ResourceBubbleDaoImpl(this);
                }
                return _resourceBubbleDao;
            }
        }
    }

    @Override
    public ResourceNameConfigDao resourceNameConfigDao() {
        // Returns the single ResourceNameConfigDaoImpl for this database, built on first use and
        // reused afterwards.
        if (_resourceNameConfigDao != null) {
            return _resourceNameConfigDao;
        } else {
            synchronized(this) {
                if(_resourceNameConfigDao == null) {
                    _resourceNameConfigDao = new ResourceNameConfigDaoImpl(this);
                }
                return _resourceNameConfigDao;
            }
        }
    }
}
