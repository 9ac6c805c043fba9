/*
 * Room database at schema version 6 that holds work data and four resource tables, with JSON
 * conversion from DatabaseConverters. getDatabase builds a single instance lazily under a class
 * lock and reuses it. clearInstance drops that reference, so the next call builds a new one. Older
 * files are upgraded by chaining the registered migrations: a version 1 file takes 1→3 and a
 * version 2 file takes 2→3, and both then go 3→4, 4→5 and 5→6.
 */
package com.VelriTra.douxi.base.db

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import android.arch.persistence.room.migration.Migration
import android.content.Context
import com.VelriTra.douxi.core.resource.api.ResourceActorTable
import com.VelriTra.douxi.core.resource.api.ResourceBubbleTable
import com.VelriTra.douxi.core.resource.api.ResourceNameConfigTable
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import com.VelriTra.douxi.core.resource.dao.ResourceActorDao
import com.VelriTra.douxi.core.resource.dao.ResourceBubbleDao
import com.VelriTra.douxi.core.resource.dao.ResourceNameConfigDao
import com.VelriTra.douxi.core.resource.dao.ResourceSceneDao
import com.VelriTra.douxi.core.work.WorkData
import com.VelriTra.douxi.core.work.dao.WorkDao

/**
 * 应用内数据库
 *
 */
@Database(entities = [WorkData::class, ResourceBubbleTable::class, ResourceSceneTable::class, ResourceActorTable::class, ResourceNameConfigTable::class], version = 6)
@TypeConverters(DatabaseConverters::class)
abstract class AppDatabase : RoomDatabase() {

    companion object {

        /**
         * File name passed to Room. Changing it would open a separate, empty database instead of
         * the existing file.
         */
        private const val DATABASE_NAME = "work.db"

        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Adds five columns to resources and creates the four resource tables. Each CREATE TABLE
         * must match the schema Room derives from its entity, or Room rejects the database when it
         * validates the schema after migrating.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {

                //resources
                database.execSQL("ALTER TABLE resources  ADD COLUMN roleHeight INTEGER")
                database.execSQL("ALTER TABLE resources  ADD COLUMN roleWidth INTEGER")
                database.execSQL("ALTER TABLE resources  ADD COLUMN sceneA_x INTEGER")
                database.execSQL("ALTER TABLE resources  ADD COLUMN sceneA_y INTEGER")
                database.execSQL("ALTER TABLE resources  ADD COLUMN sceneA_xyName TEXT")
                //bubble
                database.execSQL("CREATE TABLE `resources_bubble` (`a_id` TEXT NOT NULL, `a_subtype` TEXT, `a_createTime` INTEGER, `a_name` TEXT," +
                        "`a_type` TEXT," +
                        "`a_updateTime` INTEGER," +
                        "`a_url` TEXT," +
                        "`zipMd5` TEXT," +
                        "`zipUrl` TEXT, `a_status` INTEGER NOT NULL DEFAULT 0, `a_userId` TEXT," +
                        "`localPath` TEXT," +
                        "`defaultLocalPath` TEXT," +
                        "`isHaveDefault` INTEGER NOT NULL DEFAULT 0," +
                        "PRIMARY KEY(`a_id`))")
                //actor
                database.execSQL("CREATE TABLE `resourcesActor` (`a_id` TEXT NOT NULL, `a_createTime` INTEGER, `a_description` TEXT, `a_type` TEXT," +
                        "`a_updateTime` INTEGER," +
                        "`a_url` TEXT," +
                        "`zipMd5` TEXT," +
                        "`zipUrl` TEXT, `a_age` TEXT, `a_character` TEXT," +
                        "`a_job` TEXT," +
                        "`a_nickName` TEXT," +
                        "`a_sex` INTEGER NOT NULL DEFAULT 0, `default_filename` TEXT, `a_forbiddenReasonId` TEXT," +
                        "`a_remark` TEXT," +
                        "`a_status` INTEGER NOT NULL DEFAULT 0," +
                        "`a_userId` TEXT, `a_width` INTEGER," +
                        "`a_height` INTEGER," +
                        "`a_publicStatus` TEXT," +
                        "`localPath` TEXT, `defaultLocalPath` TEXT," +
                        "`isHaveDefault` INTEGER NOT NULL DEFAULT 0," +
                        "PRIMARY KEY(`a_id`))")
                //scene
                database.execSQL("CREATE TABLE `resourcesScene` (`a_id` TEXT NOT NULL, `a_createTime` INTEGER, `a_description` TEXT, `a_forbiddenReasonId` TEXT," +
                        "`a_remark` TEXT," +
                        "`a_name` TEXT," +
                        "`a_maxNum` INTEGER NOT NULL DEFAULT 0, `a_publicStatus` INTEGER NOT NULL DEFAULT 0," +
                        "`a_type` TEXT," +
                        "`a_updateTime` INTEGER," +
                        "`a_url` TEXT," +
                        "`zipMd5` TEXT," +
                        "`zipUrl` TEXT, `a_status` INTEGER NOT NULL DEFAULT 0, `a_userId` TEXT, `a_x` INTEGER," +
                        "`a_y` INTEGER," +
                        "`a_xyName` TEXT," +
                        "`localPath` TEXT, `defaultLocalPath` TEXT," +
                        "`isHaveDefault` INTEGER NOT NULL DEFAULT 0," +
                        "PRIMARY KEY(`a_id`))")
                //actor name config
                database.execSQL("CREATE TABLE `resourcenameconfig` (`a_id` TEXT NOT NULL, `a_remark` TEXT, `a_createTime` INTEGER, `a_count` INTEGER," +
                        "`a_enable` INTEGER," +
                        "`a_name` TEXT, `a_nameId` INTEGER , " +
                        "`a_type` INTEGER," +
                        "`a_updateTime` INTEGER," +
                        "PRIMARY KEY(`a_id`))")


            }
        }

        fun getMigration23() = MIGRATION_2_3


        /**
         * Same steps as MIGRATION_2_3 plus a sexAgeJob column, which MIGRATION_2_3 does not add.
         * No 1→2 migration is registered, so a version 1 database reaches version 3 in one step
         * through this object.
         */
        private val MIGRATION_1_3 = object : Migration(1, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {

                //resources
                database.execSQL("ALTER TABLE resources  ADD COLUMN sexAgeJob TEXT")
                database.execSQL("ALTER TABLE resources  ADD COLUMN roleHeight INTEGER")
                database.execSQL("ALTER TABLE resources  ADD COLUMN roleWidth INTEGER")
                database.execSQL("ALTER TABLE resources  ADD COLUMN sceneA_x INTEGER")
                database.execSQL("ALTER TABLE resources  ADD COLUMN sceneA_y INTEGER")
                database.execSQL("ALTER TABLE resources  ADD COLUMN sceneA_xyName TEXT")
                //bubble
                database.execSQL("CREATE TABLE `resources_bubble` (`a_id` TEXT NOT NULL, `a_subtype` TEXT, `a_createTime` INTEGER, `a_name` TEXT," +
                        "`a_type` TEXT," +
                        "`a_updateTime` INTEGER," +
                        "`a_url` TEXT," +
                        "`zipMd5` TEXT," +
                        "`zipUrl` TEXT, `a_status` INTEGER NOT NULL DEFAULT 0, `a_userId` TEXT," +
                        "`localPath` TEXT," +
                        "`defaultLocalPath` TEXT," +
                        "`isHaveDefault` INTEGER NOT NULL DEFAULT 0," +
                        "PRIMARY KEY(`a_id`))")
                //actor
                database.execSQL("CREATE TABLE `resourcesActor` (`a_id` TEXT NOT NULL, `a_createTime` INTEGER, `a_description` TEXT, `a_type` TEXT," +
                        "`a_updateTime` INTEGER," +
                        "`a_url` TEXT," +
                        "`zipMd5` TEXT," +
                        "`zipUrl` TEXT, `a_age` TEXT, `a_character` TEXT," +
                        "`a_job` TEXT," +
                        "`a_nickName` TEXT," +
                        "`a_sex` INTEGER NOT NULL DEFAULT 0, `default_filename` TEXT, `a_forbiddenReasonId` TEXT," +
                        "`a_remark` TEXT," +
                        "`a_status` INTEGER NOT NULL DEFAULT 0," +
                        "`a_userId` TEXT, `a_width` INTEGER," +
                        "`a_height` INTEGER," +
                        "`a_publicStatus` TEXT," +
                        "`localPath` TEXT, `defaultLocalPath` TEXT," +
                        "`isHaveDefault` INTEGER NOT NULL DEFAULT 0," +
                        "PRIMARY KEY(`a_id`))")
                //scene
                database.execSQL("CREATE TABLE `resourcesScene` (`a_id` TEXT NOT NULL, `a_createTime` INTEGER, `a_description` TEXT, `a_forbiddenReasonId` TEXT," +
                        "`a_remark` TEXT," +
                        "`a_name` TEXT," +
                        "`a_maxNum` INTEGER NOT NULL DEFAULT 0, `a_publicStatus` INTEGER NOT NULL DEFAULT 0," +
                        "`a_type` TEXT," +
                        "`a_updateTime` INTEGER," +
                        "`a_url` TEXT," +
                        "`zipMd5` TEXT," +
                        "`zipUrl` TEXT, `a_status` INTEGER NOT NULL DEFAULT 0, `a_userId` TEXT, `a_x` INTEGER," +
                        "`a_y` INTEGER," +
                        "`a_xyName` TEXT," +
                        "`localPath` TEXT, `defaultLocalPath` TEXT," +
                        "`isHaveDefault` INTEGER NOT NULL DEFAULT 0," +
                        "PRIMARY KEY(`a_id`))")
                //actor name config
                database.execSQL("CREATE TABLE `resourcenameconfig` (`a_id` TEXT NOT NULL,`a_remark` TEXT, `a_createTime` INTEGER, `a_count` INTEGER," +
                        "`a_enable` INTEGER," +
                        "`a_name` TEXT, `a_nameId` INTEGER , " +
                        "`a_type` INTEGER," +
                        "`a_updateTime` INTEGER," +
                        "PRIMARY KEY(`a_id`))")


            }
        }

        fun getMigration13() = MIGRATION_1_3

        /**
         * Adds productLength to work_data and drops the resources and resource_name tables, so the
         * columns added to resources by the earlier migrations are gone at version 4. SQLite
         * allows adding a NOT NULL column only with a non-null default, which is why productLength
         * has DEFAULT 0 for existing rows.
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {

                //add column
                database.execSQL("ALTER TABLE work_data  ADD COLUMN productLength INTEGER NOT NULL DEFAULT 0")


                // IF EXISTS keeps this step from failing when the table is already absent.
                database.execSQL("DROP TABLE IF EXISTS`resources`")
                database.execSQL("DROP TABLE IF EXISTS`resource_name`")
            }
        }

        fun getMigration34() = MIGRATION_3_4

        /**
         * Adds a nullable a_scene_task TEXT column, so existing scene rows hold null there.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {

                //add column
                database.execSQL("ALTER TABLE resourcesScene  ADD COLUMN a_scene_task TEXT")

            }
        }

        fun getMigration45() = MIGRATION_4_5

        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {

                //add column
                database.execSQL("ALTER TABLE resourcesActor  ADD COLUMN a_closeShotParam TEXT")

            }
        }

        fun getMigration56() = MIGRATION_5_6


        /** 数据库版本升级后需替换 */
        fun getDatabase(context: Context): AppDatabase? {
            // The first check skips the lock once the instance exists. The second check inside
            // synchronized stops two threads that both saw null from each building a database.
            if (INSTANCE == null) {
                synchronized(AppDatabase::class) {
                    // Only the application context is kept, so the singleton holds no Activity.
                    // allowMainThreadQueries lets DAO calls run on the main thread without Room's
                    // thread check throwing. No destructive fallback is set, so opening a file
                    // whose version has no registered path to 6 fails instead of wiping its data.
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(context.applicationContext,
                            AppDatabase::class.java, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .addMigrations(getMigration13())
                            .addMigrations(getMigration23())
                            .addMigrations(getMigration34())
                            .addMigrations(getMigration45())
                            .addMigrations(getMigration56())
                            .build()
                }
            }
            return INSTANCE
        }

        /**
         * Does not close the current database. Holders of the old instance keep using it, and the
         * next getDatabase call builds a new one.
         */
        fun clearInstance() {
            INSTANCE = null
        }

    }

    /**
     * Room generates the implementations behind these abstract DAO accessors.
     */
    abstract fun workDao(): WorkDao

    abstract fun resourceActorDao(): ResourceActorDao

    abstract fun resourceSceneDao(): ResourceSceneDao

    abstract fun resourceBubbleDao(): ResourceBubbleDao

    abstract fun resourceNameConfigDao(): ResourceNameConfigDao
}
