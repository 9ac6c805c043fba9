package com.VelriTra.douxi.core.resource

import android.content.Context
import com.VelriTra.base.http.download.DownloadManager
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.resource.api.ResourceActorTable
import com.VelriTra.douxi.core.resource.api.ResourceBubbleTable
import com.VelriTra.douxi.core.resource.api.ResourceNameConfigTable
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import com.VelriTra.douxi.core.work.audio.AudioItem
import com.VelriTra.douxi.utils.Logger
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.security.MessageDigest

/**
 * The app's resource store: actors, scenes, bubbles and face-name configs, kept in the four
 * resource tables and in memory, synced from the server's resource lists. A resource's zip is
 * downloaded, checked against its zipMd5 and unpacked into RESOURCE_DIR/<id>/.
 */
class ResourceManagerImpl private constructor(private val context: Context) : ResourceRepository {

    companion object {
        private const val TAG = "ResourceManagerImpl"
        /** Tab sent with list requests that no screen chose. */
        private const val DEFAULT_TAB = "play"
        private const val FACE_PREFIX = "profile_"

        private var instance: ResourceManagerImpl? = null

        @Synchronized
        fun getInstance(context: Context): ResourceManagerImpl {
            if (instance == null) {
                instance = ResourceManagerImpl(context.applicationContext ?: context)
            }
            return instance!!
        }

        fun getApplication(context: Context): ResourceManagerImpl = getInstance(context)
    }

    @get:JvmName("getSceneMap")
    val scenes = LinkedHashMap<String, ResourceSceneTable>()
    private val actors = LinkedHashMap<String, ResourceActorTable>()
    private val bubbles = LinkedHashMap<String, ResourceBubbleTable>()
    private val nameConfigs = ArrayList<ResourceNameConfigTable>()
    /** Items saved by screens that no table row describes. */
    private val items = LinkedHashMap<String, ResourceInfo>()
    /** Face name to name id, as the role editor hands it in. */
    private val properties = HashMap<String, String>()
    private val versions = HashMap<String, Int>()

    private val db get() = AppDatabase.getDatabase(context)!!

    fun getSceneDir(id: String): String = Paths.RESOURCE_DIR + id + "/"

    override fun initialize(): Flowable<Boolean> = Flowable.fromCallable { loadLocal(); true }
        .concatMap { DefaultResUnzipHelper.getInstance().unzipDefaultResZip(context) }
        .map { scenes.values.filter { it.isHaveDefault == 0 && File(Paths.RESOURCE_DIR + FileUtils2.getFileName(it.a_url)).isFile }.forEach { table ->
            SceneDefaultPathSetter(table, this).run()
            db.resourceSceneDao().update(table)
        }; true }
        .concatMap { sync().onErrorReturn(FalseOnError) }

    private fun loadLocal() {
        clear()
        db.resourceSceneDao().findAll()?.forEach { scenes[it.a_id] = it }
        db.resourceActorDao().findAll()?.forEach { actors[it.a_id] = it }
        db.resourceBubbleDao().findAll()?.forEach { bubbles[it.a_id] = it }
        db.resourceNameConfigDao().findAll()?.let { nameConfigs.addAll(it) }
    }

    override fun clear() {
        scenes.clear()
        actors.clear()
        bubbles.clear()
        nameConfigs.clear()
        items.clear()
    }

    /**
     * Reads every resource list and writes the rows that are new or whose update time changed;
     * a stored row keeps its unpacked files while its zip stays the same.
     */
    override fun sync(): Flowable<Boolean> = Flowable.fromCallable {
        val userId = getUserId().takeIf { it.isNotEmpty() }
        val api = ApiClient.getApiService()
        val sceneRows = readPages { page ->
            api.getSceneResourcePage(null, userId, page, DEFAULT_TAB, null).blockingFirst().let { it.code to (it.data?.list to it.data?.total) }
        }
        val actorRows = readPages { page ->
            api.getActorResourcePage(null, userId, page, DEFAULT_TAB).blockingFirst().let { it.code to (it.data?.list to it.data?.total) }
        }
        val bubbleRows = api.getBubbleResourcePage(null, userId, DEFAULT_TAB).blockingFirst().takeIf { it.code == 0 }?.let { it.data?.list.orEmpty() }
        val nameRows = api.getNameConfigResult(userId).blockingFirst().takeIf { it.code == 0 }?.let { it.data?.list?.values?.flatten().orEmpty() }
        sceneRows?.filter { changed(scenes[it.a_id]?.a_updateTime, it.a_updateTime) }?.onEach {
            scenes[it.a_id]?.takeIf { old -> old.zipMd5 == it.zipMd5 }?.let { old ->
                it.localPath = old.localPath; it.defaultLocalPath = old.defaultLocalPath; it.isHaveDefault = old.isHaveDefault
            }
            scenes[it.a_id] = it
        }?.let { db.resourceSceneDao().insertAll(it) }
        actorRows?.filter { changed(actors[it.a_id]?.a_updateTime, it.a_updateTime) }?.onEach {
            actors[it.a_id]?.takeIf { old -> old.zipMd5 == it.zipMd5 }?.let { old ->
                it.localPath = old.localPath; it.defaultLocalPath = old.defaultLocalPath; it.isHaveDefault = old.isHaveDefault
            }
            actors[it.a_id] = it
        }?.let { db.resourceActorDao().insertAll(it) }
        bubbleRows?.filter { changed(bubbles[it.a_id]?.a_updateTime, it.a_updateTime) }?.onEach {
            bubbles[it.a_id]?.takeIf { old -> old.zipMd5 == it.zipMd5 }?.let { old ->
                it.localPath = old.localPath; it.defaultLocalPath = old.defaultLocalPath; it.isHaveDefault = old.isHaveDefault
            }
            bubbles[it.a_id] = it
        }?.let { db.resourceBubbleDao().insertAll(it) }
        nameRows?.filter { row -> nameConfigs.none { it.a_id == row.a_id && !changed(it.a_updateTime, row.a_updateTime) } }?.let { rows ->
            nameConfigs.removeAll { old -> rows.any { it.a_id == old.a_id } }
            nameConfigs.addAll(rows)
            db.resourceNameConfigDao().insertAll(rows)
        }
        Logger.debug(TAG, "sync scenes:${sceneRows?.size} actors:${actorRows?.size} bubbles:${bubbleRows?.size} names:${nameRows?.size}")
        sceneRows != null && actorRows != null && bubbleRows != null && nameRows != null
    }

    private fun changed(old: Long?, new: Long?) = old == null || old != new

    /** All pages of a list; null when any page fails. */
    private inline fun <T> readPages(load: (Int) -> Pair<Int, Pair<List<T>?, Int?>>): List<T>? {
        val all = ArrayList<T>()
        var page = 1
        while (true) {
            val (code, data) = load(page)
            if (code != 0) return null
            val list = data.first.orEmpty()
            all.addAll(list)
            if (list.isEmpty() || all.size >= (data.second ?: 0)) return all
            page++
        }
    }

    override fun setProperties(properties: Map<String, String>) {
        this.properties.putAll(properties)
    }

    /** Removes the given actors from the store. */
    override fun setActors(actors: List<ResourceActorTable>?) {
        actors?.forEach {
            this.actors.remove(it.a_id)
            db.resourceActorDao().delete(it)
        }
    }

    override fun setVersion(version: String, updateTime: Int) {
        versions[version] = updateTime
    }

    override fun getIndex(category: String): Int? = versions[category]

    /** Height of the actor's default image on disk, 0 when there is none. */
    override fun getVersion(version: String): Int =
        actors[version]?.default_filename?.let { ResourceHelper.getImageHeight(getSceneDir(version) + it) }?.coerceAtLeast(0) ?: 0

    /** Width of the actor's default image on disk, 0 when there is none. */
    override fun getCount(filter: String): Int =
        actors[filter]?.default_filename?.let { ResourceHelper.getImageWidth(getSceneDir(filter) + it) }?.coerceAtLeast(0) ?: 0

    override fun getActor(id: String): ResourceActorTable? = actors[id]

    override fun loadActors(): Flowable<List<ResourceActorTable>> =
        Flowable.fromCallable { db.resourceActorDao().findAll().orEmpty() }

    override fun getPreset(item: String): ResourcePreset? =
        File(getSceneDir(item)).takeIf { it.isDirectory }?.let { ResourcePreset(item, getSceneDir(item)) }

    override fun saveActor(dbActor: ResourceActorTable): Flowable<Boolean> {
        addActor(dbActor)
        return download(dbActor.a_id, dbActor.zipUrl, dbActor.zipMd5)
    }

    /** Stores the changed actor row. */
    override fun deleteActor(actor: ResourceActorTable): Flowable<Boolean> = Flowable.fromCallable {
        actors[actor.a_id] = actor
        db.resourceActorDao().insert(actor)
        true
    }

    override fun addActor(actor: ResourceActorTable) {
        actors[actor.a_id] = actor
        db.resourceActorDao().insert(actor)
    }

    /** Face names in name-id order. */
    override fun loadIds(): Flowable<List<String>> = Flowable.fromCallable<List<String>> {
        SortedResourceNames.apply(nameConfigs.toMutableList())
    }

    /** Downloads every listed resource of one type (0 actor, 1 scene, 2 bubble). */
    override fun saveIds(ids: List<String>, updateTime: Int, category: String): Flowable<Boolean> =
        Flowable.fromIterable(ids.toList()).concatMap { check(it, updateTime, category) }.all { it }.toFlowable()

    override fun saveSetting(value: String, version: Int, category: String): Flowable<Boolean> =
        check(value, version, category)

    override fun getItems(): List<ResourceItem>? = actors.values.map { toInfo(it) }

    override fun getAllItems(): MutableList<ResourceItem>? = scenes.values.mapTo(ArrayList()) { toInfo(it) }

    override fun listItems(): List<ResourceItem>? = items.values + getItems().orEmpty() + getAllItems().orEmpty()

    override fun setScenes(scenes: List<ResourceSceneTable>?) {
        scenes ?: return
        scenes.forEach { this.scenes[it.a_id] = it }
        db.resourceSceneDao().insertAll(scenes)
    }

    override fun getScene(id: String): ResourceSceneTable? = scenes[id]

    override fun getScenes(): MutableList<ResourceSceneTable>? = scenes.values.toMutableList()

    override fun saveScene(dbScene: ResourceSceneTable): Flowable<ResourceSceneTable> {
        setScenes(listOf(dbScene))
        // a photo taken as the scene (its url a file here) is kept in the scene's folder, where sprites find their files
        dbScene.a_url?.let { File(it) }?.takeIf { it.isFile }?.let { it.copyTo(File(getSceneDir(dbScene.a_id), it.name), true) }
        return download(dbScene.a_id, dbScene.zipUrl, dbScene.zipMd5).map { dbScene }
    }

    override fun removeScene(scene: ResourceSceneTable) {
        scenes.remove(scene.a_id)
        db.resourceSceneDao().delete(scene)
    }

    override fun loadItem(item: ResourceItem): Flowable<ResourceItem> = saveItem(item).map { item }

    override fun findItem(id: String): ResourceItem? = getItem(id)

    override fun getItem(id: String): ResourceItem? =
        items[id] ?: actors[id]?.let { toInfo(it) } ?: scenes[id]?.let { toInfo(it) }

    override fun saveItem(item: ResourceItem): Flowable<Boolean> {
        if (actors[item.resourceId] == null && scenes[item.resourceId] == null) {
            items[item.resourceId] = item
        }
        return download(item.resourceId, item.zipUrl, item.zipMd5)
    }

    /** Drops a resource's rows and files; a blank id names none. */
    override fun removeResource(id: String) {
        if (id.isBlank()) return
        actors.remove(id)?.let { db.resourceActorDao().delete(it) }
        scenes.remove(id)?.let { db.resourceSceneDao().delete(it) }
        bubbles.remove(id)?.let { db.resourceBubbleDao().delete(it) }
        items.remove(id)
        File(getSceneDir(id)).deleteRecursively()
    }

    override fun saveEntries(entries: HashMap<String, ResourceBase>): Flowable<Boolean> = saveEntriesTo(entries, DEFAULT_TAB)

    override fun saveEntriesTo(entries: HashMap<String, ResourceBase>, category: String): Flowable<Boolean> =
        Flowable.fromIterable(entries.values.toList()).concatMap { check(it.id ?: "", it.type, category) }.all { it }.toFlowable()

    /** Fetches the sound zip of a play and checks that every audio file it names is there. */
    override fun saveAudio(id: String?, mark: String?, list: List<AudioItem>?): Flowable<Boolean> {
        if (id.isNullOrEmpty() || mark.isNullOrEmpty()) return Flowable.just(true)
        return download(id!!, mark, null).map { ok ->
            ok && list.orEmpty().all { it.source.isBlank() || File(getSceneDir(id) + FileUtils2.getFileName(it.source)).isFile }
        }
    }

    /** Asks the server for the listed actors and scenes, stores the available ones and downloads them. */
    override fun deleteBatch(batch: List<ResourceBatchOne>): Flowable<Boolean> =
        ApiClient.getApiService().batchQueryResource(ResouceBatchRequest(batch.toMutableList(), getUserId()))
            .concatMap { result ->
                val data = result.data
                if (result.code != 0 || data == null) return@concatMap Flowable.just(false)
                val found = data.identity.orEmpty().filter { it.code == 0 }
                val foundScenes = data.scene.orEmpty().filter { it.code == 0 }
                found.forEach { addActor(it) }
                setScenes(foundScenes)
                // The script editor lets the script be finished once each role's download is told done.
                val all = found.map { a -> download(a.a_id, a.zipUrl, a.zipMd5).doOnNext { if (it) AndroidSchedulers.mainThread().scheduleDirect { notifyRoleResourceDownload(a.a_id, 100) } } } + foundScenes.map { download(it.a_id, it.zipUrl, it.zipMd5) }
                Flowable.concat(all).all { it }.map { it && found.size + foundScenes.size == batch.size }.toFlowable()
            }
            .onErrorReturn(FalseOnError)

    /** The actor's faces, from the profile_<nameId>_<0000|0001> files in its folder, by name id. */
    override fun getItemsByName(name: String): List<ResourceFile>? {
        val files = File(getSceneDir(name)).listFiles() ?: return null
        return files.filter { it.name.startsWith(FACE_PREFIX) }.mapNotNull { file ->
            val parts = file.nameWithoutExtension.removePrefix(FACE_PREFIX).split("_")
            if (parts.size < 2) return@mapNotNull null
            val faceName = nameConfigs.firstOrNull { it.a_nameId?.toString() == parts[0] }?.a_name
                ?: properties.entries.firstOrNull { it.value == parts[0] }?.key ?: ""
            Face(file.name, parts[0], faceName, parts[1], file.path)
        }.sortedWith(KeyComparator)
    }

    /** The face's file under the resource folder, as a product's sprites name it: "<id>/<file>". */
    override fun findValue(id: String, name: String?, default: String?): String? = resolveResource(id, name, default)?.let { "$id/${it.id}" }

    /** The face called mark (the first face when mark is empty) in the wanted open/closed state. */
    override fun resolveResource(id: String, mark: String?, category: String?): ResourceFile? {
        val faces = getItemsByName(id) ?: return null
        val nameId = if (mark.isNullOrEmpty()) null
        else properties[mark] ?: nameConfigs.firstOrNull { it.a_name == mark }?.a_nameId?.toString() ?: return null
        return faces.firstOrNull { (nameId == null || it.nameId == nameId) && (category == null || it.nameType == category) }
    }

    override fun updateName(id: String?, mark: String): Flowable<Boolean> {
        if (id.isNullOrEmpty()) return Flowable.just(false)
        if (File(mark).isFile) return Flowable.just(true)
        return DownloadManager.getInstance().download(id, mark).filter(IsDownloadComplete).take(1)
            .map(AlwaysTrueMapper).defaultIfEmpty(false).onErrorReturn(FalseOnError)
    }

    override fun loadChanges(changes: HashMap<String, ResourceChange>): Flowable<HashMap<String, ResourceChange>> =
        loadChangesFrom(changes, DEFAULT_TAB)

    /**
     * Fetches each resource a play uses; one that can't be had is marked for replacement by a local
     * resource of the same type, with that resource's default face or image.
     */
    override fun loadChangesFrom(changes: HashMap<String, ResourceChange>, category: String): Flowable<HashMap<String, ResourceChange>> =
        Flowable.fromIterable(changes.entries.toList())
            .concatMap { entry -> check(entry.value.oldResId, entry.value.type, category).concatMap(EntryResultMapper(entry)) }
            .doOnNext { checked ->
                if (!checked.check_result) {
                    val change = changes.values.first { it.oldResId == checked.oldResId }
                    val local = when (checked.type) {
                        ResourceBase.TYPE_0 -> actors.values.firstOrNull { it.a_id != checked.oldResId && isLocal(it.a_id) }?.let { it.a_id to (it.default_filename ?: "") }
                        ResourceBase.TYPE_1 -> scenes.values.firstOrNull { it.a_id != checked.oldResId && isLocal(it.a_id) }?.let { it.a_id to FileUtils2.getFileName(it.a_url) }
                        else -> null
                    }
                    if (local != null) {
                        change.isNeedRePlace = true
                        change.newResId = local.first
                        change.defaultFace = local.second
                    }
                }
            }
            .toList().map { changes }.toFlowable()

    override fun buildPath(resType: String, key: String, item: ResourceItem?): String =
        getSceneDir(key) + (item?.defaultFilename ?: resType)

    /** Looks a resource up locally, else on the server, and downloads it. */
    private fun check(id: String, type: Int, tab: String): Flowable<Boolean> = Flowable.fromCallable {
        val userId = getUserId().takeIf { it.isNotEmpty() }
        val api = ApiClient.getApiService()
        when (type) {
            ResourceBase.TYPE_0 -> (actors[id] ?: api.getActorResourcePage(id, userId, null, tab).blockingFirst().data?.list?.firstOrNull()?.also { addActor(it) })
                ?.let { it.zipUrl.orEmpty() to it.zipMd5 }
            ResourceBase.TYPE_1 -> (scenes[id] ?: api.getSceneResourcePage(id, userId, null, tab, null).blockingFirst().data?.list?.firstOrNull()?.also { setScenes(listOf(it)) })
                ?.let { it.zipUrl.orEmpty() to it.zipMd5 }
            ResourceBase.TYPE_2 -> (bubbles[id] ?: api.getBubbleResourcePage(id, userId, tab).blockingFirst().data?.list?.firstOrNull()?.also {
                bubbles[it.a_id] = it
                db.resourceBubbleDao().insert(it)
            })?.let { it.zipUrl.orEmpty() to it.zipMd5 }
            else -> null
        } ?: ("" to null)
    }.concatMap { (url, md5) -> download(id, url, md5) }.onErrorReturn(FalseOnError)

    private fun isLocal(id: String) = File(getSceneDir(id)).list()?.isNotEmpty() == true

    /** Downloads a resource zip, refuses it unless it matches md5, and unpacks it into the resource's folder. */
    private fun download(id: String, zipUrl: String?, md5: String?): Flowable<Boolean> {
        // the editors wait for a resource's progress to reach 100 before using it
        if (isLocal(id)) return Flowable.just(true).doOnNext { notifyOnMain(id, 100) }
        if (zipUrl.isNullOrEmpty()) return Flowable.just(false)
        val zipPath = Paths.RESOURCE_DIR + id + ".zip"
        return DownloadManager.getInstance().download(zipUrl, zipPath)
            .doOnNext { if (it.fileSize > 0) notifyOnMain(id, (it.downloadSize * 99 / it.fileSize).toInt()) }
            .filter(FinishedDownloadFilter).take(1)
            .map { bean ->
                val ok = (md5.isNullOrEmpty() || md5.equals(fileMd5(zipPath), true)) && FileCopyMapper(zipPath, getSceneDir(id)).apply(bean)
                File(zipPath).delete()
                if (ok) markLocal(id).also { notifyOnMain(id, 100) } else File(getSceneDir(id)).deleteRecursively()
                Logger.debug(TAG, "download $id ok:$ok")
                ok
            }
            .defaultIfEmpty(false).onErrorReturn(FalseOnError)
    }

    /** The progress listeners are screens, so it reaches them on the main thread. */
    private fun notifyOnMain(id: String, progress: Int) {
        AndroidSchedulers.mainThread().scheduleDirect { notifyRoleResourceDownload(id, progress) }
    }

    private fun markLocal(id: String) {
        val dir = getSceneDir(id)
        actors[id]?.let {
            it.localPath = dir + (it.default_filename ?: "")
            db.resourceActorDao().insert(it)
        }
        scenes[id]?.let {
            it.localPath = dir + FileUtils2.getFileName(it.a_url)
            db.resourceSceneDao().insert(it)
        }
        bubbles[id]?.let {
            it.localPath = dir
            db.resourceBubbleDao().insert(it)
        }
    }

    private fun fileMd5(path: String): String {
        val digest = MessageDigest.getInstance("MD5")
        File(path).inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read > 0) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    private fun toInfo(actor: ResourceActorTable) = ResourceInfo(
        actor.a_id, ResourceInfo.TYPE_0, actor.a_type, actor.a_description, actor.localPath, actor.a_url,
        actor.zipUrl, actor.zipMd5, actor.a_nickName, actor.default_filename, null, actor.a_height, actor.a_width,
        null, null, null, null, actor.a_sex, actor.a_age ?: "", actor.a_job ?: ""
    ).also { info -> actor.a_closeShotParam?.let { info.closeShotParam = it } }

    private fun toInfo(scene: ResourceSceneTable) = ResourceInfo(
        scene.a_id, ResourceInfo.TYPE_1, scene.a_type, scene.a_description, scene.localPath, scene.a_url,
        scene.zipUrl, scene.zipMd5, scene.a_name, FileUtils2.getFileName(scene.a_url), null, null, null,
        scene.a_x, scene.a_y, scene.a_xyName, scene.a_scene_task
    )
}
