/*
 * Holds one editable work, a WorkData row in the app database, and puts editors for its script,
 * roles, scenes, audio, timeline and images over it; they all read and write that same WorkData.
 * The companion's factories create or load the row and build the instance. store copies the
 * editors' state (script, title, roleMap, sceneList) into the row before each draft save. The
 * script upload writes the script JSON to a file, uploads it, saves the script and then rebuilds
 * the product with analyze. The product upload sends the cover and long image, then local scene
 * pictures, a zip of dubbed audio and the product JSON, and finally calls saveProduct. Every
 * request records the server's message in lastMessage, and markFailed reports it through the error
 * stream.
 */
package com.VelriTra.douxi.core.work

import com.VelriTra.base.utils.FileUtils2
import android.app.Application
import android.arch.lifecycle.Observer
import android.support.v7.app.AppCompatActivity
import com.VelriTra.base.utils.MD5Util
import com.VelriTra.base.utils.TimeUtils
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.abbreviateToTen
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.base.util.getVersionName
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.home.api.LocalScriptInfo
import com.VelriTra.douxi.core.home.api.ProductDetail
import com.VelriTra.douxi.core.play.ProductPlayPrepareImpl
import com.VelriTra.douxi.core.product.CameraSpriteInfoTemp
import com.VelriTra.douxi.core.product.NewShotSprite
import com.VelriTra.douxi.core.product.Product
import com.VelriTra.douxi.core.product.TimeLineItem
import com.VelriTra.douxi.core.product.TimeLineViewItem
import com.VelriTra.douxi.core.filter.ProductJsonFilterManager
import com.VelriTra.douxi.core.resource.ResourceBase
import com.VelriTra.douxi.core.resource.ResourceChange
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.core.resource.ResourceManagerImpl
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.core.work.api.CustomScriptLoadResult
import com.VelriTra.douxi.core.work.api.LoadProductParam
import com.VelriTra.douxi.core.work.api.LoadScriptParam
import com.VelriTra.douxi.core.work.api.ResourceParam
import com.VelriTra.douxi.core.work.api.UploadResourceResult
import com.VelriTra.douxi.core.work.audio.AudioEditor
import com.VelriTra.douxi.core.work.audio.ProductAudioEditorImpl
import com.VelriTra.douxi.core.work.editor.CreditsExporter
import com.VelriTra.douxi.core.work.editor.TimeLineController
import com.VelriTra.douxi.core.work.preview.ImageWork
import com.VelriTra.douxi.core.work.preview.WorkImageImpl
import com.VelriTra.douxi.core.work.product.GifSprite
import com.VelriTra.douxi.core.work.product.NewFrameSprite
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.work.product.fixContentPaths
import com.VelriTra.douxi.core.work.product.Sprite
import com.VelriTra.douxi.core.work.role.RoleEditListener
import com.VelriTra.douxi.core.work.role.RoleEditor
import com.VelriTra.douxi.core.work.role.RoleEditorImpl
import com.VelriTra.douxi.core.work.scene.SceneResourceCallback
import com.VelriTra.douxi.core.work.scene.SceneResourceEditorImpl
import com.VelriTra.douxi.core.work.scene.SceneResourceService
import com.VelriTra.douxi.core.work.script.ScriptContent
import com.VelriTra.douxi.core.work.script.ScriptEditor
import com.VelriTra.douxi.core.work.script.ScriptEditorImpl
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.jetbrains.anko.AnkoLogger
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.work.api.AudioZipInfo
import com.VelriTra.douxi.core.work.api.DubInfo
import com.VelriTra.douxi.core.work.api.UploadResourceItem
import com.VelriTra.douxi.core.work.api.UploadScriptResult
import com.VelriTra.douxi.core.work.product.stripAudioPath
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.work.event.WorkStateEvent
import com.VelriTra.douxi.ui.work.manager.WorkEventManager
import com.VelriTra.douxi.utils.Logger
import io.reactivex.Flowable
import io.reactivex.functions.Function
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

/**
 * The work being edited: its work_data row and the editors of its script, roles, scenes, audio,
 * timeline and images, drafts, and the upload of its script and product.
 */
class WorkCompound2 private constructor(
        override val application: Application,
        override val workData: WorkData
) : WorkCompound, AnkoLogger {

    /**
     * Turns the saveScript response into a step code: "10003" when the script was stored, "10002"
     * when it was not. It runs on the io thread the save request emits on, so the database write
     * happens off the main thread. The status events are posted through launch(UI).
     */
    inner class UploadScriptHandler : Function<BaseResult<UploadScriptResult>, Flowable<String>> {
        override fun apply(it: BaseResult<UploadScriptResult>) = onUploadScriptResult(it)
        private fun onUploadScriptResult(it: BaseResult<UploadScriptResult>): Flowable<String> {
            Logger.debug("", "${it.code}======${it.msg}")
            // Success needs code 0, a data body and a non-blank scriptId; a blank id counts as a
            // failure.
            return if (it.code == 0 && it.data != null && !it.data!!.scriptId.isBlank()) {
                workData.updateScriptId(it.data!!.scriptId)
                // Once the script has a server id, the row's status is set to 0 and the row is
                // written back before success is reported.
                workData.updateState(0)
                AppDatabase.getDatabase(application)?.workDao()?.updateWork(workData)
                launch(UI) {
                    statusSuccess()
                }
                Flowable.just("10003")
            } else {
                launch(UI) {
                    statusFailure()
                }
                Flowable.just("10002")
            }
        }
    }

    /**
     * Chains the product upload after the batch of cover and long image. The order is: scene
     * pictures, then the audio zip, then the product JSON file, then saveProduct. Each nested step
     * closes over the urls of the step before it.
     */
    inner class UploadProductHandler : Function<BaseResult<List<UploadResourceItem>>, Flowable<Boolean>> {
        override fun apply(it: BaseResult<List<UploadResourceItem>>) = onUploadProductResult(it)
        /**
         * url and url1 are the first and second batch urls, and tag is always passed as "". In
         * uploadProduct2 they become cover, gif and stripe. For a batch of [preview, longImage],
         * cover is url 0, gif is "" and stripe is url 1, or "" when only one file went up.
         */
        inner class AudioUploadStep(private val url: String, private val tag: String, private val url1: String) : Function<Boolean, Flowable<Boolean>?> {
            override fun apply(it: Boolean) = onAudioUploadReady(it)
            private fun onAudioUploadReady(it: Boolean): Flowable<Boolean>? {
                // it is the result of uploadScenes; false means the local scene pictures did not
                // all upload, so the product is marked failed.
                return if (it) {
                    uploadAudio()?.flatMap(AudioZipBuilder())
                } else {
                    markFailed()
                    Flowable.just(false)
                }
            }

            inner class AudioZipBuilder : Function<List<String>, Flowable<Boolean>?> {
                override fun apply(it: List<String>) = buildAudioZip(it)
                private fun buildAudioZip(it: List<String>): Flowable<Boolean>? {
                    // it[0] is either a code or a resource id. "10011" means the zip upload
                    // failed. "10012" means no line is dubbed, so the product goes up with no zip
                    // and an empty dub list. Anything else is read as [resourceId, zipUrl].
                    return when (it[0]) {
                        "10011" -> {
                            markFailed()
                            Flowable.just(false)
                        }
                        "10012" -> {
                            uploadProductFile().flatMap(DubbingSaveStep(null, ArrayList()))
                        }
                        else -> {
                            val zipInfo = AudioZipInfo(it[0], it[1])
                            val dubInfos = ArrayList<DubInfo>()
                            // Builds one DubInfo for each timeline line that has a sound file. The
                            // zip holds files by name alone, so only the mp3's file name is sent.
                            // A dubbed line with no role throws at role!!.
                            workData.timeLines()?.forEach { line ->
                                line.soundFile?.run {
                                    val soundFileName = FileUtils2.getFileName(mp3File)
                                    val dubInfo = DubInfo(line.content, soundFileName, dubbiBy, line.role!!)
                                    dubInfos.add(dubInfo)
                                }
                            }
                            // 替换dto中的zip信息
                            workData.playContent()?.soundZipID = zipInfo.resourceId
                            workData.playContent()?.soundZipUrl = zipInfo.zipUrl
                            // The zip id and url must be set, and the audio paths stripped, before
                            // uploadProductFile runs, because that call serialises playContent
                            // into the product JSON.
                            workData.playContent()?.audio?.forEach {
                                it.stripAudioPath()
                            }
                            uploadProductFile().flatMap(DubbingSaveStep(zipInfo, dubInfos))
                        }
                    }
                }

                /**
                 * Receives the uploaded product file's url and makes the final saveProduct call
                 * with the urls and zip info that were captured earlier.
                 */
                inner class DubbingSaveStep(private val zipInfo: AudioZipInfo?, private val dubInfos: List<DubInfo>) : Function<String, Flowable<Boolean>> {
                    override fun apply(it: String) = saveDubbing(it)
                    private fun saveDubbing(it: String) =
                            uploadProduct2(it, url, tag, url1, zipInfo, dubInfos)
                }
            }
        }

        /**
         * The state-3 event is posted before the result is checked, so listeners see it on failure
         * as well.
         */
        private fun onUploadProductResult(it: BaseResult<List<UploadResourceItem>>): Flowable<Boolean> {
            launch(UI) {
                WorkEventManager.getInstance().post(WorkStateEvent(workData.workId(), 3))
            }
            Logger.debug("WorkCompound", "uploadProduct upload batch result=it.code=${it.code}==it.msg==${it.msg}")
            return if (it.code == 0 && it.data != null) {
                Logger.debug("WorkCompound", "uploadProduct ${it.data!![0].url}====${it.data!!.getOrNull(1)?.url}====")
                uploadScenes().flatMap(AudioUploadStep(it.data!![0].url, "", it.data!!.getOrNull(1)?.url ?: ""))
            } else {
                markFailed()
                Flowable.just(false)
            }
        }
    }

    /**
     * roleMap and sceneList are the working copies that the editors mutate. saveScript,
     * sceneParams, uploadScenes and store read them, and they only reach workData when copied in.
     */
    private val resourceManager = ResourceManagerImpl.getInstance(application)
    private val roleMap = HashMap(workData.actorResourceMap ?: emptyMap())
    /**
     * Entries are resource ids, or paths of local pictures; uploadScenes swaps a path for its
     * uploaded url.
     */
    private val sceneList = ArrayList(workData.sceneResource ?: emptyList())
    private var scriptEditor: ScriptEditor = ScriptEditorImpl(workData.scriptContent)
    private val roleEditor: RoleEditor = RoleEditorImpl(resourceManager, roleMap, RoleListener())
    private val sceneEditor: SceneResourceService = SceneResourceEditorImpl(resourceManager, sceneList, SceneListener())
    private val timeline = Timeline()
    private val images: ImageWork = WorkImageImpl(workData)
    private val credits = DirectorCreditProcessor()
    /**
     * Starts false and replays the latest value to each new subscriber.
     */
    private val playing = BehaviorProcessor.createDefault(false)
    /**
     * Has no initial value; markFailed pushes one message for each failure.
     */
    private val errors = BehaviorProcessor.create<String>()
    private val observers = ArrayList<Observer<Any?>>()
    /**
     * The message of the most recent server response from any upload or save request; markFailed
     * reports it.
     */
    private var lastMessage: String? = null

    /**
     * The editor may normalise the given script, so workData takes the editor's version from the
     * start.
     */
    init {
        workData.scriptContent = scriptEditor.getScriptContent()
    }

    override val position: Long
        get() = workData.rowId
    override val workId: Long
        get() = workData.rowId
    override val label: String?
        get() = workData.scriptId
    /**
     * A row id is only assigned by insert, or by loading a stored row, so 0 or less means the row
     * is not in the database.
     */
    override val isInitialized: Boolean
        get() = workData.rowId > 0
    override val controller: WorkData
        get() = workData
    /** The script's server id, once it is saved. */
    override val source: String
        get() = workData.scriptId ?: ""
    /**
     * The per-work folder where the upload files are written; for row 7 it is
     * "<WORK_DATA_DIR>/7/".
     */
    private val workDir: String
        get() = "${Paths.WORK_DATA_DIR}/${workData.rowId}/"
    override val script: ScriptEditor
        get() = scriptEditor
    /**
     * Created on first access and then kept for the life of this instance.
     */
    override val audio: AudioEditor by lazy { ProductAudioEditorImpl(workData) }
    override val dataStore: RoleEditor
        get() = roleEditor
    override val queue: PlayQueue
        get() = credits
    override val cache: ImageWork
        get() = images

    override fun getRenderer() = sceneEditor
    override fun getPlayer(): TimeLineController = timeline
    override fun getControlManager() = images
    override val currentContent: PlayContent?
        get() = workData.playContent

    /**
     * Rebuilds the script editor from workData.scriptContent and stores back the editor's
     * normalised content; loadScript sets the content first and then calls this.
     */
    override fun reset() {
        scriptEditor = ScriptEditorImpl(workData.scriptContent)
        workData.scriptContent = scriptEditor.getScriptContent()
    }

    /** The work's script name; the product's title is the timeline's. */
    override fun setName(name: String) {
        workData.scriptTitle = name
    }

    override fun getName(): String? = workData.scriptTitle

    override fun getKey() = workData.scriptId ?: ""

    /**
     * True for null or for any name other than the current script's JSON text.
     */
    override fun isValidName(name: String?) = name == null || name != scriptJson()

    /** True while a role of the script has no actor. */
    override val isReady: Boolean
        get() = scriptEditor.getRoles().any { roleEditor.getRoleId(it).isEmpty() }

    override fun start() = playing.onNext(true)

    override fun pause() = playing.onNext(false)

    /**
     * Also true whenever the script has at least one line, whatever the playing flag says.
     */
    override val isPlaying: Boolean
        get() = playing.value == true || count > 0

    override fun observePlaying(): Flowable<Boolean> = playing

    /** The lines of the script. */
    override val count: Int
        get() = scriptEditor.getScriptContent().scenes?.sumBy { it.dialog?.size ?: 0 } ?: 0
    /**
     * The number of scenes, not an index into them.
     */
    override val index: Int
        get() = scriptEditor.getSceneCount()
    /** The scenes with no lines, which are dropped when the script is finished. */
    override val duration: Int
        get() = scriptEditor.getEmptyScenes().size

    /**
     * Returns the stored product length, which saveTotalTime sets.
     */
    override fun getVolume() = workData.productLength

    override fun addObserver(observer: Observer<Any?>) {
        observers.add(observer)
    }

    /**
     * The activity is ignored; only the observer is kept.
     */
    override fun bindActivity(activity: AppCompatActivity, observer: Observer<Any?>) = addObserver(observer)

    override fun removeObserver(observer: Observer<Any?>) {
        observers.remove(observer)
    }

    /** Closes the screens bound to this work and forgets it. */
    override fun release() {
        // Notifies a copy of the list, so an observer that removes itself inside onChanged does
        // not disturb the iteration.
        WorkCompound.instances.remove(workData.rowId)
        ArrayList(observers).forEach { it.onChanged(null) }
        observers.clear()
    }

    override fun loadScript(script: ScriptContent) {
        workData.scriptContent = script
        reset()
    }

    /**
     * Runs on the subscriber's thread. It emits code -1 when the JSON does not parse into a
     * ScriptContent, and code 0 after loading it into the editor.
     */
    override fun loadCustomScript(data: String): Flowable<CustomScriptLoadResult> = Flowable.fromCallable {
        val content = JacksonUtils.shareJacksonUtils().parseJson2Obj(data, ScriptContent::class.java)
        if (content == null) {
            CustomScriptLoadResult(-1, "")
        } else {
            loadScript(content)
            CustomScriptLoadResult(0, "")
        }
    }

    override fun createDefaultTitle() {
        // The title comes from the first dialog line of the first scene that has one, shortened by
        // abbreviateToTen; with no lines at all the user's nickname is used.
        val line = scriptEditor.getScriptContent().scenes?.flatMap { it.dialog ?: emptyList() }?.firstOrNull()
        scriptEditor.setTitle(abbreviateToTen(line?.content ?: UserPrefs.getNickName()))
    }

    // ---- drafts ----

    private fun store(change: WorkData.() -> Unit): Flowable<Boolean> = Flowable.fromCallable {
        // The editors' state is copied in first and change runs afterwards, so change can override
        // any synced field. The update time is then stamped and the row written on the io thread,
        // with the result delivered on the main thread.
        workData.scriptContent = scriptEditor.getScriptContent()
        workData.scriptTitle = scriptEditor.getTitle() ?: workData.scriptTitle
        workData.actorResourceMap = HashMap(roleMap)
        workData.sceneResource = ArrayList(sceneList)
        workData.change()
        workData.updateTime = System.currentTimeMillis()
        database().workDao().updateWork(workData)
        true
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Saving the script alone marks the work as STATUS_WORKING; saveToDraft marks it STATUS_DONE.
     */
    override fun saveScriptToDraft() = store { status = WorkData.STATUS_WORKING }

    override fun saveToDraft() = store { status = WorkData.STATUS_DONE }

    override fun saveState(status: Int) = store { this.status = status }

    /**
     * productLength is the value getVolume returns and uploadProduct2 sends.
     */
    override fun saveTotalTime(totalTime: Int) = store { productLength = totalTime }

    /**
     * Both are aliases of saveState.
     */
    override fun observeFlag(flag: Int) = saveState(flag)

    override fun observeEnabled(id: Int) = saveState(id)

    /** Queues the product for upload: the home page picks up works in this load state. */
    override fun observeVisible(id: Int) = store { loadProductStatus = id }

    /**
     * Stores the product's public status, which uploadProduct2 sends.
     */
    override fun observeLocked(id: Int) = store { productPublicStatus = id }

    /**
     * Stores the script's public status, which saveScript sends.
     */
    override fun observeSelected(id: Int) = store { scriptPublicStatus = id }

    override fun observeBuffering() = saveToDraft()

    /**
     * Emits the count that deleteWork returns, and then releases the instance on the main thread
     * so the bound screens are closed.
     */
    override fun removeWork(): Flowable<Int> = Flowable.fromCallable {
        database().workDao().deleteWork(workData)
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext { release() }

    override fun observeProgress() = removeWork()

    // ---- product ----

    /**
     * Fetches the work's scenes, then builds the product's play content and timeline from the
     * script, its actors and scenes.
     */
    override fun analyze(): Flowable<Boolean> = sceneEditor.loadTab("edit").map {
        // The user's nickname fills every credit name slot the exporter takes.
        val name = UserPrefs.getNickName()
        val done = CreditsExporter().export(workData, roleEditor, sceneEditor, name, name, scriptEditor.getTitle(), name)
        // Only a successful export filters the timeline, selects the play content and rewrites the
        // row; on failure the row is left as it was and false is emitted.
        if (done) {
            credits.setTitle(name)
            workData.timeLines = credits.filterTimeline(workData.timeLines)
            workData.playContent = credits.selectContent(workData.playContent)
            database().workDao().updateWork(workData)
        }
        done
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Renders the whole current play content for the "edit" tab with the current scenes and roles.
     */
    override fun loadProductJson(): Flowable<String> =
            ProductPlayPrepareImpl(resourceManager).renderContent(workData.playContent, "edit", sceneEditor, roleEditor)

    /**
     * Builds the content at one index and serialises it to JSON.
     */
    override fun loadProductJsonByIndex(index: Int): Flowable<String> =
            ProductPlayPrepareImpl(resourceManager).buildContentAt(workData.playContent, "edit", sceneEditor, roleEditor, index)
                    .map { JacksonUtils.shareJacksonUtils().parseObj2Json(it) }

    /**
     * Like loadProductJson, but for the given content instead of the work's own.
     */
    override fun resolveUrl(content: PlayContent?): Flowable<String> =
            ProductPlayPrepareImpl(resourceManager).renderContent(content, "edit", sceneEditor, roleEditor)

    override fun observeText(id: Int) = loadProductJsonByIndex(id)

    override fun observeError() = loadProductJson()

    // ---- upload: script file (1), script (2), product files (3), product file (4), product (5) ----

    override fun uploadScriptJson(): Flowable<String> {
        // Writes the script JSON to script_<row>.json in workDir, uploads it as a form and maps
        // the response to the file url or a failure code.
        val file = writeFile("script_${workData.rowId}.json", scriptJson())
        return uploadForm(file).flatMap { UploadUrlOrFailMapper(this).apply(it).toFlowable(BackpressureStrategy.BUFFER) }
    }

    override fun observeTitle() = uploadScriptJson()

    override val title: Flowable<String>
        get() = uploadScriptJson()

    /**
     * After saveScript, UploadScriptHandler stores the id. On "10003", a work with no scenes of
     * its own takes the scenes the server returned, and analyze must then succeed, or the code
     * drops to "10002". A stored script is re-emitted as a BaseResult with code 10003 that carries
     * the server data; any other outcome passes the raw response through.
     */
    override fun uploadScript(url: String): Flowable<BaseResult<UploadScriptResult>> =
            saveScript(url).flatMap { result ->
                // A stored script is analyzed into the product before the editor loads it.
                UploadScriptHandler().apply(result).flatMap { code ->
                    // a script with no scenes of its own is played in those the server found for its places
                    if (code == "10003" && sceneList.isEmpty()) sceneEditor.setSystemSceneResources(result.data!!.sceneResource)
                    if (code == "10003") analyze().map { if (it) code else "10002" } else Flowable.just(code)
                }.map { code ->
                    if (code == "10003") BaseResult<UploadScriptResult>(10003, result.msg).also { it.data = result.data } else result
                }
            }

    /** Saves the script with the uploaded file; "10003" when stored, "10002" when not. */
    override fun fetchUrl(url: String): Flowable<String> = saveScript(url).flatMap(UploadScriptHandler())

    /** The script's whole upload: "10003" once stored, else the failing step's code. */
    override val status: Flowable<String>
        get() = uploadScriptJson().flatMap { if (it == "10001") Flowable.just(it) else fetchUrl(it) }

    /** Uploads the product of a work whose script is stored; true once the product is saved. */
    override fun observeFinished(): Flowable<Boolean> =
            uploadBatch(listOfNotNull(workData.preview ?: images.coverPath, workData.longImage ?: workData.gif).map { File(it) })
                    .flatMap(UploadProductHandler())

    /** The whole upload: the script when it is not stored yet, then the product. */
    override val loading: Flowable<Boolean>
        get() = status.flatMap { if (it == "10003") observeFinished() else Flowable.just(false) }

    /**
     * A work with no scriptId runs the whole script-then-product upload; one that has a scriptId
     * uploads only the product.
     */
    override fun observeActive(): Flowable<Boolean> = if (label.isNullOrBlank()) loading else observeFinished()

    /** The message of each failed upload. */
    override val error: Flowable<String>
        get() = errors

    /**
     * Sets loadProductStatus to 1 and writes the row on the calling thread. It then emits the last
     * server message, or "" when there is none, and posts the failure status.
     */
    override fun markFailed() {
        workData.loadProductStatus = 1
        database().workDao().updateWork(workData)
        errors.onNext(lastMessage ?: "")
        statusFailure()
    }

    /**
     * Posts on the main thread through launch(UI) with the row id and the given code.
     */
    override fun postEvent(code: Int) {
        launch(UI) {
            WorkEventManager.getInstance().post(WorkStateEvent(workData.rowId, code))
        }
    }

    private fun statusSuccess() = postStatusSuccess(this)

    private fun statusFailure() = postStatusFailure(this)

    /**
     * Sends the script, its title (the editor's, else the row's), each role's resource id with its
     * zip url ("" when unknown), and the scene params. It also sends the edit and public fields,
     * the uploaded file url and any existing scriptId.
     */
    private fun saveScript(url: String): Flowable<BaseResult<UploadScriptResult>> {
        val content = scriptEditor.getScriptContent()
        val actors = HashMap<String, ResourceParam>()
        roleMap.forEach { (role, id) -> actors[role] = ResourceParam(id, roleEditor.getRoleResource(role)?.zipUrl ?: "") }
        val param = LoadScriptParam(UuidUtil.getUuid(application), scriptEditor.getTitle() ?: workData.scriptTitle,
                workData.description, content, actors, sceneParams(), getUserId(), workData.editScriptId,
                workData.scriptPublicStatus, url, workData.scriptId)
        // The request runs on the io thread, and each response's msg is kept for markFailed.
        return ApiClient.getApiService().saveScript(param).subscribeOn(Schedulers.io()).doOnNext { lastMessage = it.msg }
    }

    /**
     * Keeps sceneList's order, so the scene at position i is paired with the resource sceneEditor
     * holds at i.
     */
    private fun sceneParams() = sceneList.mapIndexed { i, id -> ResourceParam(id, sceneEditor.getSceneResource(i)?.zipUrl ?: "") }

    /** Scene pictures the user took are local files: they go up with the product's files. */
    private fun uploadScenes(): Flowable<Boolean> {
        // Only entries that exist as files on the device go up; ids are left as they are.
        val local = sceneList.filter { File(it).isFile }
        if (local.isEmpty()) return Flowable.just(true)
        return uploadBatch(local.map { File(it) }).map { result ->
            val items = result.data
            // Items are matched to files by position and must match one to one. With sceneList
            // ["id1", "/sd/a.jpg"] and one returned url U, sceneList becomes ["id1", U]. A
            // repeated path is handled because indexOf finds the next copy that has not been
            // replaced yet.
            if (result.code == 0 && items != null && items.size == local.size) {
                local.forEachIndexed { i, path -> sceneList[sceneList.indexOf(path)] = items[i].url }
                true
            } else {
                false
            }
        }
    }

    /** The dubbed lines in one zip: [id, url], "10012" when nothing is dubbed, "10011" on failure. */
    private fun uploadAudio(): Flowable<List<String>>? {
        // Collects the mp3 files of the timeline's dubbed lines that exist on disk; with none,
        // "10012" is emitted and no zip is made.
        val files = workData.timeLines?.mapNotNull { it.soundFile?.mp3File }?.filter { File(it).isFile } ?: emptyList()
        if (files.isEmpty()) return Flowable.just(listOf("10012"))
        // The zip is named audio_<row>.zip in workDir and is overwritten on each upload.
        val zip = File(workDir, "audio_${workData.rowId}.zip")
        zip.parentFile.mkdirs()
        ZipOutputStream(FileOutputStream(zip)).use { out ->
            files.forEach {
                // Entries are named by file name alone, so the mp3 files need distinct names;
                // ZipOutputStream rejects a repeated entry name.
                out.putNextEntry(ZipEntry(FileUtils2.getFileName(it)))
                out.write(File(it).readBytes())
                out.closeEntry()
            }
        }
        // UploadItemsMapper turns the batch response into the [id, url] or code list described
        // above.
        return uploadBatch(listOf(zip)).flatMap { UploadItemsMapper.apply(it).toFlowable(BackpressureStrategy.BUFFER) }
    }

    /**
     * Copies the timeline and sprite lists, so the Product that gets serialised does not share
     * list instances with workData.
     */
    private fun product() = Product(workData.playContent, workData.timeLines?.toMutableList(),
            workData.roleSpriteItems?.toMutableList(), workData.sceneSpriteItems?.toMutableList())

    /**
     * Writes product_<row>.json into workDir and maps the form upload to the file's url.
     */
    private fun uploadProductFile(): Flowable<String> {
        val file = writeFile("product_${workData.rowId}.json", JacksonUtils.shareJacksonUtils().parseObj2Json(product()))
        return uploadForm(file).flatMap { UploadUrlMapper(this).apply(it).toFlowable(BackpressureStrategy.BUFFER) }
    }

    /**
     * cover, gif and stripe come from the batch step; zipInfo is null and dubInfos is empty when
     * nothing is dubbed. The user id fills two slots, and the result is mapped to a Boolean by
     * UploadProductMapper.
     */
    private fun uploadProduct2(fileUrl: String, cover: String, gif: String, stripe: String,
                               zipInfo: AudioZipInfo?, dubInfos: List<DubInfo>): Flowable<Boolean> {
        val param = LoadProductParam(UuidUtil.getUuid(application), getUserId(), getUserId(), workData.scriptId ?: "",
                workData.scriptTitle, workData.title, workData.description, product(), workData.productPublicStatus,
                cover, workData.editPlayId, gif, stripe, fileUrl, zipInfo, dubInfos, emptyList(), sceneParams(),
                workData.productLength, getVersionName(), null)
        return ApiClient.getApiService().saveProduct(param).subscribeOn(Schedulers.io())
                .doOnNext { lastMessage = it.msg }
                .flatMap { UploadProductMapper(this).apply(it).toFlowable(BackpressureStrategy.BUFFER) }
    }

    /**
     * The timestamp is read once, so the form's time field and the signature use the same value.
     */
    private fun uploadForm(file: File): Flowable<BaseResult<UploadResourceResult>> {
        val time = TimeUtils.currentTimeSeconds().toString()
        val body = formBody(time).addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("file"), file)).build()
        return ApiClient.configServiceV2.uploadForm(secretKey(time), body).subscribeOn(Schedulers.io())
                .doOnNext { lastMessage = it.msg }
    }

    /**
     * Every file goes under the same "file" part name; callers read the response items by position
     * in the order the files were added.
     */
    private fun uploadBatch(files: List<File>): Flowable<BaseResult<List<UploadResourceItem>>> {
        val time = TimeUtils.currentTimeSeconds().toString()
        val body = formBody(time)
        files.forEach { body.addFormDataPart("file", it.name, RequestBody.create(MediaType.parse("file"), it)) }
        return ApiClient.configServiceV2.uploadBatchForm(secretKey(time), body.build()).subscribeOn(Schedulers.io())
                .doOnNext { lastMessage = it.msg }
    }

    /**
     * The common form fields of both upload calls. The time passed in must be the same one given
     * to secretKey.
     */
    private fun formBody(time: String) = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file_type", "0")
            .addFormDataPart("userId", getUserId())
            .addFormDataPart("time", time)
            .addFormDataPart("resource_type", "4")

    // request signature: MD5 of salt, time and user id
    private fun secretKey(time: String) = MD5Util.getMD5String("SIGN_SALT_PLACEHOLDER" + time + getUserId())

    /**
     * The script editor's current content as JSON, used both for the upload file and for
     * isValidName.
     */
    private fun scriptJson() = JacksonUtils.shareJacksonUtils().parseObj2Json(scriptEditor.getScriptContent())

    /**
     * Overwrites any earlier file of that name, because the append flag is false.
     */
    private fun writeFile(name: String, text: String): File {
        val file = File(workDir, name)
        FileUtils2.writeFile(text, file.path, false)
        return file
    }

    /**
     * Throws when getDatabase returns null.
     */
    private fun database() = AppDatabase.getDatabase(application)!!

    private inner class RoleListener : RoleEditListener {
        /**
         * Reads the previous actor id from workData.actorResourceMap before that map is refreshed
         * from roleMap. The sprites are swapped first so that value still holds the old id;
         * passing roleMap's values keeps an id that another role still uses.
         */
        override fun onRoleChanged(role: String, resourceInfo: ResourceInfo) {
            swapResource(workData.actorResourceMap?.get(role), resourceInfo.resourceId, ResourceBase.TYPE_0, resourceInfo.defaultFilename, roleMap.values)
            workData.actorResourceMap = HashMap(roleMap)
        }

        /** The role's actor sprites in scene [page] take the place and size set on the advanced panel. */
        override fun onActorSpriteAdded(page: Int, resId: String, scale: Float, locate: Sprite.Locate) {
            // Does nothing when there is no play content. Only sprites inside scene page whose
            // source resolves through roleMap to resId take the new scale and place.
            val sprites = workData.playContent?.sprite ?: return
            val scenes = ProductHelper.computeSpriteIntervals(sprites)
            sprites.filter { it.source != null && ProductHelper.isSpriteInScene(page, scenes, it) && ProductHelper.matchRoleResource(it.source!!, roleMap) == resId }
                    .forEach { it.frameDetail()?.apply { this.scale = scale; this.locate = locate } }
        }

        /** A shot takes the camera's zoom and aim; an actor in it, its place and size. */
        override fun onCameraSpriteAdded(page: Int, cameras: CameraSpriteInfoTemp) {
            // Looks up the sprite by id. A camera background needs a NewShotSprite, and an actor
            // entry needs a GIF or frame sprite; in any other case nothing changes.
            val sprite = workData.playContent?.sprite?.firstOrNull { it.id == cameras.spriteId }
            val actor = cameras.actorSpriteInfoTemp
            if (cameras.isCameraBg) {
                (sprite as? NewShotSprite)?.detail = NewShotSprite.Detail(cameras.cameraScale, cameras.cameraMoveX, cameras.cameraMoveY)
            } else if (actor != null) {
                sprite?.frameDetail()?.apply { scale = actor.scale; locate = actor.locate }
            }
        }

        /**
         * Returns null for sprites that are neither GifSprite nor NewFrameSprite.
         */
        private fun Sprite.frameDetail() = (this as? GifSprite)?.detail ?: (this as? NewFrameSprite)?.detail
    }

    private inner class SceneListener : SceneResourceCallback {
        /**
         * Returns null for an index past the end of the scene list.
         */
        override fun getSceneResourceId(index: Int) = sceneList.getOrNull(index)

        /**
         * Only snapshots sceneList into workData; the resource info is not read here.
         */
        override fun saveSceneResource(index: Int, resourceInfo: ResourceInfo) {
            workData.sceneResource = ArrayList(sceneList)
        }

        override fun saveSceneTable(index: Int, resourceSceneTable: ResourceSceneTable) {
            // As with roles, the old id comes from workData before it is refreshed, and the old id
            // is kept when sceneList still holds it elsewhere.
            swapResource(workData.sceneResource?.getOrNull(index), resourceSceneTable.a_id, ResourceBase.TYPE_1, FileUtils2.getFileName(resourceSceneTable.a_url), sceneList)
            workData.sceneResource = ArrayList(sceneList)
        }
    }

    /**
     * The product's sprites of resource [old] show [new] (of [type], default file [face]) once nothing in
     * [inUse] names [old] any more.
     */
    private fun swapResource(old: String?, new: String, type: Int, face: String?, inUse: Collection<String>) {
        val content = workData.playContent
        // Returns when there is nothing to do: no content, no old id, an unchanged id, or an old
        // id still in use. Otherwise that one id is replaced across the content and the paths are
        // fixed afterwards.
        if (content == null || old == null || old == new || old in inUse) return
        ProductJsonFilterManager.getInstance().replaceResourceIds(content, hashMapOf(old to ResourceChange(old, new, type, true, face.orEmpty())),
                sceneEditor, roleEditor).fixContentPaths()
    }

    /** The product's lines in play order. */
    private inner class Timeline : TimeLineController {
        override val items: List<TimeLineItem>?
            get() = workData.timeLines
        override val title: String?
            get() = workData.title

        override fun setTitle(title: String) {
            workData.title = title
        }

        override var isVisible = true
        override var isLocked = false

        /**
         * Each edit copies the list and assigns it back. The index is clamped, so inserting at 10
         * into three items appends at 3 and a negative index inserts at 0.
         */
        override fun insertItem(item: TimeLineItem, index: Int) {
            val list = workData.timeLines?.toMutableList() ?: ArrayList()
            list.add(index.coerceIn(0, list.size), item)
            workData.timeLines = list
        }

        override fun insertViewItem(tlvi: TimeLineViewItem?, index: Int) {
            if (tlvi == null) return
            // The scene comes from the item now at index, else from the last item, else 0. With
            // items in scenes [0, 0, 1], inserting at 5 uses scene 1.
            val scene = workData.timeLines?.getOrNull(index)?.sceneIndex ?: workData.timeLines?.lastOrNull()?.sceneIndex ?: 0
            insertItem(TimeLineItem(tlvi.startTime, tlvi.duration, tlvi.content, scene, tlvi.role, tlvi.contentType, tlvi.soundFile, null), index)
        }

        override fun removeItem(tlvi: TimeLineItem?, index: Int) {
            val list = workData.timeLines?.toMutableList() ?: return
            // The item is first removed by value; when that fails or tlvi is null, it is removed
            // by index. The list is reassigned only when something was removed.
            if (tlvi != null && list.remove(tlvi) || index in list.indices && list.removeAt(index) != null) {
                workData.timeLines = list
            }
        }

        override fun updateItem(tlvi: TimeLineViewItem, index: Int) {
            val list = workData.timeLines?.toMutableList() ?: return
            val old = list.getOrNull(index) ?: return
            // Only the timing, text and sound are updated; the scene, role and other fields of the
            // old item are kept.
            list[index] = old.copy(startTime = tlvi.startTime, duration = tlvi.duration, content = tlvi.content, soundFile = tlvi.soundFile)
            workData.timeLines = list
        }
    }

    companion object {
        /**
         * Looks the work up in WorkCompound.instances, where release removes it.
         */
        @JvmStatic
        fun getInstance(workId: Long): WorkCompound? = WorkCompound.instances[workId]

        @JvmStatic
        fun createForWork(application: Application, workId: Long): Observable<WorkCompound> =
                open(CreateWorkByIdEmitter(application, workId))

        @JvmStatic
        fun createFromPaths(application: Application, productPath: String, scriptPath: String): Observable<WorkCompound> =
                open(CreateWorkEmitter(application, productPath, scriptPath))

        @JvmStatic
        fun createFromScript(application: Application, scriptPath: String): Observable<WorkCompound> =
                open(CreateScriptWorkEmitter(application, scriptPath))

        @JvmStatic
        fun create2(application: Application): Observable<WorkCompound> = open(CreateEmptyWorkEmitter(application))

        /**
         * The emitter runs on an io thread and the work is delivered on the main thread.
         */
        private fun open(emitter: ObservableOnSubscribe<WorkCompound>) =
                Observable.create(emitter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        internal fun newWork(application: Application, scriptPath: String?): WorkCompound {
            // With no script path, the work starts from an empty ScriptContent with no actors and
            // no scenes. Actor and scene entries keep only their ids.
            val info = scriptPath?.let { JacksonUtils.shareJacksonUtils().parseJson2Obj(FileUtils2.readFile(it), LocalScriptInfo::class.java) }
            val data = emptyWork(info?.scriptContents ?: ScriptContent())
            data.editScriptId = info?.editScriptId
            data.actorResourceMap = info?.playerResourceMap?.mapValues { it.value.id }
            data.sceneResource = info?.sceneResource?.map { it.id }
            return insert(application, data)
        }

        /**
         * Builds a new row from a product file and its script file. editPlayId is taken from the
         * product's id only when change is true, and the scenes come from the product, not from
         * the script file.
         */
        internal fun changeWork(application: Application, productPath: String, scriptPath: String, change: Boolean): WorkCompound {
            val json = JacksonUtils.shareJacksonUtils()
            val detail = json.parseJson2Obj(FileUtils2.readFile(productPath), ProductDetail::class.java)
            val info = json.parseJson2Obj(FileUtils2.readFile(scriptPath), LocalScriptInfo::class.java)
            val data = emptyWork(info?.scriptContents ?: ScriptContent())
            data.scriptId = detail?.scriptId
            data.scriptTitle = detail?.scriptTitle ?: data.scriptTitle
            data.title = detail?.title ?: ""
            data.description = detail?.description
            if (change) data.editPlayId = detail?.id
            data.playContent = detail?.playContents?.playContent
            data.timeLines = detail?.playContents?.timeline
            data.roleSpriteItems = detail?.playContents?.actors
            data.sceneSpriteItems = detail?.playContents?.scenes
            data.productLength = detail?.length ?: 0
            data.actorResourceMap = info?.playerResourceMap?.mapValues { it.value.id }
            data.sceneResource = (detail?.sceneResource ?: emptyList()).map { it.id }
            return insert(application, data)
        }

        /**
         * Wraps the stored row without inserting it. A missing row throws IllegalStateException.
         */
        internal fun loadWork(application: Application, workId: Long): WorkCompound {
            val data = AppDatabase.getDatabase(application)!!.workDao().getWorkById(workId)
                    ?: throw IllegalStateException("no work $workId")
            return WorkCompound2(application, data)
        }

        /**
         * A positional WorkData with status STATUS_IDLE, both public flags set, empty role and
         * scene collections, the current user and time, and the script's title or "" as the script
         * title.
         */
        private fun emptyWork(script: ScriptContent) = WorkData(null, null, null, null, "", null, script, null,
                WorkData.STATUS_IDLE, WorkData.PUBLIC_PUBLIC, WorkData.PRODUCT_PUBLIC, System.currentTimeMillis(),
                null, null, null, null, HashMap(), ArrayList(), null, null, null, null, 0, null,
                script.title ?: "", 0, getUserId(), null, null, 0)

        private fun insert(application: Application, data: WorkData): WorkCompound {
            // The id returned by the insert is assigned before the instance is built, because
            // workDir, isInitialized and the upload file names all read rowId.
            data.rowId = AppDatabase.getDatabase(application)!!.workDao().insertWork(data)
            return WorkCompound2(application, data)
        }
    }
}

/** A new, empty work. */
fun WorkCompound(application: Application): WorkCompound = WorkCompound2.newWork(application, null)

/** A new work from a script file (LocalScriptInfo JSON). */
fun WorkCompound(application: Application, scriptPath: String): WorkCompound = WorkCompound2.newWork(application, scriptPath)

/** The stored work with this row id. */
fun WorkCompound(application: Application, workId: Long): WorkCompound = WorkCompound2.loadWork(application, workId)

/** A new work from a product file (ProductDetail JSON) and its script file. */
fun WorkCompound(application: Application, productPath: String, scriptPath: String, change: Boolean): WorkCompound =
        WorkCompound2.changeWork(application, productPath, scriptPath, change)

/**
 * Private shorthands for WorkData fields, used by the upload handlers.
 */
private fun WorkData.workId() = rowId

private fun WorkData.timeLines() = timeLines

private fun WorkData.playContent() = playContent

private fun WorkData.updateScriptId(id: String) {
    scriptId = id
}

/**
 * Sets the row's status field; UploadScriptHandler passes 0 after the script is stored.
 */
private fun WorkData.updateState(state: Int) {
    status = state
}
