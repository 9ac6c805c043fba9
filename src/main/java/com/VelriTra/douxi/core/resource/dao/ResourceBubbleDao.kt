/*
 * Room data access interface for the resources_bubble table, offering lookup by id, full listing,
 * replacing inserts, update and delete.
 */
package com.VelriTra.douxi.core.resource.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.VelriTra.douxi.core.resource.api.ResourceBubbleTable

@Dao
interface ResourceBubbleDao {

    /**
     * Yields null rather than throwing when the id is absent.
     */
    @Query("select * from resources_bubble where a_id == :a_Id")
    fun findById(a_Id: String): ResourceBubbleTable?

    @Query("select * from resources_bubble")
    fun findAll(): List<ResourceBubbleTable>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bubble: ResourceBubbleTable)

    /**
     * Rows sharing a primary key with stored ones are replaced, so repeating a sync overwrites
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(bubbles: List<ResourceBubbleTable>)

    /**
     * Update only changes an existing row with the same primary key; a missing row is not
     * inserted.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(bubble: ResourceBubbleTable)

    /**
     * Deletion is keyed on the entity's primary key.
     */
    @Delete
    fun delete(bubble: ResourceBubbleTable)


}
