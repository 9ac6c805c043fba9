/*
 * Room data access interface for resourcesScene rows of ResourceSceneTable, with lookup by id,
 * full listing, filtering by a_publicStatus other than a given Int, replacing inserts, update and
 * delete.
 */
package com.VelriTra.douxi.core.resource.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.VelriTra.douxi.core.resource.api.ResourceSceneTable

@Dao
interface ResourceSceneDao {

    /**
     * Returns null when no scene has this id.
     */
    @Query("select * from resourcesScene where a_id == :a_Id")
    fun findById(a_Id: String): ResourceSceneTable?

    @Query("select * from resourcesScene")
    fun findAll(): List<ResourceSceneTable>?

    @Query("select * from resourcesScene where a_publicStatus != :a_publicStatus")
    fun findByPublicStatusNot(a_publicStatus: Int): List<ResourceSceneTable>?


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(scene: ResourceSceneTable)

    /**
     * With REPLACE, each scene whose a_id is already stored overwrites that row, and duplicates
     * within the list keep the later one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(scenes: List<ResourceSceneTable>)


    /**
     * Only an existing row with the same a_id is changed; absent rows stay absent.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(scene: ResourceSceneTable)

    /**
     * Deletion matches on a_id alone.
     */
    @Delete
    fun delete(scene: ResourceSceneTable)


}
