/*
 * Stores and loads ResourceSceneTable records in the resourcesScene table through a Room database,
 * mapping each record to 22 columns. The constructor builds one adapter per kind of write:
 * insert-or-replace, delete by a_id, and update-or-replace by a_id. Each of the four write methods
 * runs its adapter inside its own transaction. The three read methods follow one pattern: acquire
 * a pooled query, bind the arguments, resolve column indexes by name, rebuild each row in the
 * constructor's field order, then close the cursor and release the query. The scene-task
 * coordinate list is stored as text produced by the shared DatabaseConverters instance and is
 * decoded by that same instance on read.
 */
package com.VelriTra.douxi.core.resource.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.VelriTra.douxi.base.db.DatabaseConverters;
import com.VelriTra.douxi.core.resource.api.ResourceSceneCoordinate;
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable;

import java.util.ArrayList;
import java.util.List;

public class ResourceSceneDaoImpl implements ResourceSceneDao {
    /**
     * Database that the adapters are bound to and on which every method opens its transactions and
     * cursors.
     */
    private final RoomDatabase database;

    /**
     * Created once per DAO and shared by both list-writing binders and all three readers. The text
     * that coordinateListToString writes must therefore be text that stringToCoordinateList can
     * turn back into the list.
     */
    private final DatabaseConverters converter = new DatabaseConverters();

    /**
     * Writes a full row. On a uniqueness conflict, SQLite's OR REPLACE removes the clashing row
     * and inserts the new one, so re-inserting a record overwrites the old row instead of
     * throwing.
     */
    private final EntityInsertionAdapter<ResourceSceneTable> insertionAdapter;

    /**
     * Deletes by a_id alone; the record's other fields play no part in choosing which row goes.
     */
    private final EntityDeletionOrUpdateAdapter<ResourceSceneTable> deletionAdapter;

    /**
     * Rewrites every column of the row whose a_id matches the record's a_id. A record with no
     * stored match changes nothing.
     */
    private final EntityDeletionOrUpdateAdapter<ResourceSceneTable> updateAdapter;

    /**
     * Builds the three adapters once against the given database. Each bind reads the record
     * through its getters at call time, so one adapter serves every record passed to it later.
     */
    public ResourceSceneDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ResourceSceneTable>(database) {
            @Override
            public String createQuery() {
                // Placeholder positions 1 to 22 follow this column list. The bind method must use
                // the same order, so adding or moving a column means changing both together.
                return "INSERT OR REPLACE INTO `resourcesScene`(`a_id`,`a_createTime`,`a_description`,`a_forbiddenReasonId`,`a_remark`,`a_name`,`a_maxNum`,`a_publicStatus`,`a_type`,`a_updateTime`,`a_url`,`zipMd5`,`zipUrl`,`a_status`,`a_userId`,`a_x`,`a_y`,`a_xyName`,`localPath`,`defaultLocalPath`,`isHaveDefault`,`a_scene_task`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceSceneTable value) {
                // Nullable reference fields are checked one by one and bound as SQL NULL when
                // absent, because Android's statement binding rejects a null passed to bindString.
                if (value.getA_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getA_id());
                }
                if (value.getA_createTime() == null) {
                    stmt.bindNull(2);
                } else {
                    // The value is unboxed to a primitive long only after the null check, so a
                    // missing time does not cause a NullPointerException.
                    stmt.bindLong(2, value.getA_createTime().longValue());
                }
                if (value.getA_description() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getA_description());
                }
                if (value.getA_forbiddenReasonId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getA_forbiddenReasonId());
                }
                if (value.getA_remark() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getA_remark());
                }
                if (value.getA_name() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getA_name());
                }
                // Primitive getters cannot return null, so positions 7 and 8 are bound directly
                // with no NULL branch; position 14 below is handled the same way.
                stmt.bindLong(7, value.getA_maxNum());
                stmt.bindLong(8, value.getA_publicStatus());
                if (value.getA_type() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getA_type());
                }
                if (value.getA_updateTime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getA_updateTime().longValue());
                }
                if (value.getA_url() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getA_url());
                }
                if (value.getZipMd5() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getZipMd5());
                }
                if (value.getZipUrl() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getZipUrl());
                }
                stmt.bindLong(14, value.getA_status());
                if (value.getA_userId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getA_userId());
                }
                if (value.getA_x() == null) {
                    stmt.bindNull(16);
                } else {
                    // The Integer is narrowed to int and then widened again by bindLong. A value
                    // of 5 is stored as the integer 5, and the readers get it back with getInt.
                    stmt.bindLong(16, value.getA_x().intValue());
                }
                if (value.getA_y() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, value.getA_y().intValue());
                }
                if (value.getA_xyName() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getA_xyName());
                }
                if (value.getLocalPath() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getLocalPath());
                }
                if (value.getDefaultLocalPath() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getDefaultLocalPath());
                }
                // Stored as a plain integer and read back with getInt, so no boolean conversion
                // happens in either direction.
                stmt.bindLong(21, value.isHaveDefault());
                // The shared converter turns the coordinate list into a single text value.
                // Whenever the converter returns null, column 22 is stored as NULL.
                String _tmp = ResourceSceneDaoImpl.this.converter.coordinateListToString(value.getA_scene_task());
                if (_tmp == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, _tmp);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ResourceSceneTable>(database) {
            @Override
            public String createQuery() {
                // Only a_id is bound. A record with a null a_id binds NULL, and because a_id =
                // NULL is never true in SQL, such a record deletes no row.
                return "DELETE FROM `resourcesScene` WHERE `a_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceSceneTable value) {
                if (value.getA_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getA_id());
                }
            }
        };
        // Uses the same adapter type as deletion because both run one statement per record; only
        // the SQL and the binding differ.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ResourceSceneTable>(database) {
            @Override
            public String createQuery() {
                // Position 23 is the WHERE key and is bound from the same getA_id as position 1,
                // so the key column is rewritten with its own value. OR REPLACE means that a
                // uniqueness clash with another row removes that other row instead of aborting the
                // update.
                return "UPDATE OR REPLACE `resourcesScene` SET `a_id` = ?,`a_createTime` = ?,`a_description` = ?,`a_forbiddenReasonId` = ?,`a_remark` = ?,`a_name` = ?,`a_maxNum` = ?,`a_publicStatus` = ?,`a_type` = ?,`a_updateTime` = ?,`a_url` = ?,`zipMd5` = ?,`zipUrl` = ?,`a_status` = ?,`a_userId` = ?,`a_x` = ?,`a_y` = ?,`a_xyName` = ?,`localPath` = ?,`defaultLocalPath` = ?,`isHaveDefault` = ?,`a_scene_task` = ? WHERE `a_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceSceneTable value) {
                // Positions 1 to 22 mirror the insertion adapter's bind exactly, so a change to
                // one must be made to the other.
                if (value.getA_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getA_id());
                }
                if (value.getA_createTime() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getA_createTime().longValue());
                }
                if (value.getA_description() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getA_description());
                }
                if (value.getA_forbiddenReasonId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getA_forbiddenReasonId());
                }
                if (value.getA_remark() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getA_remark());
                }
                if (value.getA_name() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getA_name());
                }
                stmt.bindLong(7, value.getA_maxNum());
                stmt.bindLong(8, value.getA_publicStatus());
                if (value.getA_type() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getA_type());
                }
                if (value.getA_updateTime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getA_updateTime().longValue());
                }
                if (value.getA_url() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getA_url());
                }
                if (value.getZipMd5() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getZipMd5());
                }
                if (value.getZipUrl() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getZipUrl());
                }
                stmt.bindLong(14, value.getA_status());
                if (value.getA_userId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getA_userId());
                }
                if (value.getA_x() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getA_x().intValue());
                }
                if (value.getA_y() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, value.getA_y().intValue());
                }
                if (value.getA_xyName() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getA_xyName());
                }
                if (value.getLocalPath() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getLocalPath());
                }
                if (value.getDefaultLocalPath() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getDefaultLocalPath());
                }
                stmt.bindLong(21, value.isHaveDefault());
                // Uses the same conversion as on insert, so an updated row's task list is stored
                // in the same text form that the readers decode.
                String _tmp = ResourceSceneDaoImpl.this.converter.coordinateListToString(value.getA_scene_task());
                if (_tmp == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, _tmp);
                }
                // Bound last because the WHERE placeholder comes after the 22 SET placeholders.
                // With a null a_id no row matches and nothing is updated.
                if (value.getA_id() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getA_id());
                }
            }
        };
    }

    /**
     * Inserts every record in one transaction, so either all records land or, if one bind or
     * insert throws, none do. An empty list opens and commits a transaction that writes nothing.
     */
    @Override
    public void insertAll(List<? extends ResourceSceneTable> tables) {
        // The order is begin, mark successful, end. endTransaction in finally commits only if
        // setTransactionSuccessful ran, so an exception from the adapter rolls the write back and
        // still closes the transaction.
        this.database.beginTransaction();
        try {
            // The raw Iterable cast lets a list typed with a wildcard reach the adapter, whose
            // insert takes an Iterable of the entity type itself.
            this.insertionAdapter.insert((Iterable) tables);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Uses the same transaction pattern as insertAll for a single record; an existing row with a
     * clashing key is replaced.
     */
    @Override
    public void insert(ResourceSceneTable table) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(table);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes the row whose a_id equals the record's a_id. The count that handle returns is
     * discarded, so deleting a record that is not stored fails silently.
     */
    @Override
    public void delete(ResourceSceneTable table) {
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handle(table);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Overwrites all 22 columns of the matching row from the record. Fields left null in the
     * record become NULL in the table rather than keeping their old values.
     */
    @Override
    public void update(ResourceSceneTable table) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(table);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the row whose a_id equals id, or null when none matches. A null id binds NULL, and
     * since a_id == NULL is never true in SQLite, that case always returns null.
     */
    @Override
    public ResourceSceneTable findById(String id) {
        ResourceSceneTable result;
        // The argument count of 1 sizes the pooled query's bind slots. In SQLite, == is the same
        // equality operator as =.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from resourcesScene where a_id == ?", 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        // Runs outside any transaction started here. The cursor must be closed and the pooled
        // statement released, and the finally block does both even if reading throws.
        Cursor cursor = this.database.query(_statement);
        try {
            // Indexes are looked up by name, so the column order that select * returns does not
            // matter. A missing column makes getColumnIndexOrThrow throw before any row is read.
            int _cursorIndexOfA_id = cursor.getColumnIndexOrThrow("a_id");
            int _cursorIndexOfA_createTime = cursor.getColumnIndexOrThrow("a_createTime");
            int _cursorIndexOfA_description = cursor.getColumnIndexOrThrow("a_description");
            int _cursorIndexOfA_forbiddenReasonId = cursor.getColumnIndexOrThrow("a_forbiddenReasonId");
            int _cursorIndexOfA_remark = cursor.getColumnIndexOrThrow("a_remark");
            int _cursorIndexOfA_name = cursor.getColumnIndexOrThrow("a_name");
            int _cursorIndexOfA_maxNum = cursor.getColumnIndexOrThrow("a_maxNum");
            int _cursorIndexOfA_publicStatus = cursor.getColumnIndexOrThrow("a_publicStatus");
            int _cursorIndexOfA_type = cursor.getColumnIndexOrThrow("a_type");
            int _cursorIndexOfA_updateTime = cursor.getColumnIndexOrThrow("a_updateTime");
            int _cursorIndexOfA_url = cursor.getColumnIndexOrThrow("a_url");
            int _cursorIndexOfZipMd5 = cursor.getColumnIndexOrThrow("zipMd5");
            int _cursorIndexOfZipUrl = cursor.getColumnIndexOrThrow("zipUrl");
            int _cursorIndexOfA_status = cursor.getColumnIndexOrThrow("a_status");
            int _cursorIndexOfA_userId = cursor.getColumnIndexOrThrow("a_userId");
            int _cursorIndexOfA_x = cursor.getColumnIndexOrThrow("a_x");
            int _cursorIndexOfA_y = cursor.getColumnIndexOrThrow("a_y");
            int _cursorIndexOfA_xyName = cursor.getColumnIndexOrThrow("a_xyName");
            int _cursorIndexOfLocalPath = cursor.getColumnIndexOrThrow("localPath");
            int _cursorIndexOfDefaultLocalPath = cursor.getColumnIndexOrThrow("defaultLocalPath");
            int _cursorIndexOfIsHaveDefault = cursor.getColumnIndexOrThrow("isHaveDefault");
            int _cursorIndexOfASceneTask = cursor.getColumnIndexOrThrow("a_scene_task");
            // Only the first row is read; any further matches are ignored.
            if (cursor.moveToFirst()) {
                Long _tmpA_createTime;
                String _tmpA_id = cursor.getString(_cursorIndexOfA_id);
                // Columns that map to boxed fields are tested with isNull first, because getLong
                // and getInt would not return null for a NULL value. This keeps a missing time as
                // null rather than a number.
                if (cursor.isNull(_cursorIndexOfA_createTime)) {
                    _tmpA_createTime = null;
                } else {
                    _tmpA_createTime = cursor.getLong(_cursorIndexOfA_createTime);
                }
                String _tmpA_description = cursor.getString(_cursorIndexOfA_description);
                String _tmpA_forbiddenReasonId = cursor.getString(_cursorIndexOfA_forbiddenReasonId);
                String _tmpA_remark = cursor.getString(_cursorIndexOfA_remark);
                String _tmpA_name = cursor.getString(_cursorIndexOfA_name);
                // Primitive fields are read without a NULL check, which matches the writers, since
                // they always bind these positions.
                int _tmpA_maxNum = cursor.getInt(_cursorIndexOfA_maxNum);
                int _tmpA_publicStatus = cursor.getInt(_cursorIndexOfA_publicStatus);
                String _tmpA_type = cursor.getString(_cursorIndexOfA_type);
                Long _tmpA_updateTime;
                if (cursor.isNull(_cursorIndexOfA_updateTime)) {
                    _tmpA_updateTime = null;
                } else {
                    _tmpA_updateTime = cursor.getLong(_cursorIndexOfA_updateTime);
                }
                String _tmpA_url = cursor.getString(_cursorIndexOfA_url);
                String _tmpZipMd5 = cursor.getString(_cursorIndexOfZipMd5);
                String _tmpZipUrl = cursor.getString(_cursorIndexOfZipUrl);
                int _tmpA_status = cursor.getInt(_cursorIndexOfA_status);
                String _tmpA_userId = cursor.getString(_cursorIndexOfA_userId);
                Integer _tmpA_x;
                if (cursor.isNull(_cursorIndexOfA_x)) {
                    _tmpA_x = null;
                } else {
                    _tmpA_x = cursor.getInt(_cursorIndexOfA_x);
                }
                Integer _tmpA_y;
                if (cursor.isNull(_cursorIndexOfA_y)) {
                    _tmpA_y = null;
                } else {
                    _tmpA_y = cursor.getInt(_cursorIndexOfA_y);
                }
                String _tmpA_xyName = cursor.getString(_cursorIndexOfA_xyName);
                String _tmpLocalPath = cursor.getString(_cursorIndexOfLocalPath);
                String _tmpDefaultLocalPath = cursor.getString(_cursorIndexOfDefaultLocalPath);
                int _tmpIsHaveDefault = cursor.getInt(_cursorIndexOfIsHaveDefault);
                String _tmpA_scene_task = cursor.getString(_cursorIndexOfASceneTask);
                // The stored text is decoded back into the coordinate list by the same converter
                // instance that encoded it.
                List<ResourceSceneCoordinate> _tmpA_scene_task1 = this.converter.stringToCoordinateList(_tmpA_scene_task);
                // The constructor arguments follow the column order of the insert statement.
                // Swapping two arguments of the same type here would still compile but would mix
                // up fields.
                result = new ResourceSceneTable(_tmpA_id, _tmpA_createTime, _tmpA_description, _tmpA_forbiddenReasonId, _tmpA_remark, _tmpA_name, _tmpA_maxNum, _tmpA_publicStatus, _tmpA_type, _tmpA_updateTime, _tmpA_url, _tmpZipMd5, _tmpZipUrl, _tmpA_status, _tmpA_userId, _tmpA_x, _tmpA_y, _tmpA_xyName, _tmpLocalPath, _tmpDefaultLocalPath, _tmpIsHaveDefault, _tmpA_scene_task1);
            } else {
                result = null;
            }
            // Returned from inside the try block, so finally still closes the cursor before the
            // caller receives the record.
            return result;
        } finally {
            // Release hands the query back to Room's shared pool, so neither the cursor nor the
            // statement may be used after this block.
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads every row of the table into a new list. An empty table gives an empty list, never
     * null.
     */
    @Override
    public List<ResourceSceneTable> findAll() {
        // Zero bind arguments, since the query has no placeholder.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from resourcesScene", 0);
        Cursor cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfA_id = cursor.getColumnIndexOrThrow("a_id");
            int _cursorIndexOfA_createTime = cursor.getColumnIndexOrThrow("a_createTime");
            int _cursorIndexOfA_description = cursor.getColumnIndexOrThrow("a_description");
            int _cursorIndexOfA_forbiddenReasonId = cursor.getColumnIndexOrThrow("a_forbiddenReasonId");
            int _cursorIndexOfA_remark = cursor.getColumnIndexOrThrow("a_remark");
            int _cursorIndexOfA_name = cursor.getColumnIndexOrThrow("a_name");
            int _cursorIndexOfA_maxNum = cursor.getColumnIndexOrThrow("a_maxNum");
            int _cursorIndexOfA_publicStatus = cursor.getColumnIndexOrThrow("a_publicStatus");
            int _cursorIndexOfA_type = cursor.getColumnIndexOrThrow("a_type");
            int _cursorIndexOfA_updateTime = cursor.getColumnIndexOrThrow("a_updateTime");
            int _cursorIndexOfA_url = cursor.getColumnIndexOrThrow("a_url");
            int _cursorIndexOfZipMd5 = cursor.getColumnIndexOrThrow("zipMd5");
            int _cursorIndexOfZipUrl = cursor.getColumnIndexOrThrow("zipUrl");
            int _cursorIndexOfA_status = cursor.getColumnIndexOrThrow("a_status");
            int _cursorIndexOfA_userId = cursor.getColumnIndexOrThrow("a_userId");
            int _cursorIndexOfA_x = cursor.getColumnIndexOrThrow("a_x");
            int _cursorIndexOfA_y = cursor.getColumnIndexOrThrow("a_y");
            int _cursorIndexOfA_xyName = cursor.getColumnIndexOrThrow("a_xyName");
            int _cursorIndexOfLocalPath = cursor.getColumnIndexOrThrow("localPath");
            int _cursorIndexOfDefaultLocalPath = cursor.getColumnIndexOrThrow("defaultLocalPath");
            int _cursorIndexOfIsHaveDefault = cursor.getColumnIndexOrThrow("isHaveDefault");
            int _cursorIndexOfASceneTask = cursor.getColumnIndexOrThrow("a_scene_task");
            // The list is presized to the row count so it does not grow while filling. The cursor
            // starts before the first row, so moveToNext visits each row once; for a three-row
            // table the loop runs three times.
            List<ResourceSceneTable> _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ResourceSceneTable _item;
                Long _tmpA_createTime;
                // Row decoding matches findById, including the isNull checks on the boxed time and
                // coordinate fields.
                String _tmpA_id = cursor.getString(_cursorIndexOfA_id);
                if (cursor.isNull(_cursorIndexOfA_createTime)) {
                    _tmpA_createTime = null;
                } else {
                    _tmpA_createTime = cursor.getLong(_cursorIndexOfA_createTime);
                }
                String _tmpA_description = cursor.getString(_cursorIndexOfA_description);
                String _tmpA_forbiddenReasonId = cursor.getString(_cursorIndexOfA_forbiddenReasonId);
                String _tmpA_remark = cursor.getString(_cursorIndexOfA_remark);
                String _tmpA_name = cursor.getString(_cursorIndexOfA_name);
                int _tmpA_maxNum = cursor.getInt(_cursorIndexOfA_maxNum);
                int _tmpA_publicStatus = cursor.getInt(_cursorIndexOfA_publicStatus);
                String _tmpA_type = cursor.getString(_cursorIndexOfA_type);
                Long _tmpA_updateTime;
                if (cursor.isNull(_cursorIndexOfA_updateTime)) {
                    _tmpA_updateTime = null;
                } else {
                    _tmpA_updateTime = cursor.getLong(_cursorIndexOfA_updateTime);
                }
                String _tmpA_url = cursor.getString(_cursorIndexOfA_url);
                String _tmpZipMd5 = cursor.getString(_cursorIndexOfZipMd5);
                String _tmpZipUrl = cursor.getString(_cursorIndexOfZipUrl);
                int _tmpA_status = cursor.getInt(_cursorIndexOfA_status);
                String _tmpA_userId = cursor.getString(_cursorIndexOfA_userId);
                Integer _tmpA_x;
                if (cursor.isNull(_cursorIndexOfA_x)) {
                    _tmpA_x = null;
                } else {
                    _tmpA_x = cursor.getInt(_cursorIndexOfA_x);
                }
                Integer _tmpA_y;
                if (cursor.isNull(_cursorIndexOfA_y)) {
                    _tmpA_y = null;
                } else {
                    _tmpA_y = cursor.getInt(_cursorIndexOfA_y);
                }
                String _tmpA_xyName = cursor.getString(_cursorIndexOfA_xyName);
                String _tmpLocalPath = cursor.getString(_cursorIndexOfLocalPath);
                String _tmpDefaultLocalPath = cursor.getString(_cursorIndexOfDefaultLocalPath);
                int _tmpIsHaveDefault = cursor.getInt(_cursorIndexOfIsHaveDefault);
                String _tmpA_scene_task = cursor.getString(_cursorIndexOfASceneTask);
                List<ResourceSceneCoordinate> _tmpA_scene_task1 = this.converter.stringToCoordinateList(_tmpA_scene_task);
                _item = new ResourceSceneTable(_tmpA_id, _tmpA_createTime, _tmpA_description, _tmpA_forbiddenReasonId, _tmpA_remark, _tmpA_name, _tmpA_maxNum, _tmpA_publicStatus, _tmpA_type, _tmpA_updateTime, _tmpA_url, _tmpZipMd5, _tmpZipUrl, _tmpA_status, _tmpA_userId, _tmpA_x, _tmpA_y, _tmpA_xyName, _tmpLocalPath, _tmpDefaultLocalPath, _tmpIsHaveDefault, _tmpA_scene_task1);
                _result.add(_item);
            }
            // Rows come back in cursor order; the query has no ORDER BY, so the SQL does not fix
            // that order.
            return _result;
        } finally {
            // The cursor and the query are released whether the loop finished or threw, so a
            // failure on one row leaks neither.
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row whose a_publicStatus differs from status. With status 0, rows holding 1 or
     * 2 are kept and rows holding 0 are dropped. A row holding NULL there is also dropped, because
     * NULL != 0 is not true in SQL.
     */
    @Override
    public List<ResourceSceneTable> findByPublicStatusNot(int status) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from resourcesScene where a_publicStatus != ?", 1);
        // The int is bound as a long with no null branch, because a primitive cannot be null.
        _statement.bindLong(1, status);
        Cursor cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfA_id = cursor.getColumnIndexOrThrow("a_id");
            int _cursorIndexOfA_createTime = cursor.getColumnIndexOrThrow("a_createTime");
            int _cursorIndexOfA_description = cursor.getColumnIndexOrThrow("a_description");
            int _cursorIndexOfA_forbiddenReasonId = cursor.getColumnIndexOrThrow("a_forbiddenReasonId");
            int _cursorIndexOfA_remark = cursor.getColumnIndexOrThrow("a_remark");
            int _cursorIndexOfA_name = cursor.getColumnIndexOrThrow("a_name");
            int _cursorIndexOfA_maxNum = cursor.getColumnIndexOrThrow("a_maxNum");
            int _cursorIndexOfA_publicStatus = cursor.getColumnIndexOrThrow("a_publicStatus");
            int _cursorIndexOfA_type = cursor.getColumnIndexOrThrow("a_type");
            int _cursorIndexOfA_updateTime = cursor.getColumnIndexOrThrow("a_updateTime");
            int _cursorIndexOfA_url = cursor.getColumnIndexOrThrow("a_url");
            int _cursorIndexOfZipMd5 = cursor.getColumnIndexOrThrow("zipMd5");
            int _cursorIndexOfZipUrl = cursor.getColumnIndexOrThrow("zipUrl");
            int _cursorIndexOfA_status = cursor.getColumnIndexOrThrow("a_status");
            int _cursorIndexOfA_userId = cursor.getColumnIndexOrThrow("a_userId");
            int _cursorIndexOfA_x = cursor.getColumnIndexOrThrow("a_x");
            int _cursorIndexOfA_y = cursor.getColumnIndexOrThrow("a_y");
            int _cursorIndexOfA_xyName = cursor.getColumnIndexOrThrow("a_xyName");
            int _cursorIndexOfLocalPath = cursor.getColumnIndexOrThrow("localPath");
            int _cursorIndexOfDefaultLocalPath = cursor.getColumnIndexOrThrow("defaultLocalPath");
            int _cursorIndexOfIsHaveDefault = cursor.getColumnIndexOrThrow("isHaveDefault");
            int _cursorIndexOfASceneTask = cursor.getColumnIndexOrThrow("a_scene_task");
            // Uses the same presizing and row walk as findAll; when nothing matches, the result is
            // an empty list.
            List<ResourceSceneTable> _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ResourceSceneTable _item;
                Long _tmpA_createTime;
                // Decoding mirrors findAll field for field, so a schema change must be made in all
                // three readers and both full-row binders.
                String _tmpA_id = cursor.getString(_cursorIndexOfA_id);
                if (cursor.isNull(_cursorIndexOfA_createTime)) {
                    _tmpA_createTime = null;
                } else {
                    _tmpA_createTime = cursor.getLong(_cursorIndexOfA_createTime);
                }
                String _tmpA_description = cursor.getString(_cursorIndexOfA_description);
                String _tmpA_forbiddenReasonId = cursor.getString(_cursorIndexOfA_forbiddenReasonId);
                String _tmpA_remark = cursor.getString(_cursorIndexOfA_remark);
                String _tmpA_name = cursor.getString(_cursorIndexOfA_name);
                int _tmpA_maxNum = cursor.getInt(_cursorIndexOfA_maxNum);
                int _tmpA_publicStatus = cursor.getInt(_cursorIndexOfA_publicStatus);
                String _tmpA_type = cursor.getString(_cursorIndexOfA_type);
                Long _tmpA_updateTime;
                if (cursor.isNull(_cursorIndexOfA_updateTime)) {
                    _tmpA_updateTime = null;
                } else {
                    _tmpA_updateTime = cursor.getLong(_cursorIndexOfA_updateTime);
                }
                String _tmpA_url = cursor.getString(_cursorIndexOfA_url);
                String _tmpZipMd5 = cursor.getString(_cursorIndexOfZipMd5);
                String _tmpZipUrl = cursor.getString(_cursorIndexOfZipUrl);
                int _tmpA_status = cursor.getInt(_cursorIndexOfA_status);
                String _tmpA_userId = cursor.getString(_cursorIndexOfA_userId);
                Integer _tmpA_x;
                if (cursor.isNull(_cursorIndexOfA_x)) {
                    _tmpA_x = null;
                } else {
                    _tmpA_x = cursor.getInt(_cursorIndexOfA_x);
                }
                Integer _tmpA_y;
                if (cursor.isNull(_cursorIndexOfA_y)) {
                    _tmpA_y = null;
                } else {
                    _tmpA_y = cursor.getInt(_cursorIndexOfA_y);
                }
                String _tmpA_xyName = cursor.getString(_cursorIndexOfA_xyName);
                String _tmpLocalPath = cursor.getString(_cursorIndexOfLocalPath);
                String _tmpDefaultLocalPath = cursor.getString(_cursorIndexOfDefaultLocalPath);
                int _tmpIsHaveDefault = cursor.getInt(_cursorIndexOfIsHaveDefault);
                String _tmpA_scene_task = cursor.getString(_cursorIndexOfASceneTask);
                List<ResourceSceneCoordinate> _tmpA_scene_task1 = this.converter.stringToCoordinateList(_tmpA_scene_task);
                _item = new ResourceSceneTable(_tmpA_id, _tmpA_createTime, _tmpA_description, _tmpA_forbiddenReasonId, _tmpA_remark, _tmpA_name, _tmpA_maxNum, _tmpA_publicStatus, _tmpA_type, _tmpA_updateTime, _tmpA_url, _tmpZipMd5, _tmpZipUrl, _tmpA_status, _tmpA_userId, _tmpA_x, _tmpA_y, _tmpA_xyName, _tmpLocalPath, _tmpDefaultLocalPath, _tmpIsHaveDefault, _tmpA_scene_task1);
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }
}
