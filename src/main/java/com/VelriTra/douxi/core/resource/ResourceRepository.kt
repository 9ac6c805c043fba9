/*
 * Declares the contract for a resource store that keeps actors, scenes, items, id lists, settings,
 * audio and change records. Callers look entries up by id, name or category, and most of those
 * lookups return nullable values, so callers must handle a missing entry. Most Flowable calls emit
 * a Boolean flag, and the rest emit a list, a scene, an item or a change map. Setters and the add,
 * remove and clear calls return nothing.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.core.resource.api.ResourceActorTable
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import com.VelriTra.douxi.core.work.audio.AudioItem
import io.reactivex.Flowable

/**
 * Methods typed Flowable<...> hand back their result through that type; the others return directly.
 */
interface ResourceRepository {

    fun initialize(): Flowable<Boolean>

    fun clear()

    fun sync(): Flowable<Boolean>

    fun setProperties(properties: Map<String, String>)

    /**
     * Takes a nullable list, so callers may pass null instead of an empty list; setScenes follows
     * the same pattern.
     */
    fun setActors(actors: List<ResourceActorTable>?)

    fun setVersion(version: String, updateTime: Int)

    fun getVersion(version: String): Int

    fun getCount(filter: String): Int

    fun getActor(id: String): ResourceActorTable?

    fun findValue(id: String, name: String?, default: String?): String?

    fun loadActors(): Flowable<List<ResourceActorTable>>

    fun getPreset(item: String): ResourcePreset?

    fun saveActor(dbActor: ResourceActorTable): Flowable<Boolean>

    fun deleteActor(actor: ResourceActorTable): Flowable<Boolean>

    fun addActor(actor: ResourceActorTable)

    fun loadIds(): Flowable<List<String>>

    /**
     * Returns a nullable Int, so a category can have no index.
     */
    fun getIndex(category: String): Int?

    fun saveIds(ids: List<String>, updateTime: Int, category: String): Flowable<Boolean>

    fun getItems(): List<ResourceItem>?

    fun setScenes(scenes: List<ResourceSceneTable>?)

    fun getScene(id: String): ResourceSceneTable?

    fun getScenes(): MutableList<ResourceSceneTable>?

    fun saveScene(dbScene: ResourceSceneTable): Flowable<ResourceSceneTable>

    fun removeScene(scene: ResourceSceneTable)

    fun loadItem(item: ResourceItem): Flowable<ResourceItem>

    fun findItem(id: String): ResourceItem?

    fun getItem(id: String): ResourceItem?

    fun saveItem(item: ResourceItem): Flowable<Boolean>

    fun removeResource(id: String)

    fun saveEntries(entries: HashMap<String, ResourceBase>): Flowable<Boolean>

    /**
     * Takes the same input as saveEntries plus a category string, so entries can be written under
     * a given category.
     */
    fun saveEntriesTo(entries: HashMap<String, ResourceBase>, category: String): Flowable<Boolean>

    fun saveAudio(id: String?, mark: String?, list: List<AudioItem>?): Flowable<Boolean>

    fun listItems(): List<ResourceItem>?

    fun deleteBatch(batch: List<ResourceBatchOne>): Flowable<Boolean>

    fun getItemsByName(name: String): List<ResourceFile>?

    fun saveSetting(value: String, version: Int, category: String): Flowable<Boolean>

    fun updateName(id: String?, mark: String): Flowable<Boolean>

    /**
     * Both mark and category may be null, and the return type allows null, so callers must check
     * the result.
     */
    fun resolveResource(id: String, mark: String?, category: String?): ResourceFile?

    fun loadChanges(changes: HashMap<String, ResourceChange>): Flowable<HashMap<String, ResourceChange>>

    /**
     * Variant of loadChanges that also takes a category; both return the change map through the
     * Flowable.
     */
    fun loadChangesFrom(changes: HashMap<String, ResourceChange>, category: String): Flowable<HashMap<String, ResourceChange>>

    fun getAllItems(): MutableList<ResourceItem>?

    fun buildPath(resType: String, key: String, item: ResourceItem?): String
}
