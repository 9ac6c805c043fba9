/*
 * Stores WorkData records in the work_data table through Room and reads them back as WorkData
 * objects. Writes use two statement adapters. One INSERT OR REPLACE adapter serves both insertWork
 * and updateWork, and one DELETE-by-id adapter serves deleteWork; each call runs in its own
 * transaction on the shared RoomDatabase. Each read method takes a pooled RoomSQLiteQuery, binds
 * one argument, looks up all 31 columns by name, and maps rows into WorkData. Structured fields
 * are rebuilt by the same DatabaseConverters instance the insert adapter uses to flatten them. Row
 * ids are set on each object after construction, and the cursor and query are closed and released
 * in finally blocks.
 */
package com.VelriTra.douxi.core.work.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.VelriTra.douxi.base.db.DatabaseConverters;
import com.VelriTra.douxi.core.product.ActorRelateItem;
import com.VelriTra.douxi.core.product.SceneRelateItem;
import com.VelriTra.douxi.core.product.TimeLineItem;
import com.VelriTra.douxi.core.work.WorkData;
import com.VelriTra.douxi.core.work.product.PlayContent;
import com.VelriTra.douxi.core.work.script.ScriptContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements WorkDao with every statement and column mapping written out in full. The INSERT
 * column list, the bind indices and the ten read loops must therefore be kept in step whenever a
 * WorkData field or a work_data column changes.
 */
public class WorkDataDaoImpl implements WorkDao {
    /**
     * The database every method runs on. It supplies the transactions for the three write methods
     * and executes each read query.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and used by both insertWork and updateWork, so both writes run
     * the same INSERT OR REPLACE statement with the same binding order.
     */
    private final EntityInsertionAdapter __insertionAdapterOfWorkData;
    /**
     * One converter instance serves both directions. The insertion adapter reaches it through the
     * outer instance to turn script content, play content, string lists, the string map and the
     * item lists into column text. Every read loop calls the matching to-method on that text, so a
     * format change in one direction must be mirrored in the other.
     */
    private final DatabaseConverters __databaseConverters = new DatabaseConverters();
    /**
     * Used only by deleteWork. Although its type could also carry an update, here it is given only
     * a DELETE statement, so this class has no separate update statement.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfWorkData;

    /**
     * Receives the RoomDatabase and builds both statement adapters against it. No statement runs
     * here; the adapters only hold their SQL text and binding logic until a write method calls
     * them.
     */
    public WorkDataDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Anonymous adapter whose createQuery and bind must agree. The SQL lists 31 columns with
        // 31 placeholders, and bind fills them by position 1 through 31 in that same column order;
        // shifting one index would write every later value into the wrong column.
        this.__insertionAdapterOfWorkData = new EntityInsertionAdapter<WorkData>(roomDatabase) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means that when the id or another unique column already
                // exists, the old row is removed and this one stored in its place, which is why
                // updateWork can reuse this adapter. nullif(?, 0) turns a bound id of 0 into NULL,
                // so a work whose row id is 0 is never stored under the literal id 0.
                return "INSERT OR REPLACE INTO `work_data`(`id`,`scriptId`,`productId`,`reviseScriptId`,`reviseProductId`,`title`,`description`,`scriptContent`,`playContent`,`status`,`scriptPublicStatus`,`productPublicStatus`,`updateTime`,`preview`,`previews`,`gif`,`longImage`,`actorResourceMap`,`sceneResource`,`timeLines`,`roleSpriteItems`,`sceneSpriteItems`,`editScriptId`,`transferModle`,`editPlayId`,`scriptTitle`,`loadProductStatus`,`userId`,`scriptContentMD5`,`playContentMd5`,`productLength`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WorkData workData) {
                // Placeholder 1 feeds nullif in the SQL. For example, a fresh WorkData with row id
                // 0 binds 0 and the id column receives NULL, while one with row id 7 binds 7 and
                // replaces any existing row whose id is 7.
                statement.bindLong(1, workData.getRowId());
                // Each nullable String column follows this pattern: null maps to bindNull and
                // anything else to bindString at the same index, because bindString does not
                // accept a null value.
                if (workData.getScriptId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, workData.getScriptId());
                }
                if (workData.getProductId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, workData.getProductId());
                }
                if (workData.getReviseScriptId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, workData.getReviseScriptId());
                }
                if (workData.getReviseProductId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, workData.getReviseProductId());
                }
                if (workData.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, workData.getTitle());
                }
                if (workData.getDescription() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, workData.getDescription());
                }
                // Script content is flattened by the converter first. The null test is on the
                // converter's output, not on getScriptContent, so whenever the converter returns
                // null the column is stored as NULL.
                String scriptContent = WorkDataDaoImpl.this.__databaseConverters.fromScriptContent(workData.getScriptContent());
                if (scriptContent == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, scriptContent);
                }
                // Play content goes through fromPlayContent the same way. On read, toPlayContent
                // is handed this same column text, so the two methods must round-trip each other's
                // format.
                String playContent = WorkDataDaoImpl.this.__databaseConverters.fromPlayContent(workData.getPlayContent());
                if (playContent == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, playContent);
                }
                // The three status values are bound straight from their getters with no null
                // branch, so these columns always receive a number.
                statement.bindLong(10, workData.getStatus());
                statement.bindLong(11, workData.getScriptPublicStatus());
                statement.bindLong(12, workData.getProductPublicStatus());
                // updateTime is the sort key for six of the ten read queries below. Five order by
                // it descending, and getProductLoadingWorks orders by it ascending.
                statement.bindLong(13, workData.getUpdateTime());
                if (workData.getPreview() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, workData.getPreview());
                }
                // The previews list is stored as the single string fromStringList produces.
                // sceneResource further down uses the same converter pair, so both columns share
                // one list format.
                String previews = WorkDataDaoImpl.this.__databaseConverters.fromStringList(workData.getPreviews());
                if (previews == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, previews);
                }
                if (workData.getGif() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, workData.getGif());
                }
                if (workData.getLongImage() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, workData.getLongImage());
                }
                // actorResourceMap is flattened with fromStringMap here and rebuilt with
                // toStringMap into a Map<String, String> on every read.
                String actorResourceMap = WorkDataDaoImpl.this.__databaseConverters.fromStringMap(workData.getActorResourceMap());
                if (actorResourceMap == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, actorResourceMap);
                }
                String sceneResource = WorkDataDaoImpl.this.__databaseConverters.fromStringList(workData.getSceneResource());
                if (sceneResource == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, sceneResource);
                }
                // Time line items, actor relate items and scene relate items each have their own
                // converter pair. roleSpriteItems holds the actor relate item list and
                // sceneSpriteItems holds the scene relate item list.
                String timeLines = WorkDataDaoImpl.this.__databaseConverters.fromTimeLineItems(workData.getTimeLines());
                if (timeLines == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, timeLines);
                }
                String roleSpriteItems = WorkDataDaoImpl.this.__databaseConverters.fromActorRelateItems(workData.getRoleSpriteItems());
                if (roleSpriteItems == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, roleSpriteItems);
                }
                String sceneSpriteItems = WorkDataDaoImpl.this.__databaseConverters.fromSceneRelateItems(workData.getSceneSpriteItems());
                if (sceneSpriteItems == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, sceneSpriteItems);
                }
                if (workData.getEditScriptId() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, workData.getEditScriptId());
                }
                // transferModle is bound with bindLong and no null branch, so its column always
                // holds a number; the read loops take it back with getInt.
                statement.bindLong(24, workData.getTransferModle());
                if (workData.getEditPlayId() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, workData.getEditPlayId());
                }
                if (workData.getScriptTitle() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, workData.getScriptTitle());
                }
                // loadProductStatus is the one nullable number in the row. A null is kept as SQL
                // NULL rather than 0, which matters because getLoadingWorks and
                // getProductLoadingWorks filter on its value and NULL matches neither filter.
                if (workData.getLoadProductStatus() == null) {
                    statement.bindNull(27);
                } else {
                    // intValue unboxes the Integer, so it is reached only after the null check
                    // above; calling it on a null status would throw.
                    statement.bindLong(27, workData.getLoadProductStatus().intValue());
                }
                if (workData.getUserId() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, workData.getUserId());
                }
                // The two hash strings are stored exactly as the object holds them. Nothing in
                // this class computes them or compares them against scriptContent or playContent.
                if (workData.getScriptContentMD5() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, workData.getScriptContentMD5());
                }
                if (workData.getPlayContentMd5() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, workData.getPlayContentMd5());
                }
                // Index 31 is the last placeholder. Adding a column means extending the column
                // list, the VALUES list, this bind sequence and all ten read mappings together.
                statement.bindLong(31, workData.getProductLength());
            }
        };
        // Deletion adapter keyed only on the row id; every other field of the passed WorkData is
        // ignored.
        this.__deletionAdapterOfWorkData = new EntityDeletionOrUpdateAdapter<WorkData>(roomDatabase) {
            @Override
            public String createQuery() {
                // Matches rows by id alone. The adapter's handle call reports how many rows this
                // DELETE removed.
                return "DELETE FROM `work_data` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WorkData workData) {
                // Binds the row id as is, with no nullif. A WorkData whose row id is 0 therefore
                // matches only a row stored under id 0, which this class's insert never writes as
                // a literal id.
                statement.bindLong(1, workData.getRowId());
            }
        };
    }

    /**
     * Inserts or replaces one work inside its own transaction and returns the rowid SQLite reports
     * for the written row. This method does not write that id back into the passed WorkData, so a
     * caller inserting a row id 0 work must keep the returned value to address the row later.
     */
    @Override
    public long insertWork(WorkData workData) {
        // The transaction is opened before the statement so the write and its commit belong
        // together. If setTransactionSuccessful is not reached, endTransaction in the finally
        // block rolls the write back.
        this.__db.beginTransaction();
        try {
            // If binding, a converter or the insert throws, control skips setTransactionSuccessful
            // and goes straight to finally. Nothing is committed and the exception propagates to
            // the caller.
            long rowId = this.__insertionAdapterOfWorkData.insertAndReturnId(workData);
            // Marked successful after the id is obtained and before the return, so the commit in
            // endTransaction still happens on the normal path.
            this.__db.setTransactionSuccessful();
            return rowId;
        } finally {
            // Runs on both the normal and the exception path, ending the transaction begun above;
            // it commits only when the transaction was marked successful.
            this.__db.endTransaction();
        }
    }

    /**
     * Updates by replacement with the same INSERT OR REPLACE as insertWork. A work whose id
     * already exists overwrites the whole row with the object's current field values. A work whose
     * id is absent from the table, or is 0, is inserted as a new row rather than skipped.
     */
    @Override
    public void updateWork(WorkData workData) {
        // Same transaction pattern as insertWork: a failure before setTransactionSuccessful leaves
        // the table as it was.
        this.__db.beginTransaction();
        try {
            // insert discards the resulting row id, so a caller updating a row id 0 work cannot
            // learn from this method which row was created.
            this.__insertionAdapterOfWorkData.insert(workData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteWork(WorkData workData) {
        this.__db.beginTransaction();
        try {
            // handle binds the row id, executes the DELETE and returns the affected row count,
            // which becomes this method's result.
            int deleted = this.__deletionAdapterOfWorkData.handle(workData) + 0;
            this.__db.setTransactionSuccessful();
            return deleted;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns every work whose userId equals the argument. The query has no ORDER BY, so the rows
     * come back in whatever order SQLite produces and callers must not rely on it.
     */
    @Override
    public List<WorkData> getWorksByUserId(String userId) {
        // acquire takes a query object from Room's shared pool, sized for one argument. It must be
        // handed back with release, which the finally block does after closing the cursor.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from work_data where userId == ?", 1);
        // A null user id binds SQL NULL. Because userId == NULL is never true in SQL, this returns
        // an empty list rather than the works that have no user.
        if (userId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, userId);
        }
        // query runs on the calling thread and returns a cursor positioned before the first row,
        // which the while loop below relies on.
        Cursor cursor = this.__db.query(statement);
        try {
            // Column positions are looked up by name once, before iterating. getColumnIndexOrThrow
            // throws if a name is missing from the result, so a renamed or dropped column fails
            // the whole read instead of returning partly filled objects.
            int indexOfId = cursor.getColumnIndexOrThrow("id");
            int indexOfScriptId = cursor.getColumnIndexOrThrow("scriptId");
            int indexOfProductId = cursor.getColumnIndexOrThrow("productId");
            int indexOfReviseScriptId = cursor.getColumnIndexOrThrow("reviseScriptId");
            int indexOfReviseProductId = cursor.getColumnIndexOrThrow("reviseProductId");
            int indexOfTitle = cursor.getColumnIndexOrThrow("title");
            int indexOfDescription = cursor.getColumnIndexOrThrow("description");
            int indexOfScriptContent = cursor.getColumnIndexOrThrow("scriptContent");
            int indexOfPlayContent = cursor.getColumnIndexOrThrow("playContent");
            int indexOfStatus = cursor.getColumnIndexOrThrow("status");
            int indexOfScriptPublicStatus = cursor.getColumnIndexOrThrow("scriptPublicStatus");
            int indexOfProductPublicStatus = cursor.getColumnIndexOrThrow("productPublicStatus");
            int indexOfUpdateTime = cursor.getColumnIndexOrThrow("updateTime");
            int indexOfPreview = cursor.getColumnIndexOrThrow("preview");
            int indexOfPreviews = cursor.getColumnIndexOrThrow("previews");
            int indexOfGif = cursor.getColumnIndexOrThrow("gif");
            int indexOfLongImage = cursor.getColumnIndexOrThrow("longImage");
            int indexOfActorResourceMap = cursor.getColumnIndexOrThrow("actorResourceMap");
            int indexOfSceneResource = cursor.getColumnIndexOrThrow("sceneResource");
            int indexOfTimeLines = cursor.getColumnIndexOrThrow("timeLines");
            int indexOfRoleSpriteItems = cursor.getColumnIndexOrThrow("roleSpriteItems");
            int indexOfSceneSpriteItems = cursor.getColumnIndexOrThrow("sceneSpriteItems");
            int indexOfEditScriptId = cursor.getColumnIndexOrThrow("editScriptId");
            int indexOfTransferModle = cursor.getColumnIndexOrThrow("transferModle");
            int indexOfEditPlayId = cursor.getColumnIndexOrThrow("editPlayId");
            int indexOfScriptTitle = cursor.getColumnIndexOrThrow("scriptTitle");
            int indexOfLoadProductStatus = cursor.getColumnIndexOrThrow("loadProductStatus");
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            // The MD5 and Md5 spellings are kept exactly as they appear in the INSERT column list;
            // the lookup strings must name the table's columns as written there.
            int indexOfScriptContentMd5 = cursor.getColumnIndexOrThrow("scriptContentMD5");
            int indexOfPlayContentMd5 = cursor.getColumnIndexOrThrow("playContentMd5");
            int indexOfProductLength = cursor.getColumnIndexOrThrow("productLength");
            // Capacity is taken from getCount, the number of matched rows, so the list does not
            // need to grow while rows are added.
            ArrayList<WorkData> arrayList = new ArrayList<>(cursor.getCount());
            // moveToNext starts from before the first row, so each matched row is visited once. An
            // empty result skips the loop and returns an empty list, never null.
            while (cursor.moveToNext()) {
                String scriptId = cursor.getString(indexOfScriptId);
                String productId = cursor.getString(indexOfProductId);
                String reviseScriptId = cursor.getString(indexOfReviseScriptId);
                String reviseProductId = cursor.getString(indexOfReviseProductId);
                String title = cursor.getString(indexOfTitle);
                String description = cursor.getString(indexOfDescription);
                // The converters receive the raw column text, which is null for a NULL column.
                // Whatever a converter returns for that case is passed straight into the WorkData
                // constructor.
                ScriptContent scriptContent = this.__databaseConverters.toScriptContent(cursor.getString(indexOfScriptContent));
                PlayContent playContent = this.__databaseConverters.toPlayContent(cursor.getString(indexOfPlayContent));
                // getInt and getLong fill the non-null numeric fields. A NULL stored in one of
                // these columns would come back as 0 from SQLite's cursor, with no way to tell it
                // apart from a real 0.
                int status = cursor.getInt(indexOfStatus);
                int scriptPublicStatus = cursor.getInt(indexOfScriptPublicStatus);
                int productPublicStatus = cursor.getInt(indexOfProductPublicStatus);
                long updateTime = cursor.getLong(indexOfUpdateTime);
                String preview = cursor.getString(indexOfPreview);
                // previews and sceneResource both come back through toStringList, the inverse of
                // the fromStringList calls in the insert adapter.
                List<String> previews = this.__databaseConverters.toStringList(cursor.getString(indexOfPreviews));
                String gif = cursor.getString(indexOfGif);
                String longImage = cursor.getString(indexOfLongImage);
                Map<String, String> actorResourceMap = this.__databaseConverters.toStringMap(cursor.getString(indexOfActorResourceMap));
                List<String> sceneResource = this.__databaseConverters.toStringList(cursor.getString(indexOfSceneResource));
                List<TimeLineItem> timeLines = this.__databaseConverters.toTimeLineItems(cursor.getString(indexOfTimeLines));
                List<ActorRelateItem> roleSpriteItems = this.__databaseConverters.toActorRelateItems(cursor.getString(indexOfRoleSpriteItems));
                List<SceneRelateItem> sceneSpriteItems = this.__databaseConverters.toSceneRelateItems(cursor.getString(indexOfSceneSpriteItems));
                String rowEditScriptId = cursor.getString(indexOfEditScriptId);
                int transferModle = cursor.getInt(indexOfTransferModle);
                String rowEditPlayId = cursor.getString(indexOfEditPlayId);
                String scriptTitle = cursor.getString(indexOfScriptTitle);
                // Unlike the other numbers, loadProductStatus is tested with isNull first. getInt
                // would turn NULL into 0, and the Integer field could then no longer tell an unset
                // status from a stored 0.
                Integer loadProductStatus;
                if (cursor.isNull(indexOfLoadProductStatus)) {
                    loadProductStatus = null;
                } else {
                    loadProductStatus = Integer.valueOf(cursor.getInt(indexOfLoadProductStatus));
                }
                String rowUserId = cursor.getString(indexOfUserId);
                String scriptContentMd5 = cursor.getString(indexOfScriptContentMd5);
                String playContentMd5 = cursor.getString(indexOfPlayContentMd5);
                int productLength = cursor.getInt(indexOfProductLength);
                // The constructor takes 30 values in table column order without id. Adjacent
                // arguments of the same type, such as the run of String ids, would be swapped
                // without a compile error if the order here drifted from WorkData's constructor.
                WorkData workData = new WorkData(scriptId, productId, reviseScriptId, reviseProductId, title, description, scriptContent, playContent, status, scriptPublicStatus, productPublicStatus, updateTime, preview, previews, gif, longImage, actorResourceMap, sceneResource, timeLines, roleSpriteItems, sceneSpriteItems, rowEditScriptId, transferModle, rowEditPlayId, scriptTitle, loadProductStatus, rowUserId, scriptContentMd5, playContentMd5, productLength);
                // The id is not a constructor argument, so it is set afterwards. Without this
                // call, a later updateWork or deleteWork on the object would use WorkData's
                // default row id instead of this row's id.
                workData.setRowId(cursor.getLong(indexOfId));
                arrayList.add(workData);
            }
            // The list is returned only after every row has been mapped; the finally block then
            // closes the cursor, and no returned object reads from it afterwards.
            return arrayList;
        } finally {
            // The cursor is closed before the query is released back to the pool. Both steps run
            // even when a converter or getColumnIndexOrThrow throws.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns a user's works whose status is 1, newest updateTime first. For example, rows with
     * updateTime 300, 100 and 200 come back in the order 300, 200, 100; rows tied on updateTime
     * come back in no defined order.
     */
    @Override
    public List<WorkData> getActiveWorks(String userId) {
        // The user id is the only bound argument; the status value 1 is written into the SQL text
        // itself.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from work_data where status == 1 and userId == ? order by updateTime desc", 1);
        // As in getWorksByUserId, a null user id matches no rows.
        if (userId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, userId);
        }
        Cursor cursor = this.__db.query(statement);
        try {
            int indexOfId = cursor.getColumnIndexOrThrow("id");
            int indexOfScriptId = cursor.getColumnIndexOrThrow("scriptId");
            int indexOfProductId = cursor.getColumnIndexOrThrow("productId");
            int indexOfReviseScriptId = cursor.getColumnIndexOrThrow("reviseScriptId");
            int indexOfReviseProductId = cursor.getColumnIndexOrThrow("reviseProductId");
            int indexOfTitle = cursor.getColumnIndexOrThrow("title");
            int indexOfDescription = cursor.getColumnIndexOrThrow("description");
            int indexOfScriptContent = cursor.getColumnIndexOrThrow("scriptContent");
            int indexOfPlayContent = cursor.getColumnIndexOrThrow("playContent");
            int indexOfStatus = cursor.getColumnIndexOrThrow("status");
            int indexOfScriptPublicStatus = cursor.getColumnIndexOrThrow("scriptPublicStatus");
            int indexOfProductPublicStatus = cursor.getColumnIndexOrThrow("productPublicStatus");
            int indexOfUpdateTime = cursor.getColumnIndexOrThrow("updateTime");
            int indexOfPreview = cursor.getColumnIndexOrThrow("preview");
            int indexOfPreviews = cursor.getColumnIndexOrThrow("previews");
            int indexOfGif = cursor.getColumnIndexOrThrow("gif");
            int indexOfLongImage = cursor.getColumnIndexOrThrow("longImage");
            int indexOfActorResourceMap = cursor.getColumnIndexOrThrow("actorResourceMap");
            int indexOfSceneResource = cursor.getColumnIndexOrThrow("sceneResource");
            int indexOfTimeLines = cursor.getColumnIndexOrThrow("timeLines");
            int indexOfRoleSpriteItems = cursor.getColumnIndexOrThrow("roleSpriteItems");
            int indexOfSceneSpriteItems = cursor.getColumnIndexOrThrow("sceneSpriteItems");
            int indexOfEditScriptId = cursor.getColumnIndexOrThrow("editScriptId");
            int indexOfTransferModle = cursor.getColumnIndexOrThrow("transferModle");
            int indexOfEditPlayId = cursor.getColumnIndexOrThrow("editPlayId");
            int indexOfScriptTitle = cursor.getColumnIndexOrThrow("scriptTitle");
            int indexOfLoadProductStatus = cursor.getColumnIndexOrThrow("loadProductStatus");
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfScriptContentMd5 = cursor.getColumnIndexOrThrow("scriptContentMD5");
            int indexOfPlayContentMd5 = cursor.getColumnIndexOrThrow("playContentMd5");
            int indexOfProductLength = cursor.getColumnIndexOrThrow("productLength");
            // Each row is mapped in the same column order as getWorksByUserId. A change to the
            // mapping has to be repeated in all ten read methods of this class.
            ArrayList<WorkData> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String scriptId = cursor.getString(indexOfScriptId);
                String productId = cursor.getString(indexOfProductId);
                String reviseScriptId = cursor.getString(indexOfReviseScriptId);
                String reviseProductId = cursor.getString(indexOfReviseProductId);
                String title = cursor.getString(indexOfTitle);
                String description = cursor.getString(indexOfDescription);
                ScriptContent scriptContent = this.__databaseConverters.toScriptContent(cursor.getString(indexOfScriptContent));
                PlayContent playContent = this.__databaseConverters.toPlayContent(cursor.getString(indexOfPlayContent));
                // status is read back as a plain int; in this query it is 1 for every row the
                // WHERE clause kept.
                int status = cursor.getInt(indexOfStatus);
                int scriptPublicStatus = cursor.getInt(indexOfScriptPublicStatus);
                int productPublicStatus = cursor.getInt(indexOfProductPublicStatus);
                long updateTime = cursor.getLong(indexOfUpdateTime);
                String preview = cursor.getString(indexOfPreview);
                List<String> previews = this.__databaseConverters.toStringList(cursor.getString(indexOfPreviews));
                String gif = cursor.getString(indexOfGif);
                String longImage = cursor.getString(indexOfLongImage);
                Map<String, String> actorResourceMap = this.__databaseConverters.toStringMap(cursor.getString(indexOfActorResourceMap));
                List<String> sceneResource = this.__databaseConverters.toStringList(cursor.getString(indexOfSceneResource));
                List<TimeLineItem> timeLines = this.__databaseConverters.toTimeLineItems(cursor.getString(indexOfTimeLines));
                List<ActorRelateItem> roleSpriteItems = this.__databaseConverters.toActorRelateItems(cursor.getString(indexOfRoleSpriteItems));
                List<SceneRelateItem> sceneSpriteItems = this.__databaseConverters.toSceneRelateItems(cursor.getString(indexOfSceneSpriteItems));
                String rowEditScriptId = cursor.getString(indexOfEditScriptId);
                int transferModle = cursor.getInt(indexOfTransferModle);
                String rowEditPlayId = cursor.getString(indexOfEditPlayId);
                String scriptTitle = cursor.getString(indexOfScriptTitle);
                Integer loadProductStatus;
                if (cursor.isNull(indexOfLoadProductStatus)) {
                    loadProductStatus = null;
                } else {
                    loadProductStatus = Integer.valueOf(cursor.getInt(indexOfLoadProductStatus));
                }
                String rowUserId = cursor.getString(indexOfUserId);
                String scriptContentMd5 = cursor.getString(indexOfScriptContentMd5);
                String playContentMd5 = cursor.getString(indexOfPlayContentMd5);
                int productLength = cursor.getInt(indexOfProductLength);
                WorkData workData = new WorkData(scriptId, productId, reviseScriptId, reviseProductId, title, description, scriptContent, playContent, status, scriptPublicStatus, productPublicStatus, updateTime, preview, previews, gif, longImage, actorResourceMap, sceneResource, timeLines, roleSpriteItems, sceneSpriteItems, rowEditScriptId, transferModle, rowEditPlayId, scriptTitle, loadProductStatus, rowUserId, scriptContentMd5, playContentMd5, productLength);
                workData.setRowId(cursor.getLong(indexOfId));
                arrayList.add(workData);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Same filter and order as getActiveWorks but with limit 1. The returned list holds at most
     * one work, the status 1 work with the largest updateTime, or is empty when the user has none.
     */
    @Override
    public List<WorkData> getLatestActiveWork(String userId) {
        // limit 1 applies after sorting, so with updateTime values 300, 100 and 200 only the 300
        // row is returned.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from work_data where status == 1 and userId == ? order by updateTime desc limit 1", 1);
        if (userId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, userId);
        }
        Cursor cursor = this.__db.query(statement);
        try {
            int indexOfId = cursor.getColumnIndexOrThrow("id");
            int indexOfScriptId = cursor.getColumnIndexOrThrow("scriptId");
            int indexOfProductId = cursor.getColumnIndexOrThrow("productId");
            int indexOfReviseScriptId = cursor.getColumnIndexOrThrow("reviseScriptId");
            int indexOfReviseProductId = cursor.getColumnIndexOrThrow("reviseProductId");
            int indexOfTitle = cursor.getColumnIndexOrThrow("title");
            int indexOfDescription = cursor.getColumnIndexOrThrow("description");
            int indexOfScriptContent = cursor.getColumnIndexOrThrow("scriptContent");
            int indexOfPlayContent = cursor.getColumnIndexOrThrow("playContent");
            int indexOfStatus = cursor.getColumnIndexOrThrow("status");
            int indexOfScriptPublicStatus = cursor.getColumnIndexOrThrow("scriptPublicStatus");
            int indexOfProductPublicStatus = cursor.getColumnIndexOrThrow("productPublicStatus");
            int indexOfUpdateTime = cursor.getColumnIndexOrThrow("updateTime");
            int indexOfPreview = cursor.getColumnIndexOrThrow("preview");
            int indexOfPreviews = cursor.getColumnIndexOrThrow("previews");
            int indexOfGif = cursor.getColumnIndexOrThrow("gif");
            int indexOfLongImage = cursor.getColumnIndexOrThrow("longImage");
            int indexOfActorResourceMap = cursor.getColumnIndexOrThrow("actorResourceMap");
            int indexOfSceneResource = cursor.getColumnIndexOrThrow("sceneResource");
            int indexOfTimeLines = cursor.getColumnIndexOrThrow("timeLines");
            int indexOfRoleSpriteItems = cursor.getColumnIndexOrThrow("roleSpriteItems");
            int indexOfSceneSpriteItems = cursor.getColumnIndexOrThrow("sceneSpriteItems");
            int indexOfEditScriptId = cursor.getColumnIndexOrThrow("editScriptId");
            int indexOfTransferModle = cursor.getColumnIndexOrThrow("transferModle");
            int indexOfEditPlayId = cursor.getColumnIndexOrThrow("editPlayId");
            int indexOfScriptTitle = cursor.getColumnIndexOrThrow("scriptTitle");
            int indexOfLoadProductStatus = cursor.getColumnIndexOrThrow("loadProductStatus");
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfScriptContentMd5 = cursor.getColumnIndexOrThrow("scriptContentMD5");
            int indexOfPlayContentMd5 = cursor.getColumnIndexOrThrow("playContentMd5");
            int indexOfProductLength = cursor.getColumnIndexOrThrow("productLength");
            // Although at most one row can match, the result is still built as a list, sized 0 or
            // 1 by getCount.
            ArrayList<WorkData> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String scriptId = cursor.getString(indexOfScriptId);
                String productId = cursor.getString(indexOfProductId);
                String reviseScriptId = cursor.getString(indexOfReviseScriptId);
                String reviseProductId = cursor.getString(indexOfReviseProductId);
                String title = cursor.getString(indexOfTitle);
                String description = cursor.getString(indexOfDescription);
                ScriptContent scriptContent = this.__databaseConverters.toScriptContent(cursor.getString(indexOfScriptContent));
                PlayContent playContent = this.__databaseConverters.toPlayContent(cursor.getString(indexOfPlayContent));
                int status = cursor.getInt(indexOfStatus);
                int scriptPublicStatus = cursor.getInt(indexOfScriptPublicStatus);
                int productPublicStatus = cursor.getInt(indexOfProductPublicStatus);
                long updateTime = cursor.getLong(indexOfUpdateTime);
                String preview = cursor.getString(indexOfPreview);
                List<String> previews = this.__databaseConverters.toStringList(cursor.getString(indexOfPreviews));
                String gif = cursor.getString(indexOfGif);
                String longImage = cursor.getString(indexOfLongImage);
                Map<String, String> actorResourceMap = this.__databaseConverters.toStringMap(cursor.getString(indexOfActorResourceMap));
                List<String> sceneResource = this.__databaseConverters.toStringList(cursor.getString(indexOfSceneResource));
                List<TimeLineItem> timeLines = this.__databaseConverters.toTimeLineItems(cursor.getString(indexOfTimeLines));
                List<ActorRelateItem> roleSpriteItems = this.__databaseConverters.toActorRelateItems(cursor.getString(indexOfRoleSpriteItems));
                List<SceneRelateItem> sceneSpriteItems = this.__databaseConverters.toSceneRelateItems(cursor.getString(indexOfSceneSpriteItems));
                String rowEditScriptId = cursor.getString(indexOfEditScriptId);
                int transferModle = cursor.getInt(indexOfTransferModle);
                String rowEditPlayId = cursor.getString(indexOfEditPlayId);
                String scriptTitle = cursor.getString(indexOfScriptTitle);
                Integer loadProductStatus;
                if (cursor.isNull(indexOfLoadProductStatus)) {
                    loadProductStatus = null;
                } else {
                    loadProductStatus = Integer.valueOf(cursor.getInt(indexOfLoadProductStatus));
                }
                String rowUserId = cursor.getString(indexOfUserId);
                String scriptContentMd5 = cursor.getString(indexOfScriptContentMd5);
                String playContentMd5 = cursor.getString(indexOfPlayContentMd5);
                int productLength = cursor.getInt(indexOfProductLength);
                WorkData workData = new WorkData(scriptId, productId, reviseScriptId, reviseProductId, title, description, scriptContent, playContent, status, scriptPublicStatus, productPublicStatus, updateTime, preview, previews, gif, longImage, actorResourceMap, sceneResource, timeLines, roleSpriteItems, sceneSpriteItems, rowEditScriptId, transferModle, rowEditPlayId, scriptTitle, loadProductStatus, rowUserId, scriptContentMd5, playContentMd5, productLength);
                workData.setRowId(cursor.getLong(indexOfId));
                arrayList.add(workData);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns a user's works whose status is 2 or 3, mixed together and ordered by updateTime
     * descending. For example, a status 2 row at time 50 and a status 3 row at time 80 come back
     * as the 80 row then the 50 row; status 1 rows are left out.
     */
    @Override
    public List<WorkData> getFinishedWorks(String userId) {
        // The parentheses keep the userId condition applied to both status values. Because and
        // binds tighter than or, without them the query would also return status 2 works of every
        // user.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from work_data where (status == 2 or status == 3) and userId == ? order by updateTime desc", 1);
        if (userId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, userId);
        }
        Cursor cursor = this.__db.query(statement);
        try {
            int indexOfId = cursor.getColumnIndexOrThrow("id");
            int indexOfScriptId = cursor.getColumnIndexOrThrow("scriptId");
            int indexOfProductId = cursor.getColumnIndexOrThrow("productId");
            int indexOfReviseScriptId = cursor.getColumnIndexOrThrow("reviseScriptId");
            int indexOfReviseProductId = cursor.getColumnIndexOrThrow("reviseProductId");
            int indexOfTitle = cursor.getColumnIndexOrThrow("title");
            int indexOfDescription = cursor.getColumnIndexOrThrow("description");
            int indexOfScriptContent = cursor.getColumnIndexOrThrow("scriptContent");
            int indexOfPlayContent = cursor.getColumnIndexOrThrow("playContent");
            int indexOfStatus = cursor.getColumnIndexOrThrow("status");
            int indexOfScriptPublicStatus = cursor.getColumnIndexOrThrow("scriptPublicStatus");
            int indexOfProductPublicStatus = cursor.getColumnIndexOrThrow("productPublicStatus");
            int indexOfUpdateTime = cursor.getColumnIndexOrThrow("updateTime");
            int indexOfPreview = cursor.getColumnIndexOrThrow("preview");
            int indexOfPreviews = cursor.getColumnIndexOrThrow("previews");
            int indexOfGif = cursor.getColumnIndexOrThrow("gif");
            int indexOfLongImage = cursor.getColumnIndexOrThrow("longImage");
            int indexOfActorResourceMap = cursor.getColumnIndexOrThrow("actorResourceMap");
            int indexOfSceneResource = cursor.getColumnIndexOrThrow("sceneResource");
            int indexOfTimeLines = cursor.getColumnIndexOrThrow("timeLines");
            int indexOfRoleSpriteItems = cursor.getColumnIndexOrThrow("roleSpriteItems");
            int indexOfSceneSpriteItems = cursor.getColumnIndexOrThrow("sceneSpriteItems");
            int indexOfEditScriptId = cursor.getColumnIndexOrThrow("editScriptId");
            int indexOfTransferModle = cursor.getColumnIndexOrThrow("transferModle");
            int indexOfEditPlayId = cursor.getColumnIndexOrThrow("editPlayId");
            int indexOfScriptTitle = cursor.getColumnIndexOrThrow("scriptTitle");
            int indexOfLoadProductStatus = cursor.getColumnIndexOrThrow("loadProductStatus");
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfScriptContentMd5 = cursor.getColumnIndexOrThrow("scriptContentMD5");
            int indexOfPlayContentMd5 = cursor.getColumnIndexOrThrow("playContentMd5");
            int indexOfProductLength = cursor.getColumnIndexOrThrow("productLength");
            ArrayList<WorkData> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String scriptId = cursor.getString(indexOfScriptId);
                String productId = cursor.getString(indexOfProductId);
                String reviseScriptId = cursor.getString(indexOfReviseScriptId);
                String reviseProductId = cursor.getString(indexOfReviseProductId);
                String title = cursor.getString(indexOfTitle);
                String description = cursor.getString(indexOfDescription);
                ScriptContent scriptContent = this.__databaseConverters.toScriptContent(cursor.getString(indexOfScriptContent));
                PlayContent playContent = this.__databaseConverters.toPlayContent(cursor.getString(indexOfPlayContent));
                // The row's status, 2 or 3 here, is passed through unchanged so callers can tell
                // the two apart.
                int status = cursor.getInt(indexOfStatus);
                int scriptPublicStatus = cursor.getInt(indexOfScriptPublicStatus);
                int productPublicStatus = cursor.getInt(indexOfProductPublicStatus);
                long updateTime = cursor.getLong(indexOfUpdateTime);
                String preview = cursor.getString(indexOfPreview);
                List<String> previews = this.__databaseConverters.toStringList(cursor.getString(indexOfPreviews));
                String gif = cursor.getString(indexOfGif);
                String longImage = cursor.getString(indexOfLongImage);
                Map<String, String> actorResourceMap = this.__databaseConverters.toStringMap(cursor.getString(indexOfActorResourceMap));
                List<String> sceneResource = this.__databaseConverters.toStringList(cursor.getString(indexOfSceneResource));
                List<TimeLineItem> timeLines = this.__databaseConverters.toTimeLineItems(cursor.getString(indexOfTimeLines));
                List<ActorRelateItem> roleSpriteItems = this.__databaseConverters.toActorRelateItems(cursor.getString(indexOfRoleSpriteItems));
                List<SceneRelateItem> sceneSpriteItems = this.__databaseConverters.toSceneRelateItems(cursor.getString(indexOfSceneSpriteItems));
                String rowEditScriptId = cursor.getString(indexOfEditScriptId);
                int transferModle = cursor.getInt(indexOfTransferModle);
                String rowEditPlayId = cursor.getString(indexOfEditPlayId);
                String scriptTitle = cursor.getString(indexOfScriptTitle);
                Integer loadProductStatus;
                if (cursor.isNull(indexOfLoadProductStatus)) {
                    loadProductStatus = null;
                } else {
                    loadProductStatus = Integer.valueOf(cursor.getInt(indexOfLoadProductStatus));
                }
                String rowUserId = cursor.getString(indexOfUserId);
                String scriptContentMd5 = cursor.getString(indexOfScriptContentMd5);
                String playContentMd5 = cursor.getString(indexOfPlayContentMd5);
                int productLength = cursor.getInt(indexOfProductLength);
                WorkData workData = new WorkData(scriptId, productId, reviseScriptId, reviseProductId, title, description, scriptContent, playContent, status, scriptPublicStatus, productPublicStatus, updateTime, preview, previews, gif, longImage, actorResourceMap, sceneResource, timeLines, roleSpriteItems, sceneSpriteItems, rowEditScriptId, transferModle, rowEditPlayId, scriptTitle, loadProductStatus, rowUserId, scriptContentMd5, playContentMd5, productLength);
                workData.setRowId(cursor.getLong(indexOfId));
                arrayList.add(workData);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Like getFinishedWorks but limited to one row. It returns the single status 2 or 3 work with
     * the greatest updateTime, or an empty list.
     */
    @Override
    public List<WorkData> getLatestFinishedWork(String userId) {
        // When two works tie on the greatest updateTime, which one survives limit 1 is undefined,
        // because no second sort key is given.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from work_data where (status == 2 or status == 3) and userId == ? order by updateTime desc limit 1", 1);
        if (userId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, userId);
        }
        Cursor cursor = this.__db.query(statement);
        try {
            int indexOfId = cursor.getColumnIndexOrThrow("id");
            int indexOfScriptId = cursor.getColumnIndexOrThrow("scriptId");
            int indexOfProductId = cursor.getColumnIndexOrThrow("productId");
            int indexOfReviseScriptId = cursor.getColumnIndexOrThrow("reviseScriptId");
            int indexOfReviseProductId = cursor.getColumnIndexOrThrow("reviseProductId");
            int indexOfTitle = cursor.getColumnIndexOrThrow("title");
            int indexOfDescription = cursor.getColumnIndexOrThrow("description");
            int indexOfScriptContent = cursor.getColumnIndexOrThrow("scriptContent");
            int indexOfPlayContent = cursor.getColumnIndexOrThrow("playContent");
            int indexOfStatus = cursor.getColumnIndexOrThrow("status");
            int indexOfScriptPublicStatus = cursor.getColumnIndexOrThrow("scriptPublicStatus");
            int indexOfProductPublicStatus = cursor.getColumnIndexOrThrow("productPublicStatus");
            int indexOfUpdateTime = cursor.getColumnIndexOrThrow("updateTime");
            int indexOfPreview = cursor.getColumnIndexOrThrow("preview");
            int indexOfPreviews = cursor.getColumnIndexOrThrow("previews");
            int indexOfGif = cursor.getColumnIndexOrThrow("gif");
            int indexOfLongImage = cursor.getColumnIndexOrThrow("longImage");
            int indexOfActorResourceMap = cursor.getColumnIndexOrThrow("actorResourceMap");
            int indexOfSceneResource = cursor.getColumnIndexOrThrow("sceneResource");
            int indexOfTimeLines = cursor.getColumnIndexOrThrow("timeLines");
            int indexOfRoleSpriteItems = cursor.getColumnIndexOrThrow("roleSpriteItems");
            int indexOfSceneSpriteItems = cursor.getColumnIndexOrThrow("sceneSpriteItems");
            int indexOfEditScriptId = cursor.getColumnIndexOrThrow("editScriptId");
            int indexOfTransferModle = cursor.getColumnIndexOrThrow("transferModle");
            int indexOfEditPlayId = cursor.getColumnIndexOrThrow("editPlayId");
            int indexOfScriptTitle = cursor.getColumnIndexOrThrow("scriptTitle");
            int indexOfLoadProductStatus = cursor.getColumnIndexOrThrow("loadProductStatus");
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfScriptContentMd5 = cursor.getColumnIndexOrThrow("scriptContentMD5");
            int indexOfPlayContentMd5 = cursor.getColumnIndexOrThrow("playContentMd5");
            int indexOfProductLength = cursor.getColumnIndexOrThrow("productLength");
            ArrayList<WorkData> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String scriptId = cursor.getString(indexOfScriptId);
                String productId = cursor.getString(indexOfProductId);
                String reviseScriptId = cursor.getString(indexOfReviseScriptId);
                String reviseProductId = cursor.getString(indexOfReviseProductId);
                String title = cursor.getString(indexOfTitle);
                String description = cursor.getString(indexOfDescription);
                ScriptContent scriptContent = this.__databaseConverters.toScriptContent(cursor.getString(indexOfScriptContent));
                PlayContent playContent = this.__databaseConverters.toPlayContent(cursor.getString(indexOfPlayContent));
                int status = cursor.getInt(indexOfStatus);
                int scriptPublicStatus = cursor.getInt(indexOfScriptPublicStatus);
                int productPublicStatus = cursor.getInt(indexOfProductPublicStatus);
                long updateTime = cursor.getLong(indexOfUpdateTime);
                String preview = cursor.getString(indexOfPreview);
                List<String> previews = this.__databaseConverters.toStringList(cursor.getString(indexOfPreviews));
                String gif = cursor.getString(indexOfGif);
                String longImage = cursor.getString(indexOfLongImage);
                Map<String, String> actorResourceMap = this.__databaseConverters.toStringMap(cursor.getString(indexOfActorResourceMap));
                List<String> sceneResource = this.__databaseConverters.toStringList(cursor.getString(indexOfSceneResource));
                List<TimeLineItem> timeLines = this.__databaseConverters.toTimeLineItems(cursor.getString(indexOfTimeLines));
                List<ActorRelateItem> roleSpriteItems = this.__databaseConverters.toActorRelateItems(cursor.getString(indexOfRoleSpriteItems));
                List<SceneRelateItem> sceneSpriteItems = this.__databaseConverters.toSceneRelateItems(cursor.getString(indexOfSceneSpriteItems));
                String rowEditScriptId = cursor.getString(indexOfEditScriptId);
                int transferModle = cursor.getInt(indexOfTransferModle);
                String rowEditPlayId = cursor.getString(indexOfEditPlayId);
                String scriptTitle = cursor.getString(indexOfScriptTitle);
                Integer loadProductStatus;
                if (cursor.isNull(indexOfLoadProductStatus)) {
                    loadProductStatus = null;
                } else {
                    loadProductStatus = Integer.valueOf(cursor.getInt(indexOfLoadProductStatus));
                }
                // rowUserId equals the bound user id for every row here, since the WHERE clause
                // requires it.
                String rowUserId = cursor.getString(indexOfUserId);
                String scriptContentMd5 = cursor.getString(indexOfScriptContentMd5);
                String playContentMd5 = cursor.getString(indexOfPlayContentMd5);
                int productLength = cursor.getInt(indexOfProductLength);
                WorkData workData = new WorkData(scriptId, productId, reviseScriptId, reviseProductId, title, description, scriptContent, playContent, status, scriptPublicStatus, productPublicStatus, updateTime, preview, previews, gif, longImage, actorResourceMap, sceneResource, timeLines, roleSpriteItems, sceneSpriteItems, rowEditScriptId, transferModle, rowEditPlayId, scriptTitle, loadProductStatus, rowUserId, scriptContentMd5, playContentMd5, productLength);
                workData.setRowId(cursor.getLong(indexOfId));
                arrayList.add(workData);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Looks up a single work by row id and returns it, or null when no row has that id. Callers
     * must null-check the result, unlike the list methods, which return an empty list.
     */
    @Override
    public WorkData getWorkById(long id) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from work_data where id == ?", 1);
        // The id is a primitive long, so there is no null branch. An id of 0 matches only a row
        // stored under 0, which this class's insert never writes as a literal id.
        statement.bindLong(1, id);
        // The cursor may hold zero rows. The index lookups below still succeed, because select *
        // names all columns even in an empty result.
        Cursor cursor = this.__db.query(statement);
        try {
            int indexOfId = cursor.getColumnIndexOrThrow("id");
            int indexOfScriptId = cursor.getColumnIndexOrThrow("scriptId");
            int indexOfProductId = cursor.getColumnIndexOrThrow("productId");
            int indexOfReviseScriptId = cursor.getColumnIndexOrThrow("reviseScriptId");
            int indexOfReviseProductId = cursor.getColumnIndexOrThrow("reviseProductId");
            int indexOfTitle = cursor.getColumnIndexOrThrow("title");
            int indexOfDescription = cursor.getColumnIndexOrThrow("description");
            int indexOfScriptContent = cursor.getColumnIndexOrThrow("scriptContent");
            int indexOfPlayContent = cursor.getColumnIndexOrThrow("playContent");
            int indexOfStatus = cursor.getColumnIndexOrThrow("status");
            int indexOfScriptPublicStatus = cursor.getColumnIndexOrThrow("scriptPublicStatus");
            int indexOfProductPublicStatus = cursor.getColumnIndexOrThrow("productPublicStatus");
            int indexOfUpdateTime = cursor.getColumnIndexOrThrow("updateTime");
            int indexOfPreview = cursor.getColumnIndexOrThrow("preview");
            int indexOfPreviews = cursor.getColumnIndexOrThrow("previews");
            int indexOfGif = cursor.getColumnIndexOrThrow("gif");
            int indexOfLongImage = cursor.getColumnIndexOrThrow("longImage");
            int indexOfActorResourceMap = cursor.getColumnIndexOrThrow("actorResourceMap");
            int indexOfSceneResource = cursor.getColumnIndexOrThrow("sceneResource");
            int indexOfTimeLines = cursor.getColumnIndexOrThrow("timeLines");
            int indexOfRoleSpriteItems = cursor.getColumnIndexOrThrow("roleSpriteItems");
            int indexOfSceneSpriteItems = cursor.getColumnIndexOrThrow("sceneSpriteItems");
            int indexOfEditScriptId = cursor.getColumnIndexOrThrow("editScriptId");
            int indexOfTransferModle = cursor.getColumnIndexOrThrow("transferModle");
            int indexOfEditPlayId = cursor.getColumnIndexOrThrow("editPlayId");
            int indexOfScriptTitle = cursor.getColumnIndexOrThrow("scriptTitle");
            int indexOfLoadProductStatus = cursor.getColumnIndexOrThrow("loadProductStatus");
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfScriptContentMd5 = cursor.getColumnIndexOrThrow("scriptContentMD5");
            int indexOfPlayContentMd5 = cursor.getColumnIndexOrThrow("playContentMd5");
            int indexOfProductLength = cursor.getColumnIndexOrThrow("productLength");
            WorkData workData;
            // moveToFirst both moves to the expected row and reports whether one exists. If more
            // than one row matched the id, only the first would be returned.
            if (cursor.moveToFirst()) {
                String scriptId = cursor.getString(indexOfScriptId);
                String productId = cursor.getString(indexOfProductId);
                String reviseScriptId = cursor.getString(indexOfReviseScriptId);
                String reviseProductId = cursor.getString(indexOfReviseProductId);
                String title = cursor.getString(indexOfTitle);
                String description = cursor.getString(indexOfDescription);
                ScriptContent scriptContent = this.__databaseConverters.toScriptContent(cursor.getString(indexOfScriptContent));
                PlayContent playContent = this.__databaseConverters.toPlayContent(cursor.getString(indexOfPlayContent));
                int status = cursor.getInt(indexOfStatus);
                int scriptPublicStatus = cursor.getInt(indexOfScriptPublicStatus);
                int productPublicStatus = cursor.getInt(indexOfProductPublicStatus);
                long updateTime = cursor.getLong(indexOfUpdateTime);
                String preview = cursor.getString(indexOfPreview);
                List<String> previews = this.__databaseConverters.toStringList(cursor.getString(indexOfPreviews));
                String gif = cursor.getString(indexOfGif);
                String longImage = cursor.getString(indexOfLongImage);
                Map<String, String> actorResourceMap = this.__databaseConverters.toStringMap(cursor.getString(indexOfActorResourceMap));
                List<String> sceneResource = this.__databaseConverters.toStringList(cursor.getString(indexOfSceneResource));
                List<TimeLineItem> timeLines = this.__databaseConverters.toTimeLineItems(cursor.getString(indexOfTimeLines));
                List<ActorRelateItem> roleSpriteItems = this.__databaseConverters.toActorRelateItems(cursor.getString(indexOfRoleSpriteItems));
                List<SceneRelateItem> sceneSpriteItems = this.__databaseConverters.toSceneRelateItems(cursor.getString(indexOfSceneSpriteItems));
                String editScriptId = cursor.getString(indexOfEditScriptId);
                int transferModle = cursor.getInt(indexOfTransferModle);
                String editPlayId = cursor.getString(indexOfEditPlayId);
                String scriptTitle = cursor.getString(indexOfScriptTitle);
                // Same NULL test as the list methods, written as a conditional expression, so a
                // stored NULL stays null instead of becoming 0.
                Integer loadProductStatus = cursor.isNull(indexOfLoadProductStatus) ? null : Integer.valueOf(cursor.getInt(indexOfLoadProductStatus));
                String userId = cursor.getString(indexOfUserId);
                String scriptContentMd5 = cursor.getString(indexOfScriptContentMd5);
                // The last two constructor values are read inline from the cursor, still in column
                // order, before setRowId adds the id.
                workData = new WorkData(scriptId, productId, reviseScriptId, reviseProductId, title, description, scriptContent, playContent, status, scriptPublicStatus, productPublicStatus, updateTime, preview, previews, gif, longImage, actorResourceMap, sceneResource, timeLines, roleSpriteItems, sceneSpriteItems, editScriptId, transferModle, editPlayId, scriptTitle, loadProductStatus, userId, scriptContentMd5, cursor.getString(indexOfPlayContentMd5), cursor.getInt(indexOfProductLength));
                workData.setRowId(cursor.getLong(indexOfId));
            } else {
                // A missing row yields null rather than an exception.
                workData = null;
            }
            return workData;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns a user's works whose loadProductStatus is 1 or 2, newest updateTime first. Rows with
     * a NULL loadProductStatus are excluded, because NULL compares equal to neither value.
     */
    @Override
    public List<WorkData> getLoadingWorks(String userId) {
        // As in getFinishedWorks, the parentheses keep the user filter applied to both load status
        // values.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from work_data where (loadProductStatus == 1 or loadProductStatus == 2) and userId == ? order by updateTime desc", 1);
        if (userId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, userId);
        }
        Cursor cursor = this.__db.query(statement);
        try {
            int indexOfId = cursor.getColumnIndexOrThrow("id");
            int indexOfScriptId = cursor.getColumnIndexOrThrow("scriptId");
            int indexOfProductId = cursor.getColumnIndexOrThrow("productId");
            int indexOfReviseScriptId = cursor.getColumnIndexOrThrow("reviseScriptId");
            int indexOfReviseProductId = cursor.getColumnIndexOrThrow("reviseProductId");
            int indexOfTitle = cursor.getColumnIndexOrThrow("title");
            int indexOfDescription = cursor.getColumnIndexOrThrow("description");
            int indexOfScriptContent = cursor.getColumnIndexOrThrow("scriptContent");
            int indexOfPlayContent = cursor.getColumnIndexOrThrow("playContent");
            int indexOfStatus = cursor.getColumnIndexOrThrow("status");
            int indexOfScriptPublicStatus = cursor.getColumnIndexOrThrow("scriptPublicStatus");
            int indexOfProductPublicStatus = cursor.getColumnIndexOrThrow("productPublicStatus");
            int indexOfUpdateTime = cursor.getColumnIndexOrThrow("updateTime");
            int indexOfPreview = cursor.getColumnIndexOrThrow("preview");
            int indexOfPreviews = cursor.getColumnIndexOrThrow("previews");
            int indexOfGif = cursor.getColumnIndexOrThrow("gif");
            int indexOfLongImage = cursor.getColumnIndexOrThrow("longImage");
            int indexOfActorResourceMap = cursor.getColumnIndexOrThrow("actorResourceMap");
            int indexOfSceneResource = cursor.getColumnIndexOrThrow("sceneResource");
            int indexOfTimeLines = cursor.getColumnIndexOrThrow("timeLines");
            int indexOfRoleSpriteItems = cursor.getColumnIndexOrThrow("roleSpriteItems");
            int indexOfSceneSpriteItems = cursor.getColumnIndexOrThrow("sceneSpriteItems");
            int indexOfEditScriptId = cursor.getColumnIndexOrThrow("editScriptId");
            int indexOfTransferModle = cursor.getColumnIndexOrThrow("transferModle");
            int indexOfEditPlayId = cursor.getColumnIndexOrThrow("editPlayId");
            int indexOfScriptTitle = cursor.getColumnIndexOrThrow("scriptTitle");
            int indexOfLoadProductStatus = cursor.getColumnIndexOrThrow("loadProductStatus");
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfScriptContentMd5 = cursor.getColumnIndexOrThrow("scriptContentMD5");
            int indexOfPlayContentMd5 = cursor.getColumnIndexOrThrow("playContentMd5");
            int indexOfProductLength = cursor.getColumnIndexOrThrow("productLength");
            ArrayList<WorkData> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String scriptId = cursor.getString(indexOfScriptId);
                String productId = cursor.getString(indexOfProductId);
                String reviseScriptId = cursor.getString(indexOfReviseScriptId);
                String reviseProductId = cursor.getString(indexOfReviseProductId);
                String title = cursor.getString(indexOfTitle);
                String description = cursor.getString(indexOfDescription);
                ScriptContent scriptContent = this.__databaseConverters.toScriptContent(cursor.getString(indexOfScriptContent));
                PlayContent playContent = this.__databaseConverters.toPlayContent(cursor.getString(indexOfPlayContent));
                int status = cursor.getInt(indexOfStatus);
                int scriptPublicStatus = cursor.getInt(indexOfScriptPublicStatus);
                int productPublicStatus = cursor.getInt(indexOfProductPublicStatus);
                long updateTime = cursor.getLong(indexOfUpdateTime);
                String preview = cursor.getString(indexOfPreview);
                List<String> previews = this.__databaseConverters.toStringList(cursor.getString(indexOfPreviews));
                String gif = cursor.getString(indexOfGif);
                String longImage = cursor.getString(indexOfLongImage);
                Map<String, String> actorResourceMap = this.__databaseConverters.toStringMap(cursor.getString(indexOfActorResourceMap));
                List<String> sceneResource = this.__databaseConverters.toStringList(cursor.getString(indexOfSceneResource));
                List<TimeLineItem> timeLines = this.__databaseConverters.toTimeLineItems(cursor.getString(indexOfTimeLines));
                List<ActorRelateItem> roleSpriteItems = this.__databaseConverters.toActorRelateItems(cursor.getString(indexOfRoleSpriteItems));
                List<SceneRelateItem> sceneSpriteItems = this.__databaseConverters.toSceneRelateItems(cursor.getString(indexOfSceneSpriteItems));
                String rowEditScriptId = cursor.getString(indexOfEditScriptId);
                int transferModle = cursor.getInt(indexOfTransferModle);
                String rowEditPlayId = cursor.getString(indexOfEditPlayId);
                String scriptTitle = cursor.getString(indexOfScriptTitle);
                // In this result loadProductStatus is always 1 or 2, since the WHERE clause keeps
                // only those values, but it is still read through the null-aware step shared by
                // all the loops.
                Integer loadProductStatus;
                if (cursor.isNull(indexOfLoadProductStatus)) {
                    loadProductStatus = null;
                } else {
                    loadProductStatus = Integer.valueOf(cursor.getInt(indexOfLoadProductStatus));
                }
                String rowUserId = cursor.getString(indexOfUserId);
                String scriptContentMd5 = cursor.getString(indexOfScriptContentMd5);
                String playContentMd5 = cursor.getString(indexOfPlayContentMd5);
                int productLength = cursor.getInt(indexOfProductLength);
                WorkData workData = new WorkData(scriptId, productId, reviseScriptId, reviseProductId, title, description, scriptContent, playContent, status, scriptPublicStatus, productPublicStatus, updateTime, preview, previews, gif, longImage, actorResourceMap, sceneResource, timeLines, roleSpriteItems, sceneSpriteItems, rowEditScriptId, transferModle, rowEditPlayId, scriptTitle, loadProductStatus, rowUserId, scriptContentMd5, playContentMd5, productLength);
                workData.setRowId(cursor.getLong(indexOfId));
                arrayList.add(workData);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns only works with loadProductStatus 2, oldest updateTime first. With no desc the order
     * is ascending, so times 300, 100 and 200 come back as 100, 200, 300, the reverse of
     * getLoadingWorks.
     */
    @Override
    public List<WorkData> getProductLoadingWorks(String userId) {
        // This is the only query here with order by updateTime and no desc. Adding desc to match
        // the others would reverse which work comes first.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from work_data where loadProductStatus == 2 and userId == ? order by updateTime", 1);
        if (userId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, userId);
        }
        Cursor cursor = this.__db.query(statement);
        try {
            int indexOfId = cursor.getColumnIndexOrThrow("id");
            int indexOfScriptId = cursor.getColumnIndexOrThrow("scriptId");
            int indexOfProductId = cursor.getColumnIndexOrThrow("productId");
            int indexOfReviseScriptId = cursor.getColumnIndexOrThrow("reviseScriptId");
            int indexOfReviseProductId = cursor.getColumnIndexOrThrow("reviseProductId");
            int indexOfTitle = cursor.getColumnIndexOrThrow("title");
            int indexOfDescription = cursor.getColumnIndexOrThrow("description");
            int indexOfScriptContent = cursor.getColumnIndexOrThrow("scriptContent");
            int indexOfPlayContent = cursor.getColumnIndexOrThrow("playContent");
            int indexOfStatus = cursor.getColumnIndexOrThrow("status");
            int indexOfScriptPublicStatus = cursor.getColumnIndexOrThrow("scriptPublicStatus");
            int indexOfProductPublicStatus = cursor.getColumnIndexOrThrow("productPublicStatus");
            int indexOfUpdateTime = cursor.getColumnIndexOrThrow("updateTime");
            int indexOfPreview = cursor.getColumnIndexOrThrow("preview");
            int indexOfPreviews = cursor.getColumnIndexOrThrow("previews");
            int indexOfGif = cursor.getColumnIndexOrThrow("gif");
            int indexOfLongImage = cursor.getColumnIndexOrThrow("longImage");
            int indexOfActorResourceMap = cursor.getColumnIndexOrThrow("actorResourceMap");
            int indexOfSceneResource = cursor.getColumnIndexOrThrow("sceneResource");
            int indexOfTimeLines = cursor.getColumnIndexOrThrow("timeLines");
            int indexOfRoleSpriteItems = cursor.getColumnIndexOrThrow("roleSpriteItems");
            int indexOfSceneSpriteItems = cursor.getColumnIndexOrThrow("sceneSpriteItems");
            int indexOfEditScriptId = cursor.getColumnIndexOrThrow("editScriptId");
            int indexOfTransferModle = cursor.getColumnIndexOrThrow("transferModle");
            int indexOfEditPlayId = cursor.getColumnIndexOrThrow("editPlayId");
            int indexOfScriptTitle = cursor.getColumnIndexOrThrow("scriptTitle");
            int indexOfLoadProductStatus = cursor.getColumnIndexOrThrow("loadProductStatus");
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfScriptContentMd5 = cursor.getColumnIndexOrThrow("scriptContentMD5");
            int indexOfPlayContentMd5 = cursor.getColumnIndexOrThrow("playContentMd5");
            int indexOfProductLength = cursor.getColumnIndexOrThrow("productLength");
            ArrayList<WorkData> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String scriptId = cursor.getString(indexOfScriptId);
                String productId = cursor.getString(indexOfProductId);
                String reviseScriptId = cursor.getString(indexOfReviseScriptId);
                String reviseProductId = cursor.getString(indexOfReviseProductId);
                String title = cursor.getString(indexOfTitle);
                String description = cursor.getString(indexOfDescription);
                ScriptContent scriptContent = this.__databaseConverters.toScriptContent(cursor.getString(indexOfScriptContent));
                PlayContent playContent = this.__databaseConverters.toPlayContent(cursor.getString(indexOfPlayContent));
                int status = cursor.getInt(indexOfStatus);
                int scriptPublicStatus = cursor.getInt(indexOfScriptPublicStatus);
                int productPublicStatus = cursor.getInt(indexOfProductPublicStatus);
                long updateTime = cursor.getLong(indexOfUpdateTime);
                String preview = cursor.getString(indexOfPreview);
                List<String> previews = this.__databaseConverters.toStringList(cursor.getString(indexOfPreviews));
                String gif = cursor.getString(indexOfGif);
                String longImage = cursor.getString(indexOfLongImage);
                Map<String, String> actorResourceMap = this.__databaseConverters.toStringMap(cursor.getString(indexOfActorResourceMap));
                List<String> sceneResource = this.__databaseConverters.toStringList(cursor.getString(indexOfSceneResource));
                List<TimeLineItem> timeLines = this.__databaseConverters.toTimeLineItems(cursor.getString(indexOfTimeLines));
                List<ActorRelateItem> roleSpriteItems = this.__databaseConverters.toActorRelateItems(cursor.getString(indexOfRoleSpriteItems));
                List<SceneRelateItem> sceneSpriteItems = this.__databaseConverters.toSceneRelateItems(cursor.getString(indexOfSceneSpriteItems));
                String rowEditScriptId = cursor.getString(indexOfEditScriptId);
                int transferModle = cursor.getInt(indexOfTransferModle);
                String rowEditPlayId = cursor.getString(indexOfEditPlayId);
                String scriptTitle = cursor.getString(indexOfScriptTitle);
                Integer loadProductStatus;
                if (cursor.isNull(indexOfLoadProductStatus)) {
                    loadProductStatus = null;
                } else {
                    loadProductStatus = Integer.valueOf(cursor.getInt(indexOfLoadProductStatus));
                }
                String rowUserId = cursor.getString(indexOfUserId);
                String scriptContentMd5 = cursor.getString(indexOfScriptContentMd5);
                String playContentMd5 = cursor.getString(indexOfPlayContentMd5);
                int productLength = cursor.getInt(indexOfProductLength);
                WorkData workData = new WorkData(scriptId, productId, reviseScriptId, reviseProductId, title, description, scriptContent, playContent, status, scriptPublicStatus, productPublicStatus, updateTime, preview, previews, gif, longImage, actorResourceMap, sceneResource, timeLines, roleSpriteItems, sceneSpriteItems, rowEditScriptId, transferModle, rowEditPlayId, scriptTitle, loadProductStatus, rowUserId, scriptContentMd5, playContentMd5, productLength);
                workData.setRowId(cursor.getLong(indexOfId));
                arrayList.add(workData);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns every work whose editScriptId equals the argument, across all users and in no
     * defined order. A null argument matches nothing, because SQL equality with NULL is never
     * true.
     */
    @Override
    public List<WorkData> getWorksByEditScriptId(String editScriptId) {
        // Unlike the user-based queries, no userId condition is applied, so works of different
        // users that share an editScriptId all appear.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from work_data where editScriptId == ?", 1);
        if (editScriptId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, editScriptId);
        }
        Cursor cursor = this.__db.query(statement);
        try {
            int indexOfId = cursor.getColumnIndexOrThrow("id");
            int indexOfScriptId = cursor.getColumnIndexOrThrow("scriptId");
            int indexOfProductId = cursor.getColumnIndexOrThrow("productId");
            int indexOfReviseScriptId = cursor.getColumnIndexOrThrow("reviseScriptId");
            int indexOfReviseProductId = cursor.getColumnIndexOrThrow("reviseProductId");
            int indexOfTitle = cursor.getColumnIndexOrThrow("title");
            int indexOfDescription = cursor.getColumnIndexOrThrow("description");
            int indexOfScriptContent = cursor.getColumnIndexOrThrow("scriptContent");
            int indexOfPlayContent = cursor.getColumnIndexOrThrow("playContent");
            int indexOfStatus = cursor.getColumnIndexOrThrow("status");
            int indexOfScriptPublicStatus = cursor.getColumnIndexOrThrow("scriptPublicStatus");
            int indexOfProductPublicStatus = cursor.getColumnIndexOrThrow("productPublicStatus");
            int indexOfUpdateTime = cursor.getColumnIndexOrThrow("updateTime");
            int indexOfPreview = cursor.getColumnIndexOrThrow("preview");
            int indexOfPreviews = cursor.getColumnIndexOrThrow("previews");
            int indexOfGif = cursor.getColumnIndexOrThrow("gif");
            int indexOfLongImage = cursor.getColumnIndexOrThrow("longImage");
            int indexOfActorResourceMap = cursor.getColumnIndexOrThrow("actorResourceMap");
            int indexOfSceneResource = cursor.getColumnIndexOrThrow("sceneResource");
            int indexOfTimeLines = cursor.getColumnIndexOrThrow("timeLines");
            int indexOfRoleSpriteItems = cursor.getColumnIndexOrThrow("roleSpriteItems");
            int indexOfSceneSpriteItems = cursor.getColumnIndexOrThrow("sceneSpriteItems");
            int indexOfEditScriptId = cursor.getColumnIndexOrThrow("editScriptId");
            int indexOfTransferModle = cursor.getColumnIndexOrThrow("transferModle");
            int indexOfEditPlayId = cursor.getColumnIndexOrThrow("editPlayId");
            int indexOfScriptTitle = cursor.getColumnIndexOrThrow("scriptTitle");
            int indexOfLoadProductStatus = cursor.getColumnIndexOrThrow("loadProductStatus");
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfScriptContentMd5 = cursor.getColumnIndexOrThrow("scriptContentMD5");
            int indexOfPlayContentMd5 = cursor.getColumnIndexOrThrow("playContentMd5");
            int indexOfProductLength = cursor.getColumnIndexOrThrow("productLength");
            ArrayList<WorkData> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String scriptId = cursor.getString(indexOfScriptId);
                String productId = cursor.getString(indexOfProductId);
                String reviseScriptId = cursor.getString(indexOfReviseScriptId);
                String reviseProductId = cursor.getString(indexOfReviseProductId);
                String title = cursor.getString(indexOfTitle);
                String description = cursor.getString(indexOfDescription);
                ScriptContent scriptContent = this.__databaseConverters.toScriptContent(cursor.getString(indexOfScriptContent));
                PlayContent playContent = this.__databaseConverters.toPlayContent(cursor.getString(indexOfPlayContent));
                int status = cursor.getInt(indexOfStatus);
                int scriptPublicStatus = cursor.getInt(indexOfScriptPublicStatus);
                int productPublicStatus = cursor.getInt(indexOfProductPublicStatus);
                long updateTime = cursor.getLong(indexOfUpdateTime);
                String preview = cursor.getString(indexOfPreview);
                List<String> previews = this.__databaseConverters.toStringList(cursor.getString(indexOfPreviews));
                String gif = cursor.getString(indexOfGif);
                String longImage = cursor.getString(indexOfLongImage);
                Map<String, String> actorResourceMap = this.__databaseConverters.toStringMap(cursor.getString(indexOfActorResourceMap));
                List<String> sceneResource = this.__databaseConverters.toStringList(cursor.getString(indexOfSceneResource));
                List<TimeLineItem> timeLines = this.__databaseConverters.toTimeLineItems(cursor.getString(indexOfTimeLines));
                List<ActorRelateItem> roleSpriteItems = this.__databaseConverters.toActorRelateItems(cursor.getString(indexOfRoleSpriteItems));
                List<SceneRelateItem> sceneSpriteItems = this.__databaseConverters.toSceneRelateItems(cursor.getString(indexOfSceneSpriteItems));
                // Named rowEditScriptId so it does not clash with the editScriptId parameter. For
                // every returned row it equals that parameter.
                String rowEditScriptId = cursor.getString(indexOfEditScriptId);
                int transferModle = cursor.getInt(indexOfTransferModle);
                String rowEditPlayId = cursor.getString(indexOfEditPlayId);
                String scriptTitle = cursor.getString(indexOfScriptTitle);
                Integer loadProductStatus;
                if (cursor.isNull(indexOfLoadProductStatus)) {
                    loadProductStatus = null;
                } else {
                    loadProductStatus = Integer.valueOf(cursor.getInt(indexOfLoadProductStatus));
                }
                String rowUserId = cursor.getString(indexOfUserId);
                String scriptContentMd5 = cursor.getString(indexOfScriptContentMd5);
                String playContentMd5 = cursor.getString(indexOfPlayContentMd5);
                int productLength = cursor.getInt(indexOfProductLength);
                WorkData workData = new WorkData(scriptId, productId, reviseScriptId, reviseProductId, title, description, scriptContent, playContent, status, scriptPublicStatus, productPublicStatus, updateTime, preview, previews, gif, longImage, actorResourceMap, sceneResource, timeLines, roleSpriteItems, sceneSpriteItems, rowEditScriptId, transferModle, rowEditPlayId, scriptTitle, loadProductStatus, rowUserId, scriptContentMd5, playContentMd5, productLength);
                workData.setRowId(cursor.getLong(indexOfId));
                arrayList.add(workData);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Same shape as getWorksByEditScriptId but matched on editPlayId. It also ignores userId and
     * has no ORDER BY.
     */
    @Override
    public List<WorkData> getWorksByEditPlayId(String editPlayId) {
        // A null editPlayId binds NULL and returns an empty list, so this method cannot find works
        // that have no editPlayId.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from work_data where editPlayId == ?", 1);
        if (editPlayId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, editPlayId);
        }
        Cursor cursor = this.__db.query(statement);
        try {
            int indexOfId = cursor.getColumnIndexOrThrow("id");
            int indexOfScriptId = cursor.getColumnIndexOrThrow("scriptId");
            int indexOfProductId = cursor.getColumnIndexOrThrow("productId");
            int indexOfReviseScriptId = cursor.getColumnIndexOrThrow("reviseScriptId");
            int indexOfReviseProductId = cursor.getColumnIndexOrThrow("reviseProductId");
            int indexOfTitle = cursor.getColumnIndexOrThrow("title");
            int indexOfDescription = cursor.getColumnIndexOrThrow("description");
            int indexOfScriptContent = cursor.getColumnIndexOrThrow("scriptContent");
            int indexOfPlayContent = cursor.getColumnIndexOrThrow("playContent");
            int indexOfStatus = cursor.getColumnIndexOrThrow("status");
            int indexOfScriptPublicStatus = cursor.getColumnIndexOrThrow("scriptPublicStatus");
            int indexOfProductPublicStatus = cursor.getColumnIndexOrThrow("productPublicStatus");
            int indexOfUpdateTime = cursor.getColumnIndexOrThrow("updateTime");
            int indexOfPreview = cursor.getColumnIndexOrThrow("preview");
            int indexOfPreviews = cursor.getColumnIndexOrThrow("previews");
            int indexOfGif = cursor.getColumnIndexOrThrow("gif");
            int indexOfLongImage = cursor.getColumnIndexOrThrow("longImage");
            int indexOfActorResourceMap = cursor.getColumnIndexOrThrow("actorResourceMap");
            int indexOfSceneResource = cursor.getColumnIndexOrThrow("sceneResource");
            int indexOfTimeLines = cursor.getColumnIndexOrThrow("timeLines");
            int indexOfRoleSpriteItems = cursor.getColumnIndexOrThrow("roleSpriteItems");
            int indexOfSceneSpriteItems = cursor.getColumnIndexOrThrow("sceneSpriteItems");
            int indexOfEditScriptId = cursor.getColumnIndexOrThrow("editScriptId");
            int indexOfTransferModle = cursor.getColumnIndexOrThrow("transferModle");
            int indexOfEditPlayId = cursor.getColumnIndexOrThrow("editPlayId");
            int indexOfScriptTitle = cursor.getColumnIndexOrThrow("scriptTitle");
            int indexOfLoadProductStatus = cursor.getColumnIndexOrThrow("loadProductStatus");
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfScriptContentMd5 = cursor.getColumnIndexOrThrow("scriptContentMD5");
            int indexOfPlayContentMd5 = cursor.getColumnIndexOrThrow("playContentMd5");
            int indexOfProductLength = cursor.getColumnIndexOrThrow("productLength");
            ArrayList<WorkData> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String scriptId = cursor.getString(indexOfScriptId);
                String productId = cursor.getString(indexOfProductId);
                String reviseScriptId = cursor.getString(indexOfReviseScriptId);
                String reviseProductId = cursor.getString(indexOfReviseProductId);
                String title = cursor.getString(indexOfTitle);
                String description = cursor.getString(indexOfDescription);
                ScriptContent scriptContent = this.__databaseConverters.toScriptContent(cursor.getString(indexOfScriptContent));
                PlayContent playContent = this.__databaseConverters.toPlayContent(cursor.getString(indexOfPlayContent));
                int status = cursor.getInt(indexOfStatus);
                int scriptPublicStatus = cursor.getInt(indexOfScriptPublicStatus);
                int productPublicStatus = cursor.getInt(indexOfProductPublicStatus);
                long updateTime = cursor.getLong(indexOfUpdateTime);
                String preview = cursor.getString(indexOfPreview);
                List<String> previews = this.__databaseConverters.toStringList(cursor.getString(indexOfPreviews));
                String gif = cursor.getString(indexOfGif);
                String longImage = cursor.getString(indexOfLongImage);
                Map<String, String> actorResourceMap = this.__databaseConverters.toStringMap(cursor.getString(indexOfActorResourceMap));
                List<String> sceneResource = this.__databaseConverters.toStringList(cursor.getString(indexOfSceneResource));
                List<TimeLineItem> timeLines = this.__databaseConverters.toTimeLineItems(cursor.getString(indexOfTimeLines));
                List<ActorRelateItem> roleSpriteItems = this.__databaseConverters.toActorRelateItems(cursor.getString(indexOfRoleSpriteItems));
                List<SceneRelateItem> sceneSpriteItems = this.__databaseConverters.toSceneRelateItems(cursor.getString(indexOfSceneSpriteItems));
                String rowEditScriptId = cursor.getString(indexOfEditScriptId);
                int transferModle = cursor.getInt(indexOfTransferModle);
                // Named rowEditPlayId so it does not shadow the editPlayId parameter; for every
                // returned row it equals that parameter.
                String rowEditPlayId = cursor.getString(indexOfEditPlayId);
                String scriptTitle = cursor.getString(indexOfScriptTitle);
                Integer loadProductStatus;
                if (cursor.isNull(indexOfLoadProductStatus)) {
                    loadProductStatus = null;
                } else {
                    loadProductStatus = Integer.valueOf(cursor.getInt(indexOfLoadProductStatus));
                }
                String rowUserId = cursor.getString(indexOfUserId);
                String scriptContentMd5 = cursor.getString(indexOfScriptContentMd5);
                String playContentMd5 = cursor.getString(indexOfPlayContentMd5);
                int productLength = cursor.getInt(indexOfProductLength);
                WorkData workData = new WorkData(scriptId, productId, reviseScriptId, reviseProductId, title, description, scriptContent, playContent, status, scriptPublicStatus, productPublicStatus, updateTime, preview, previews, gif, longImage, actorResourceMap, sceneResource, timeLines, roleSpriteItems, sceneSpriteItems, rowEditScriptId, transferModle, rowEditPlayId, scriptTitle, loadProductStatus, rowUserId, scriptContentMd5, playContentMd5, productLength);
                workData.setRowId(cursor.getLong(indexOfId));
                arrayList.add(workData);
            }
            return arrayList;
        } finally {
            cursor.close();
            // Without release the pooled query object would not be handed back for reuse by later
            // acquire calls.
            statement.release();
        }
    }
}
