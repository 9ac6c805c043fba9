/*
 * Room data-access contract for the work_data table: it looks up WorkData rows by id, user,
 * editScriptId or editPlayId, filters them by status or loadProductStatus, and inserts, replaces
 * or deletes them. Room generates the implementation from the annotations.
 */
package com.VelriTra.douxi.core.work.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.VelriTra.douxi.core.work.WorkData

/**
 * The active queries match status 1 and the finished queries match status 2 or 3. The getLatest
 * variants add limit 1, so their list holds at most one row. getProductLoadingWorks is the only
 * query that sorts by updateTime ascending instead of newest first.
 */
@Dao
interface WorkDao {

    /**
     * Room returns null when no row has this id.
     */
    @Query("select * from work_data where id == :workId")
    fun getWorkById(workId: Long): WorkData?

    @Query("select * from work_data where userId == :queryUserId")
    fun getWorksByUserId(queryUserId: String): List<WorkData>?

    @Query("select * from work_data where status == 1 and userId == :queryUserId order by updateTime desc")
    fun getActiveWorks(queryUserId: String): List<WorkData>?

    @Query("select * from work_data where status == 1 and userId == :queryUserId order by updateTime desc limit 1")
    fun getLatestActiveWork(queryUserId: String): List<WorkData>?

    @Query("select * from work_data where (status == 2 or status == 3) and userId == :queryUserId order by updateTime desc")
    fun getFinishedWorks(queryUserId: String): List<WorkData>?

    @Query("select * from work_data where (status == 2 or status == 3) and userId == :queryUserId order by updateTime desc limit 1")
    fun getLatestFinishedWork(queryUserId: String): List<WorkData>?

    @Query("select * from work_data where (loadProductStatus == 1 or loadProductStatus == 2) and userId == :queryUserId order by updateTime desc")
    fun getLoadingWorks(queryUserId: String): List<WorkData>?
    @Query("select * from work_data where loadProductStatus == 2 and userId == :queryUserId order by updateTime")
    fun getProductLoadingWorks(queryUserId: String): List<WorkData>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWork(work: WorkData): Long

    /**
     * This is an insert with REPLACE, so a row with the same primary key is overwritten and a
     * missing row is inserted rather than skipped.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateWork(work: WorkData)

    /**
     * Room deletes by primary key and returns the number of rows removed, which is 0 when nothing
     * matched.
     */
    @Delete
    fun deleteWork(work: WorkData): Int

    /**
     * These are exact-match lookups, and several works may share one edit id.
     */
    @Query("select * from work_data where editScriptId == :editScriptId")
    fun getWorksByEditScriptId(editScriptId: String): List<WorkData>?

    @Query("select * from work_data where editPlayId == :editPlayId")
    fun getWorksByEditPlayId(editPlayId: String): List<WorkData>?
}
