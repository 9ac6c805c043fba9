/*
 * Reads and writes the resourcenameconfig table, mapping each ResourceNameConfigTable object to
 * nine columns and back. The constructor builds three statement adapters over one RoomDatabase.
 * Insert, delete and update each run one adapter inside their own transaction, while findAll reads
 * every row through a pooled query and a cursor. The adapters' placeholder order must match their
 * SQL column lists, and findAll reads the columns by the same names, so changing a column touches
 * all four places.
 */
package com.VelriTra.douxi.core.resource.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.VelriTra.douxi.core.resource.api.ResourceNameConfigTable;

import java.util.ArrayList;
import java.util.List;

public class ResourceNameConfigDaoImpl implements ResourceNameConfigDao {
  /**
   * One database serves the three adapters, every write transaction and the findAll query.
   */
  private final RoomDatabase database;

  /**
   * Builds the insert statement from createQuery and fills its placeholders for each entity
   * through bind.
   */
  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  public ResourceNameConfigDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ResourceNameConfigTable>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert that conflicts with an existing row on a unique constraint
        // overwrites that row instead of throwing.
        return "INSERT OR REPLACE INTO `resourcenameconfig`(`a_id`,`a_remark`,`a_createTime`,`a_count`,`a_enable`,`a_name`,`a_nameId`,`a_type`,`a_updateTime`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceNameConfigTable ent) {
        // Placeholders are 1-based and follow the column list above: 1 is a_id, 2 is a_remark, and
        // so on to 9, a_updateTime. Each null wrapper is bound as SQL NULL rather than unboxed,
        // because unboxing would throw.
        if (ent.getA_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, ent.getA_id());
        }
        if (ent.getA_remark() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, ent.getA_remark());
        }
        if (ent.getA_createTime() == null) {
          stmt.bindNull(3);
        } else {
          // Every numeric field, timestamps and small integer codes alike, is bound as a long.
          stmt.bindLong(3, ent.getA_createTime());
        }
        if (ent.getA_count() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, ent.getA_count());
        }
        if (ent.getA_enable() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, ent.getA_enable());
        }
        if (ent.getA_name() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, ent.getA_name());
        }
        if (ent.getA_nameId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, ent.getA_nameId());
        }
        if (ent.getA_type() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, ent.getA_type());
        }
        if (ent.getA_updateTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, ent.getA_updateTime());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ResourceNameConfigTable>(database) {
      @Override
      public String createQuery() {
        // Only a_id is bound, so rows are matched by id alone and the entity's other fields play
        // no part in deletion.
        return "DELETE FROM `resourcenameconfig` WHERE `a_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceNameConfigTable ent) {
        if (ent.getA_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, ent.getA_id());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ResourceNameConfigTable>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a unique-constraint conflict caused by the new values replace the
        // conflicting row instead of aborting the update.
        return "UPDATE OR REPLACE `resourcenameconfig` SET `a_id` = ?,`a_remark` = ?,`a_createTime` = ?,`a_count` = ?,`a_enable` = ?,`a_name` = ?,`a_nameId` = ?,`a_type` = ?,`a_updateTime` = ? WHERE `a_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceNameConfigTable ent) {
        if (ent.getA_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, ent.getA_id());
        }
        if (ent.getA_remark() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, ent.getA_remark());
        }
        if (ent.getA_createTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, ent.getA_createTime());
        }
        if (ent.getA_count() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, ent.getA_count());
        }
        if (ent.getA_enable() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, ent.getA_enable());
        }
        if (ent.getA_name() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, ent.getA_name());
        }
        if (ent.getA_nameId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, ent.getA_nameId());
        }
        if (ent.getA_type() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, ent.getA_type());
        }
        if (ent.getA_updateTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, ent.getA_updateTime());
        }
        // The WHERE placeholder takes the same a_id as placeholder 1, so a row keeps its id. An
        // entity with a null id matches no row, because NULL = NULL is not true in SQL.
        if (ent.getA_id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, ent.getA_id());
        }
      }
    };
  }

  @Override
  public void insertAll(List<ResourceNameConfigTable> entities) {
    // All four writers follow this pattern. The adapter's work commits only if
    // setTransactionSuccessful is reached; an exception skips that call, and endTransaction in
    // finally then rolls the work back.
    database.beginTransaction();
    try {
      // The whole list shares one transaction, so one failing row leaves none of the list
      // inserted.
      insertionAdapter.insert(entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insert(ResourceNameConfigTable entity) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(ResourceNameConfigTable users) {
    database.beginTransaction();
    try {
      // handle's affected-row count is discarded, so an entity with no matching a_id deletes
      // nothing and raises no error.
      deletionAdapter.handle(users);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(ResourceNameConfigTable entity) {
    database.beginTransaction();
    try {
      // Same as delete: an entity whose a_id matches no row changes nothing, silently.
      updateAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<ResourceNameConfigTable> findAll() {
    // The query takes no arguments, hence the 0. acquire takes the statement from a shared pool,
    // which is why it must be released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from resourcenameconfig", 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws if the
      // result lacks a named column.
      final int _cursorIndexOfA_id = _cursor.getColumnIndexOrThrow("a_id");
      final int _cursorIndexOfA_remark = _cursor.getColumnIndexOrThrow("a_remark");
      final int _cursorIndexOfA_createTime = _cursor.getColumnIndexOrThrow("a_createTime");
      final int _cursorIndexOfA_count = _cursor.getColumnIndexOrThrow("a_count");
      final int _cursorIndexOfA_enable = _cursor.getColumnIndexOrThrow("a_enable");
      final int _cursorIndexOfA_name = _cursor.getColumnIndexOrThrow("a_name");
      final int _cursorIndexOfA_nameId = _cursor.getColumnIndexOrThrow("a_nameId");
      final int _cursorIndexOfA_type = _cursor.getColumnIndexOrThrow("a_type");
      final int _cursorIndexOfA_updateTime = _cursor.getColumnIndexOrThrow("a_updateTime");
      // Pre-sized to the row count; an empty table yields an empty list, not null.
      final List<ResourceNameConfigTable> _result = new ArrayList<ResourceNameConfigTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ResourceNameConfigTable _item;
        final String _tmpA_id;
        // getString returns null for SQL NULL, so text columns need no isNull check.
        _tmpA_id = _cursor.getString(_cursorIndexOfA_id);
        final String _tmpA_remark;
        _tmpA_remark = _cursor.getString(_cursorIndexOfA_remark);
        final Long _tmpA_createTime;
        // Numeric columns check isNull first because getLong and getInt return 0 for NULL, which
        // would turn a missing value into a real 0.
        if (_cursor.isNull(_cursorIndexOfA_createTime)) {
          _tmpA_createTime = null;
        } else {
          _tmpA_createTime = _cursor.getLong(_cursorIndexOfA_createTime);
        }
        final Integer _tmpA_count;
        if (_cursor.isNull(_cursorIndexOfA_count)) {
          _tmpA_count = null;
        } else {
          _tmpA_count = _cursor.getInt(_cursorIndexOfA_count);
        }
        final Integer _tmpA_enable;
        if (_cursor.isNull(_cursorIndexOfA_enable)) {
          _tmpA_enable = null;
        } else {
          _tmpA_enable = _cursor.getInt(_cursorIndexOfA_enable);
        }
        final String _tmpA_name;
        _tmpA_name = _cursor.getString(_cursorIndexOfA_name);
        final Integer _tmpA_nameId;
        if (_cursor.isNull(_cursorIndexOfA_nameId)) {
          _tmpA_nameId = null;
        } else {
          _tmpA_nameId = _cursor.getInt(_cursorIndexOfA_nameId);
        }
        final Integer _tmpA_type;
        if (_cursor.isNull(_cursorIndexOfA_type)) {
          _tmpA_type = null;
        } else {
          _tmpA_type = _cursor.getInt(_cursorIndexOfA_type);
        }
        final Long _tmpA_updateTime;
        if (_cursor.isNull(_cursorIndexOfA_updateTime)) {
          _tmpA_updateTime = null;
        } else {
          _tmpA_updateTime = _cursor.getLong(_cursorIndexOfA_updateTime);
        }
        // Arguments are passed in the same column order the INSERT uses.
        _item = new ResourceNameConfigTable(_tmpA_id,_tmpA_remark,_tmpA_createTime,_tmpA_count,_tmpA_enable,_tmpA_name,_tmpA_nameId,_tmpA_type,_tmpA_updateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
