/*
 * Room data access for the resources_bubble table, mapping each ResourceBubbleTable to fourteen
 * columns. The constructor builds three statement adapters once and reuses them:
 * insert-or-replace, delete by a_id, and update by a_id. Each write method wraps its adapter call
 * in a transaction that commits only if the call returns without throwing. Reads take a pooled
 * query, map cursor rows back into entities through the fourteen-argument constructor, and close
 * the cursor and release the query in finally. The column order in the SQL, the bind indexes and
 * the constructor argument order must stay aligned, or values land in the wrong fields.
 */
package com.VelriTra.douxi.core.resource.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.VelriTra.douxi.core.resource.api.ResourceBubbleTable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class ResourceBubbleDaoImpl implements ResourceBubbleDao {
  /**
   * Shared by all adapters and queries; every write goes through its beginTransaction and
   * endTransaction.
   */
  private final RoomDatabase database;
  
  /**
   * Built once per DAO and reused for each insert, so the SQL is prepared from createQuery rather
   * than rebuilt per call.
   */
  private final EntityInsertionAdapter insertionAdapter;
  
  private final EntityDeletionOrUpdateAdapter deletionAdapter;
  
  private final EntityDeletionOrUpdateAdapter updateAdapter;
  
  public ResourceBubbleDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ResourceBubbleTable>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts with an existing key overwrite that row instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `resources_bubble`(`a_id`,`a_subtype`,`a_createTime`,`a_name`,`a_type`,`a_updateTime`,`a_url`,`zipMd5`,`zipUrl`,`a_status`,`a_userId`,`localPath`,`defaultLocalPath`,`isHaveDefault`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceBubbleTable value) {
        // Each nullable field binds SQL NULL when it is null, at a position matching the column
        // list. For example, an entity with a null zipMd5 binds NULL at index 8.
        if (value.getA_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getA_id());
        }
        if (value.getA_subtype() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getA_subtype());
        }
        // a_createTime is a boxed Long, so null maps to NULL and any other value is unboxed into
        // bindLong. a_updateTime at index 6 works the same way.
        if (value.getA_createTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getA_createTime());
        }
        if (value.getA_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getA_name());
        }
        if (value.getA_type() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getA_type());
        }
        if (value.getA_updateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getA_updateTime());
        }
        if (value.getA_url() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getA_url());
        }
        if (value.getZipMd5() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getZipMd5());
        }
        if (value.getZipUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getZipUrl());
        }
        // Bound without a null check, matching the read side, which reads the column with getInt
        // into an int.
        stmt.bindLong(10, value.getA_status());
        if (value.getA_userId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getA_userId());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocalPath());
        }
        if (value.getDefaultLocalPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDefaultLocalPath());
        }
        // isHaveDefault is stored as an integer column, read back later with getInt.
        stmt.bindLong(14, value.isHaveDefault());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ResourceBubbleTable>(database) {
      @Override
      public String createQuery() {
        // Only a_id is used to pick the row, and the entity's other fields are ignored. A null id
        // binds NULL, and since `a_id = NULL` is never true in SQL, nothing is deleted.
        return "DELETE FROM `resources_bubble` WHERE `a_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceBubbleTable value) {
        if (value.getA_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getA_id());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ResourceBubbleTable>(database) {
      @Override
      public String createQuery() {
        // Sets all fourteen columns, a_id included, and the fifteenth placeholder is the WHERE
        // key. OR REPLACE means that if the new values collide with another row's key, that other
        // row is removed.
        return "UPDATE OR REPLACE `resources_bubble` SET `a_id` = ?,`a_subtype` = ?,`a_createTime` = ?,`a_name` = ?,`a_type` = ?,`a_updateTime` = ?,`a_url` = ?,`zipMd5` = ?,`zipUrl` = ?,`a_status` = ?,`a_userId` = ?,`localPath` = ?,`defaultLocalPath` = ?,`isHaveDefault` = ? WHERE `a_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceBubbleTable value) {
        if (value.getA_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getA_id());
        }
        if (value.getA_subtype() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getA_subtype());
        }
        if (value.getA_createTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getA_createTime());
        }
        if (value.getA_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getA_name());
        }
        if (value.getA_type() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getA_type());
        }
        if (value.getA_updateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getA_updateTime());
        }
        if (value.getA_url() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getA_url());
        }
        if (value.getZipMd5() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getZipMd5());
        }
        if (value.getZipUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getZipUrl());
        }
        stmt.bindLong(10, value.getA_status());
        if (value.getA_userId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getA_userId());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocalPath());
        }
        if (value.getDefaultLocalPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDefaultLocalPath());
        }
        stmt.bindLong(14, value.isHaveDefault());
        // Index 15 is bound from the same a_id as index 1, so the row is rewritten in place under
        // its own key. A null id matches no row.
        if (value.getA_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getA_id());
        }
      }
    };
  }

  @Override
  public void insertAll(List<ResourceBubbleTable> items) {
    database.beginTransaction();
    try {
      // All items go in within one transaction, so an exception partway through rolls back the
      // items already written.
      insertionAdapter.insert((Iterable) items);
      // Reached only if the insert did not throw. endTransaction then commits, and without this
      // mark it rolls back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insert(ResourceBubbleTable item) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(ResourceBubbleTable item) {
    database.beginTransaction();
    try {
      // handle binds the item's a_id into the delete statement and executes it.
      deletionAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(ResourceBubbleTable item) {
    database.beginTransaction();
    try {
      // handle binds all fifteen parameters from the item and executes the update.
      updateAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public ResourceBubbleTable findById(String id) {
    // In SQLite `==` is the same equality test as `=`.
    final String _sql = "select * from resources_bubble where a_id == ?";
    // Takes a pooled query with one argument slot. It must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks the column, so a
      // schema that no longer matches fails here before any row is read.
      final int _cursorIndexOfAId = _cursor.getColumnIndexOrThrow("a_id");
      final int _cursorIndexOfASubtype = _cursor.getColumnIndexOrThrow("a_subtype");
      final int _cursorIndexOfACreateTime = _cursor.getColumnIndexOrThrow("a_createTime");
      final int _cursorIndexOfAName = _cursor.getColumnIndexOrThrow("a_name");
      final int _cursorIndexOfAType = _cursor.getColumnIndexOrThrow("a_type");
      final int _cursorIndexOfAUpdateTime = _cursor.getColumnIndexOrThrow("a_updateTime");
      final int _cursorIndexOfAUrl = _cursor.getColumnIndexOrThrow("a_url");
      final int _cursorIndexOfZipMd5 = _cursor.getColumnIndexOrThrow("zipMd5");
      final int _cursorIndexOfZipUrl = _cursor.getColumnIndexOrThrow("zipUrl");
      final int _cursorIndexOfAStatus = _cursor.getColumnIndexOrThrow("a_status");
      final int _cursorIndexOfAUserId = _cursor.getColumnIndexOrThrow("a_userId");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfDefaultLocalPath = _cursor.getColumnIndexOrThrow("defaultLocalPath");
      final int _cursorIndexOfIsHaveDefault = _cursor.getColumnIndexOrThrow("isHaveDefault");
      final ResourceBubbleTable _result;
      // Only the first matching row is mapped. No rows gives null, and extra rows are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpA_id;
        _tmpA_id = _cursor.getString(_cursorIndexOfAId);
        final String _tmpA_subtype;
        _tmpA_subtype = _cursor.getString(_cursorIndexOfASubtype);
        final Long _tmpA_createTime;
        // The nullable Long columns are checked with isNull first, so a stored NULL stays null
        // instead of becoming a number.
        if (_cursor.isNull(_cursorIndexOfACreateTime)) {
          _tmpA_createTime = null;
        } else {
          _tmpA_createTime = _cursor.getLong(_cursorIndexOfACreateTime);
        }
        final String _tmpA_name;
        _tmpA_name = _cursor.getString(_cursorIndexOfAName);
        final String _tmpA_type;
        _tmpA_type = _cursor.getString(_cursorIndexOfAType);
        final Long _tmpA_updateTime;
        if (_cursor.isNull(_cursorIndexOfAUpdateTime)) {
          _tmpA_updateTime = null;
        } else {
          _tmpA_updateTime = _cursor.getLong(_cursorIndexOfAUpdateTime);
        }
        final String _tmpA_url;
        _tmpA_url = _cursor.getString(_cursorIndexOfAUrl);
        final String _tmpZipMd5;
        _tmpZipMd5 = _cursor.getString(_cursorIndexOfZipMd5);
        final String _tmpZipUrl;
        _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
        final int _tmpA_status;
        _tmpA_status = _cursor.getInt(_cursorIndexOfAStatus);
        final String _tmpA_userId;
        _tmpA_userId = _cursor.getString(_cursorIndexOfAUserId);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        final String _tmpDefaultLocalPath;
        _tmpDefaultLocalPath = _cursor.getString(_cursorIndexOfDefaultLocalPath);
        final int _tmpIsHaveDefault;
        _tmpIsHaveDefault = _cursor.getInt(_cursorIndexOfIsHaveDefault);
        // Argument order must match the ResourceBubbleTable constructor exactly, because adjacent
        // String parameters would silently swap if reordered.
        _result = new ResourceBubbleTable(_tmpA_id,_tmpA_subtype,_tmpA_createTime,_tmpA_name,_tmpA_type,_tmpA_updateTime,_tmpA_url,_tmpZipMd5,_tmpZipUrl,_tmpA_status,_tmpA_userId,_tmpLocalPath,_tmpDefaultLocalPath,_tmpIsHaveDefault);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even if mapping throws: the cursor is closed and the query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ResourceBubbleTable> findAll() {
    final String _sql = "select * from resources_bubble";
    // No arguments, so the query is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfAId = _cursor.getColumnIndexOrThrow("a_id");
      final int _cursorIndexOfASubtype = _cursor.getColumnIndexOrThrow("a_subtype");
      final int _cursorIndexOfACreateTime = _cursor.getColumnIndexOrThrow("a_createTime");
      final int _cursorIndexOfAName = _cursor.getColumnIndexOrThrow("a_name");
      final int _cursorIndexOfAType = _cursor.getColumnIndexOrThrow("a_type");
      final int _cursorIndexOfAUpdateTime = _cursor.getColumnIndexOrThrow("a_updateTime");
      final int _cursorIndexOfAUrl = _cursor.getColumnIndexOrThrow("a_url");
      final int _cursorIndexOfZipMd5 = _cursor.getColumnIndexOrThrow("zipMd5");
      final int _cursorIndexOfZipUrl = _cursor.getColumnIndexOrThrow("zipUrl");
      final int _cursorIndexOfAStatus = _cursor.getColumnIndexOrThrow("a_status");
      final int _cursorIndexOfAUserId = _cursor.getColumnIndexOrThrow("a_userId");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfDefaultLocalPath = _cursor.getColumnIndexOrThrow("defaultLocalPath");
      final int _cursorIndexOfIsHaveDefault = _cursor.getColumnIndexOrThrow("isHaveDefault");
      // Pre-sized to the row count. An empty table returns an empty list, never null.
      final List<ResourceBubbleTable> _result = new ArrayList<ResourceBubbleTable>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 0 and the
      // loop visits every row once.
      while(_cursor.moveToNext()) {
        final ResourceBubbleTable _item;
        final String _tmpA_id;
        _tmpA_id = _cursor.getString(_cursorIndexOfAId);
        final String _tmpA_subtype;
        _tmpA_subtype = _cursor.getString(_cursorIndexOfASubtype);
        final Long _tmpA_createTime;
        if (_cursor.isNull(_cursorIndexOfACreateTime)) {
          _tmpA_createTime = null;
        } else {
          _tmpA_createTime = _cursor.getLong(_cursorIndexOfACreateTime);
        }
        final String _tmpA_name;
        _tmpA_name = _cursor.getString(_cursorIndexOfAName);
        final String _tmpA_type;
        _tmpA_type = _cursor.getString(_cursorIndexOfAType);
        final Long _tmpA_updateTime;
        if (_cursor.isNull(_cursorIndexOfAUpdateTime)) {
          _tmpA_updateTime = null;
        } else {
          _tmpA_updateTime = _cursor.getLong(_cursorIndexOfAUpdateTime);
        }
        final String _tmpA_url;
        _tmpA_url = _cursor.getString(_cursorIndexOfAUrl);
        final String _tmpZipMd5;
        _tmpZipMd5 = _cursor.getString(_cursorIndexOfZipMd5);
        final String _tmpZipUrl;
        _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
        final int _tmpA_status;
        _tmpA_status = _cursor.getInt(_cursorIndexOfAStatus);
        final String _tmpA_userId;
        _tmpA_userId = _cursor.getString(_cursorIndexOfAUserId);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        final String _tmpDefaultLocalPath;
        _tmpDefaultLocalPath = _cursor.getString(_cursorIndexOfDefaultLocalPath);
        final int _tmpIsHaveDefault;
        _tmpIsHaveDefault = _cursor.getInt(_cursorIndexOfIsHaveDefault);
        // Mapped exactly as in findById, with the same constructor argument order.
        _item = new ResourceBubbleTable(_tmpA_id,_tmpA_subtype,_tmpA_createTime,_tmpA_name,_tmpA_type,_tmpA_updateTime,_tmpA_url,_tmpZipMd5,_tmpZipUrl,_tmpA_status,_tmpA_userId,_tmpLocalPath,_tmpDefaultLocalPath,_tmpIsHaveDefault);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query to the pool after the cursor is closed, whether or not mapping
      // succeeded.
      _statement.release();
    }
  }
}
