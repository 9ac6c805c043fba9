/*
 * Room data access interface for the resourcesActor table; Room generates the implementation, and
 * both insert methods replace any existing row whose primary key matches.
 */
package com.VelriTra.douxi.core.resource.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.VelriTra.douxi.core.resource.api.ResourceActorTable

@Dao
interface ResourceActorDao {

    /**
     * Returns null when no row has the given id.
     */
    @Query("select * from resourcesActor where a_id == :a_Id")
    fun findById(a_Id: String): ResourceActorTable?

    @Query("select * from resourcesActor")
    fun findAll(): List<ResourceActorTable>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(actor: ResourceActorTable)

    /**
     * With REPLACE, a list holding the same id twice leaves only the later entry stored.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(actors: List<ResourceActorTable>)

    /**
     * Returns rows whose status differs from the argument; SQL != never matches a NULL column, so
     * such rows are left out too.
     */
    @Query("select * from resourcesActor where a_publicStatus != :a_publicStatus")
    fun findByPublicStatusNot(a_publicStatus: String): List<ResourceActorTable>?

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(actor: ResourceActorTable)

    /**
     * Room matches the row to delete by the entity's primary key, not its other fields.
     */
    @Delete
    fun delete(actor: ResourceActorTable)


}
