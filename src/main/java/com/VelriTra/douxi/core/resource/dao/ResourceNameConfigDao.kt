/*
 * Room data access interface for the resourcenameconfig table; it has no lookup by key, so callers
 * read the whole table through findAll.
 */
package com.VelriTra.douxi.core.resource.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.VelriTra.douxi.core.resource.api.ResourceNameConfigTable

@Dao
interface ResourceNameConfigDao {

    /**
     * Returns every stored config row, with an empty table giving no rows.
     */
    @Query("select * from resourcenameconfig")
    fun findAll(): List<ResourceNameConfigTable>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(config: ResourceNameConfigTable)

    /**
     * Conflicting primary keys replace the stored rows instead of aborting the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(configs: List<ResourceNameConfigTable>)

    /**
     * Changes only a row whose primary key matches; nothing is added if none exists.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(config: ResourceNameConfigTable)

    /**
     * Removes the row matching the entity's primary key.
     */
    @Delete
    fun delete(config: ResourceNameConfigTable)


}
