/*
 * Stores ResourceActorTable entities in the resourcesActor table of a Room database and reads them
 * back. The constructor builds three reusable statement adapters (insert-or-replace, delete by
 * a_id, update-or-replace matched on a_id), each of which copies an entity's fields into
 * positional SQL parameters. Every write method runs one adapter call inside its own transaction
 * on the shared __db. Every read method acquires a RoomSQLiteQuery, binds its argument, runs it
 * through __db, looks up column indexes by name and builds entities one row at a time. The cursor
 * is closed and the statement released in a finally block, so the same cleanup happens on success
 * and on failure.
 */
package com.VelriTra.douxi.core.resource.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.VelriTra.douxi.core.resource.api.ResourceActorTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Needed because insertAll casts the caller's list to a raw Iterable before handing it to the
 * insertion adapter.
 */
@SuppressWarnings("unchecked")
public class ResourceActorDaoImpl implements ResourceActorDao {
    /**
     * Database that all three adapters and every query run against; all transactions in this class
     * are begun and ended on it.
     */
    private final RoomDatabase __db;
    /**
     * Writes whole rows with INSERT OR REPLACE; used by insert and insertAll.
     */
    private final EntityInsertionAdapter<ResourceActorTable> __insertionAdapterOfResourceActorTable;
    /**
     * Deletes by a_id only; used by delete.
     */
    private final EntityDeletionOrUpdateAdapter<ResourceActorTable> __deletionAdapterOfResourceActorTable_1;
    /**
     * Rewrites every column of the row whose a_id matches; used by update.
     */
    private final EntityDeletionOrUpdateAdapter<ResourceActorTable> __updateAdapterOfResourceActorTable;

    /**
     * Builds the adapters once so each write call reuses the same SQL text and bind logic instead
     * of rebuilding them per call.
     */
    public ResourceActorDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfResourceActorTable = new EntityInsertionAdapter<ResourceActorTable>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes parameter positions 1 to 25, and bind below must use the
                // same order: a_id is 1, a_sex is 13, a_status is 17 and isHaveDefault is 25. With
                // OR REPLACE, if the new row collides with an existing row on a unique or
                // primary-key column, SQLite removes the old row and inserts this one, so insert
                // also acts as an overwrite.
                return "INSERT OR REPLACE INTO `resourcesActor`(`a_id`,`a_createTime`,`a_description`,`a_type`,`a_updateTime`,`a_url`,`zipMd5`,`zipUrl`,`a_age`,`a_character`,`a_job`,`a_nickName`,`a_sex`,`default_filename`,`a_forbiddenReasonId`,`a_remark`,`a_status`,`a_userId`,`a_width`,`a_height`,`a_publicStatus`,`localPath`,`defaultLocalPath`,`a_closeShotParam`,`isHaveDefault`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceActorTable value) {
                if (value.getA_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getA_id());
                }
                if (value.getA_createTime() == null) {
                    stmt.bindNull(2);
                } else {
                    // The createTime getter is only read as a number after the null check, so a
                    // null time becomes NULL in the column, not 0.
                    stmt.bindLong(2, value.getA_createTime());
                }
                if (value.getA_description() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getA_description());
                }
                if (value.getA_type() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getA_type());
                }
                if (value.getA_updateTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getA_updateTime());
                }
                if (value.getA_url() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getA_url());
                }
                if (value.getZipMd5() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getZipMd5());
                }
                if (value.getZipUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getZipUrl());
                }
                if (value.getA_age() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getA_age());
                }
                if (value.getA_character() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getA_character());
                }
                if (value.getA_job() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getA_job());
                }
                if (value.getA_nickName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getA_nickName());
                }
                // a_sex, a_status (17) and isHaveDefault (25) are bound as integers with no NULL
                // branch, so these columns always receive a number on insert.
                stmt.bindLong(13, (long) value.getA_sex());
                if (value.getDefault_filename() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getDefault_filename());
                }
                if (value.getA_forbiddenReasonId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getA_forbiddenReasonId());
                }
                if (value.getA_remark() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getA_remark());
                }
                stmt.bindLong(17, (long) value.getA_status());
                if (value.getA_userId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getA_userId());
                }
                if (value.getA_width() == null) {
                    stmt.bindNull(19);
                } else {
                    // Width and height are bound as integers only when present; the readers turn
                    // NULL back into a null Integer, so an unknown size survives a round trip.
                    stmt.bindLong(19, (long) value.getA_width());
                }
                if (value.getA_height() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, (long) value.getA_height());
                }
                if (value.getA_publicStatus() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getA_publicStatus());
                }
                if (value.getLocalPath() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getLocalPath());
                }
                if (value.getDefaultLocalPath() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getDefaultLocalPath());
                }
                if (value.getA_closeShotParam() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getA_closeShotParam());
                }
                // Stored as an integer and read back with getInt by the find methods.
                stmt.bindLong(25, (long) value.isHaveDefault());
            }
        };
        // Only a_id is bound, so the other fields of the entity passed to delete make no
        // difference. If a_id is null, the condition `a_id = NULL` is never true in SQL and
        // nothing is deleted.
        this.__deletionAdapterOfResourceActorTable_1 = new EntityDeletionOrUpdateAdapter<ResourceActorTable>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `resourcesActor` WHERE `a_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceActorTable value) {
                if (value.getA_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getA_id());
                }
            }
        };
        this.__updateAdapterOfResourceActorTable = new EntityDeletionOrUpdateAdapter<ResourceActorTable>(__db) {
            @Override
            public String createQuery() {
                // All 25 columns are set, including a_id itself, and the row is chosen by a 26th
                // parameter. Both come from the same getter, so the key is rewritten to its
                // current value. OR REPLACE means that if the new values collide with another row
                // on a unique column, that other row is removed first. A row that does not exist
                // is not created.
                return "UPDATE OR REPLACE `resourcesActor` SET `a_id` = ?,`a_createTime` = ?,`a_description` = ?,`a_type` = ?,`a_updateTime` = ?,`a_url` = ?,`zipMd5` = ?,`zipUrl` = ?,`a_age` = ?,`a_character` = ?,`a_job` = ?,`a_nickName` = ?,`a_sex` = ?,`default_filename` = ?,`a_forbiddenReasonId` = ?,`a_remark` = ?,`a_status` = ?,`a_userId` = ?,`a_width` = ?,`a_height` = ?,`a_publicStatus` = ?,`localPath` = ?,`defaultLocalPath` = ?,`a_closeShotParam` = ?,`isHaveDefault` = ? WHERE `a_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceActorTable value) {
                if (value.getA_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getA_id());
                }
                if (value.getA_createTime() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getA_createTime());
                }
                if (value.getA_description() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getA_description());
                }
                if (value.getA_type() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getA_type());
                }
                if (value.getA_updateTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getA_updateTime());
                }
                if (value.getA_url() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getA_url());
                }
                if (value.getZipMd5() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getZipMd5());
                }
                if (value.getZipUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getZipUrl());
                }
                if (value.getA_age() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getA_age());
                }
                if (value.getA_character() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getA_character());
                }
                if (value.getA_job() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getA_job());
                }
                if (value.getA_nickName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getA_nickName());
                }
                stmt.bindLong(13, (long) value.getA_sex());
                if (value.getDefault_filename() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getDefault_filename());
                }
                if (value.getA_forbiddenReasonId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getA_forbiddenReasonId());
                }
                if (value.getA_remark() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getA_remark());
                }
                stmt.bindLong(17, (long) value.getA_status());
                if (value.getA_userId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getA_userId());
                }
                if (value.getA_width() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, (long) value.getA_width());
                }
                if (value.getA_height() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, (long) value.getA_height());
                }
                if (value.getA_publicStatus() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getA_publicStatus());
                }
                if (value.getLocalPath() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getLocalPath());
                }
                if (value.getDefaultLocalPath() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getDefaultLocalPath());
                }
                if (value.getA_closeShotParam() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getA_closeShotParam());
                }
                stmt.bindLong(25, (long) value.isHaveDefault());
                // The WHERE key repeats position 1. A null a_id binds NULL here, which matches no
                // row, so the update changes nothing.
                if (value.getA_id() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getA_id());
                }
            }
        };
    }

    /**
     * All rows are written in one transaction, so a failure on any element rolls back the whole
     * batch. For example, with three entities where the third insert throws, none of the three is
     * stored. The raw cast is there because the adapter's insert expects an Iterable of exactly
     * ResourceActorTable, while the parameter allows subtypes.
     */
    @Override
    public void insertAll(List<? extends ResourceActorTable> characters) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfResourceActorTable.insert((Iterable) characters);
            // Marking success has to come after the write and before endTransaction. If the write
            // throws, this line is skipped and endTransaction rolls the work back.
            this.__db.setTransactionSuccessful();
        } finally {
            // Runs on every path, so the transaction is never left open on __db after an
            // exception.
            this.__db.endTransaction();
        }
    }

    @Override
    public void insert(ResourceActorTable character) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfResourceActorTable.insert(character);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(ResourceActorTable job) {
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfResourceActorTable_1.handle(job);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(ResourceActorTable job) {
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfResourceActorTable.handle(job);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public ResourceActorTable findById(String id) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from resourcesActor where a_id == ?", 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        // Declared outside the try but assigned only inside the single-row branch, just before it
        // is passed to the constructor.
        Long _tmpA_updateTime;
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Indexes are looked up by column name, so the order of columns in `select *` does not
            // matter. getColumnIndexOrThrow throws if a column is missing, and because this runs
            // before moveToFirst, a schema mismatch fails even when no row matches.
            int _cursorIndexOfAId = _cursor.getColumnIndexOrThrow("a_id");
            int _cursorIndexOfACreateTime = _cursor.getColumnIndexOrThrow("a_createTime");
            int _cursorIndexOfADescription = _cursor.getColumnIndexOrThrow("a_description");
            int _cursorIndexOfAType = _cursor.getColumnIndexOrThrow("a_type");
            int _cursorIndexOfAUpdateTime = _cursor.getColumnIndexOrThrow("a_updateTime");
            int _cursorIndexOfAUrl = _cursor.getColumnIndexOrThrow("a_url");
            int _cursorIndexOfZipMd5 = _cursor.getColumnIndexOrThrow("zipMd5");
            int _cursorIndexOfZipUrl = _cursor.getColumnIndexOrThrow("zipUrl");
            int _cursorIndexOfAAge = _cursor.getColumnIndexOrThrow("a_age");
            int _cursorIndexOfACharacter = _cursor.getColumnIndexOrThrow("a_character");
            int _cursorIndexOfAJob = _cursor.getColumnIndexOrThrow("a_job");
            int _cursorIndexOfANickName = _cursor.getColumnIndexOrThrow("a_nickName");
            int _cursorIndexOfASex = _cursor.getColumnIndexOrThrow("a_sex");
            int _cursorIndexOfDefaultFilename = _cursor.getColumnIndexOrThrow("default_filename");
            int _cursorIndexOfAForbiddenReasonId = _cursor.getColumnIndexOrThrow("a_forbiddenReasonId");
            int _cursorIndexOfARemark = _cursor.getColumnIndexOrThrow("a_remark");
            int _cursorIndexOfAStatus = _cursor.getColumnIndexOrThrow("a_status");
            int _cursorIndexOfAUserId = _cursor.getColumnIndexOrThrow("a_userId");
            int _cursorIndexOfAWidth = _cursor.getColumnIndexOrThrow("a_width");
            int _cursorIndexOfAHeight = _cursor.getColumnIndexOrThrow("a_height");
            int _cursorIndexOfAPublicStatus = _cursor.getColumnIndexOrThrow("a_publicStatus");
            int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
            int _cursorIndexOfDefaultLocalPath = _cursor.getColumnIndexOrThrow("defaultLocalPath");
            int _cursorIndexOfACloseShotParam = _cursor.getColumnIndexOrThrow("a_closeShotParam");
            int _cursorIndexOfIsHaveDefault = _cursor.getColumnIndexOrThrow("isHaveDefault");
            ResourceActorTable _result = null;
            // Only the first row is read; any further rows with the same a_id are ignored. An
            // empty result leaves _result null.
            if (_cursor.moveToFirst()) {
                String _tmpA_id = _cursor.getString(_cursorIndexOfAId);
                // Cursor.getLong has no way to return null, so isNull is checked first; this keeps
                // a NULL createTime as a null Long instead of turning it into a number.
                Long _tmpA_createTime = _cursor.isNull(_cursorIndexOfACreateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfACreateTime));
                String _tmpA_description = _cursor.getString(_cursorIndexOfADescription);
                String _tmpA_type = _cursor.getString(_cursorIndexOfAType);
                if (_cursor.isNull(_cursorIndexOfAUpdateTime)) {
                    _tmpA_updateTime = null;
                } else {
                    _tmpA_updateTime = _cursor.getLong(_cursorIndexOfAUpdateTime);
                }
                String _tmpA_url = _cursor.getString(_cursorIndexOfAUrl);
                String _tmpZipMd5 = _cursor.getString(_cursorIndexOfZipMd5);
                String _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                String _tmpA_age = _cursor.getString(_cursorIndexOfAAge);
                String _tmpA_character = _cursor.getString(_cursorIndexOfACharacter);
                String _tmpA_job = _cursor.getString(_cursorIndexOfAJob);
                String _tmpA_nickName = _cursor.getString(_cursorIndexOfANickName);
                // a_sex and a_status are read straight into int with no NULL check, which fits how
                // the insert and update adapters always bind a number to them.
                int _tmpA_sex = _cursor.getInt(_cursorIndexOfASex);
                String _tmpDefault_filename = _cursor.getString(_cursorIndexOfDefaultFilename);
                String _tmpA_forbiddenReasonId = _cursor.getString(_cursorIndexOfAForbiddenReasonId);
                String _tmpA_remark = _cursor.getString(_cursorIndexOfARemark);
                int _tmpA_status = _cursor.getInt(_cursorIndexOfAStatus);
                String _tmpA_userId = _cursor.getString(_cursorIndexOfAUserId);
                // Same isNull guard as the time fields, so a NULL width or height comes back as a
                // null Integer.
                Integer _tmpA_width = _cursor.isNull(_cursorIndexOfAWidth) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfAWidth));
                Integer _tmpA_height = _cursor.isNull(_cursorIndexOfAHeight) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfAHeight));
                String _tmpA_publicStatus = _cursor.getString(_cursorIndexOfAPublicStatus);
                String _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                String _tmpDefaultLocalPath = _cursor.getString(_cursorIndexOfDefaultLocalPath);
                String _tmpA_closeShotParam = _cursor.getString(_cursorIndexOfACloseShotParam);
                // The arguments are positional, so their order must match the ResourceActorTable
                // constructor exactly; isHaveDefault, the last one, is read inline with getInt.
                _result = new ResourceActorTable(_tmpA_id, _tmpA_createTime, _tmpA_description, _tmpA_type, _tmpA_updateTime, _tmpA_url, _tmpZipMd5, _tmpZipUrl, _tmpA_age, _tmpA_character, _tmpA_job, _tmpA_nickName, _tmpA_sex, _tmpDefault_filename, _tmpA_forbiddenReasonId, _tmpA_remark, _tmpA_status, _tmpA_userId, _tmpA_width, _tmpA_height, _tmpA_publicStatus, _tmpLocalPath, _tmpDefaultLocalPath, _tmpA_closeShotParam, _cursor.getInt(_cursorIndexOfIsHaveDefault));
            }
            return _result;
        } finally {
            // Closing the cursor and then releasing the statement back to Room's pool happens on
            // every path. The statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ResourceActorTable> findAll() {
        // Acquired with zero arguments because the query has no placeholders to bind.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from resourcesActor", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfAId = _cursor.getColumnIndexOrThrow("a_id");
            int _cursorIndexOfACreateTime = _cursor.getColumnIndexOrThrow("a_createTime");
            int _cursorIndexOfADescription = _cursor.getColumnIndexOrThrow("a_description");
            int _cursorIndexOfAType = _cursor.getColumnIndexOrThrow("a_type");
            int _cursorIndexOfAUpdateTime = _cursor.getColumnIndexOrThrow("a_updateTime");
            int _cursorIndexOfAUrl = _cursor.getColumnIndexOrThrow("a_url");
            int _cursorIndexOfZipMd5 = _cursor.getColumnIndexOrThrow("zipMd5");
            int _cursorIndexOfZipUrl = _cursor.getColumnIndexOrThrow("zipUrl");
            int _cursorIndexOfAAge = _cursor.getColumnIndexOrThrow("a_age");
            int _cursorIndexOfACharacter = _cursor.getColumnIndexOrThrow("a_character");
            int _cursorIndexOfAJob = _cursor.getColumnIndexOrThrow("a_job");
            int _cursorIndexOfANickName = _cursor.getColumnIndexOrThrow("a_nickName");
            int _cursorIndexOfASex = _cursor.getColumnIndexOrThrow("a_sex");
            int _cursorIndexOfDefaultFilename = _cursor.getColumnIndexOrThrow("default_filename");
            int _cursorIndexOfAForbiddenReasonId = _cursor.getColumnIndexOrThrow("a_forbiddenReasonId");
            int _cursorIndexOfARemark = _cursor.getColumnIndexOrThrow("a_remark");
            int _cursorIndexOfAStatus = _cursor.getColumnIndexOrThrow("a_status");
            int _cursorIndexOfAUserId = _cursor.getColumnIndexOrThrow("a_userId");
            int _cursorIndexOfAWidth = _cursor.getColumnIndexOrThrow("a_width");
            int _cursorIndexOfAHeight = _cursor.getColumnIndexOrThrow("a_height");
            int _cursorIndexOfAPublicStatus = _cursor.getColumnIndexOrThrow("a_publicStatus");
            int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
            int _cursorIndexOfDefaultLocalPath = _cursor.getColumnIndexOrThrow("defaultLocalPath");
            int _cursorIndexOfACloseShotParam = _cursor.getColumnIndexOrThrow("a_closeShotParam");
            int _cursorIndexOfIsHaveDefault = _cursor.getColumnIndexOrThrow("isHaveDefault");
            // Presized to the row count. An empty table gives an empty list, never null.
            List<ResourceActorTable> _result = new ArrayList<>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and
            // returns false after the last.
            while (_cursor.moveToNext()) {
                // Same field mapping and NULL handling as findById, written inline: nullable
                // numbers go through isNull, while a_sex, a_status and isHaveDefault use getInt
                // directly.
                ResourceActorTable _item = new ResourceActorTable(_cursor.getString(_cursorIndexOfAId), _cursor.isNull(_cursorIndexOfACreateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfACreateTime)), _cursor.getString(_cursorIndexOfADescription), _cursor.getString(_cursorIndexOfAType), _cursor.isNull(_cursorIndexOfAUpdateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAUpdateTime)), _cursor.getString(_cursorIndexOfAUrl), _cursor.getString(_cursorIndexOfZipMd5), _cursor.getString(_cursorIndexOfZipUrl), _cursor.getString(_cursorIndexOfAAge), _cursor.getString(_cursorIndexOfACharacter), _cursor.getString(_cursorIndexOfAJob), _cursor.getString(_cursorIndexOfANickName), _cursor.getInt(_cursorIndexOfASex), _cursor.getString(_cursorIndexOfDefaultFilename), _cursor.getString(_cursorIndexOfAForbiddenReasonId), _cursor.getString(_cursorIndexOfARemark), _cursor.getInt(_cursorIndexOfAStatus), _cursor.getString(_cursorIndexOfAUserId), _cursor.isNull(_cursorIndexOfAWidth) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfAWidth)), _cursor.isNull(_cursorIndexOfAHeight) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfAHeight)), _cursor.getString(_cursorIndexOfAPublicStatus), _cursor.getString(_cursorIndexOfLocalPath), _cursor.getString(_cursorIndexOfDefaultLocalPath), _cursor.getString(_cursorIndexOfACloseShotParam), _cursor.getInt(_cursorIndexOfIsHaveDefault));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ResourceActorTable> findByPublicStatusNot(String publicStatus) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from resourcesActor where a_publicStatus != ?", 1);
        if (publicStatus == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, publicStatus);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfAId = _cursor.getColumnIndexOrThrow("a_id");
            int _cursorIndexOfACreateTime = _cursor.getColumnIndexOrThrow("a_createTime");
            int _cursorIndexOfADescription = _cursor.getColumnIndexOrThrow("a_description");
            int _cursorIndexOfAType = _cursor.getColumnIndexOrThrow("a_type");
            int _cursorIndexOfAUpdateTime = _cursor.getColumnIndexOrThrow("a_updateTime");
            int _cursorIndexOfAUrl = _cursor.getColumnIndexOrThrow("a_url");
            int _cursorIndexOfZipMd5 = _cursor.getColumnIndexOrThrow("zipMd5");
            int _cursorIndexOfZipUrl = _cursor.getColumnIndexOrThrow("zipUrl");
            int _cursorIndexOfAAge = _cursor.getColumnIndexOrThrow("a_age");
            int _cursorIndexOfACharacter = _cursor.getColumnIndexOrThrow("a_character");
            int _cursorIndexOfAJob = _cursor.getColumnIndexOrThrow("a_job");
            int _cursorIndexOfANickName = _cursor.getColumnIndexOrThrow("a_nickName");
            int _cursorIndexOfASex = _cursor.getColumnIndexOrThrow("a_sex");
            int _cursorIndexOfDefaultFilename = _cursor.getColumnIndexOrThrow("default_filename");
            int _cursorIndexOfAForbiddenReasonId = _cursor.getColumnIndexOrThrow("a_forbiddenReasonId");
            int _cursorIndexOfARemark = _cursor.getColumnIndexOrThrow("a_remark");
            int _cursorIndexOfAStatus = _cursor.getColumnIndexOrThrow("a_status");
            int _cursorIndexOfAUserId = _cursor.getColumnIndexOrThrow("a_userId");
            int _cursorIndexOfAWidth = _cursor.getColumnIndexOrThrow("a_width");
            int _cursorIndexOfAHeight = _cursor.getColumnIndexOrThrow("a_height");
            int _cursorIndexOfAPublicStatus = _cursor.getColumnIndexOrThrow("a_publicStatus");
            int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
            int _cursorIndexOfDefaultLocalPath = _cursor.getColumnIndexOrThrow("defaultLocalPath");
            int _cursorIndexOfACloseShotParam = _cursor.getColumnIndexOrThrow("a_closeShotParam");
            int _cursorIndexOfIsHaveDefault = _cursor.getColumnIndexOrThrow("isHaveDefault");
            // Presized from the matched row count; no match yields an empty list.
            List<ResourceActorTable> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Uses the same column-to-constructor mapping as findAll, so any change to the
                // entity's constructor order must be made in all three readers.
                ResourceActorTable _item = new ResourceActorTable(_cursor.getString(_cursorIndexOfAId), _cursor.isNull(_cursorIndexOfACreateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfACreateTime)), _cursor.getString(_cursorIndexOfADescription), _cursor.getString(_cursorIndexOfAType), _cursor.isNull(_cursorIndexOfAUpdateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAUpdateTime)), _cursor.getString(_cursorIndexOfAUrl), _cursor.getString(_cursorIndexOfZipMd5), _cursor.getString(_cursorIndexOfZipUrl), _cursor.getString(_cursorIndexOfAAge), _cursor.getString(_cursorIndexOfACharacter), _cursor.getString(_cursorIndexOfAJob), _cursor.getString(_cursorIndexOfANickName), _cursor.getInt(_cursorIndexOfASex), _cursor.getString(_cursorIndexOfDefaultFilename), _cursor.getString(_cursorIndexOfAForbiddenReasonId), _cursor.getString(_cursorIndexOfARemark), _cursor.getInt(_cursorIndexOfAStatus), _cursor.getString(_cursorIndexOfAUserId), _cursor.isNull(_cursorIndexOfAWidth) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfAWidth)), _cursor.isNull(_cursorIndexOfAHeight) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfAHeight)), _cursor.getString(_cursorIndexOfAPublicStatus), _cursor.getString(_cursorIndexOfLocalPath), _cursor.getString(_cursorIndexOfDefaultLocalPath), _cursor.getString(_cursorIndexOfACloseShotParam), _cursor.getInt(_cursorIndexOfIsHaveDefault));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup matches the other readers: the cursor is closed first, then the statement is
            // released, even if building an entity throws.
            _cursor.close();
            _statement.release();
        }
    }
}
