package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.core.resource.api.ResourceActorTable
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import com.VelriTra.douxi.core.work.audio.AudioItem
import io.reactivex.j

/**
 * Methods typed j<...> hand back their result through that type; the others return directly.
 */
interface ResourceRepository {

    fun initialize(): j<Boolean>

    fun clear()

    fun sync(): j<Boolean>

    fun setProperties(properties: Map<String, String>)

    fun setActors(actors: List<ResourceActorTable>?)

    fun setVersion(version: String, updateTime: Int)

    fun getVersion(version: String): Int

    fun getCount(filter: String): Int

    fun getActor(id: String): ResourceActorTable?

    fun findValue(id: String, name: String?, default: String?): String?

    fun loadActors(): j<List<ResourceActorTable>>

    fun getPreset(item: String): ResourcePreset?

    fun saveActor(dbActor: ResourceActorTable): j<Boolean>

    fun deleteActor(actor: ResourceActorTable): j<Boolean>

    fun addActor(actor: ResourceActorTable)

    fun loadIds(): j<List<String>>

    /**
     * Unlike getCount, this can yield null, so callers must check it before using it as a number.
     */
    fun getIndex(category: String): Int?

    fun saveIds(ids: List<String>, updateTime: Int, category: String): j<Boolean>

    fun getItems(): List<ResourceItem>?

    fun setScenes(scenes: List<ResourceSceneTable>?)

    fun getScene(id: String): ResourceSceneTable?

    fun getScenes(): List<ResourceSceneTable>?

    fun saveScene(dbScene: ResourceSceneTable): j<ResourceSceneTable>

    fun removeScene(scene: ResourceSceneTable)

    fun loadItem(item: ResourceItem): j<ResourceItem>

    fun findItem(id: String): ResourceItem?

    fun getItem(id: String): ResourceItem?

    fun saveItem(item: ResourceItem): j<Boolean>

    fun removeResource(id: String)

    fun saveEntries(entries: HashMap<String, ResourceBase>): j<Boolean>

    fun saveEntriesTo(entries: HashMap<String, ResourceBase>, category: String): j<Boolean>

    /**
     * The id, mark and list may each be null, so an implementation must accept any of them absent.
     */
    fun saveAudio(id: String?, mark: String?, list: List<AudioItem>?): j<Boolean>

    fun listItems(): List<ResourceItem>?

    fun deleteBatch(batch: List<ResourceBatchOne>): j<Boolean>

    fun getItemsByName(name: String): List<ResourceFile>?

    fun saveSetting(value: String, version: Int, category: String): j<Boolean>

    fun updateName(id: String?, mark: String): j<Boolean>

    /**
     * Both mark and category may be null, and callers must handle a null result.
     */
    fun resolveResource(id: String, mark: String?, category: String?): ResourceFile?

    fun loadChanges(changes: HashMap<String, ResourceChange>): j<HashMap<String, ResourceChange>>

    /**
     * Takes a category where loadChanges does not; both hand back a map of the same shape.
     */
    fun loadChangesFrom(changes: HashMap<String, ResourceChange>, category: String): j<HashMap<String, ResourceChange>>

    fun getAllItems(): List<ResourceItem>?

    fun buildPath(resType: String, key: String, item: ResourceItem?): String
}
