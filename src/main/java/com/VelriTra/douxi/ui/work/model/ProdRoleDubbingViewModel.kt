/*
 * Lets the user dub, re-pitch or clear each line of one role, and runs bulk text-to-speech dubbing
 * over every role in the work. loadRole fills itemList with copies of the role's lines. dubItem
 * stores a recording either directly or after a native pitch and tempo change, and updateItem
 * writes each result back into workCompound.audio. startDubbing queues lines and fetches a server
 * config; dubNext then synthesizes one line at a time, each success starting the next, and
 * applyAdjustments converts the results while onReady counts pendingCount down to onAllDubbed.
 * currentItem, tempMp3Path and pendingCount hold one bulk run's state, so runs are not meant to
 * overlap.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.media.MediaPlayer
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.other.SystemConfigInfo
import com.VelriTra.douxi.core.product.SoundFileItem
import com.VelriTra.douxi.core.product.TimeLineItem
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.core.work.audio.AudioTimeLine
import com.VelriTra.douxi.core.work.audio.AutoDubConfigByIdsResult
import com.VelriTra.douxi.core.work.audio.AutoDubConfigParam
import com.VelriTra.douxi.core.work.filter.ProductJsonFilterHelper
import com.VelriTra.douxi.ui.helper.AppHelper
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.helper.TtsDubber
import com.VelriTra.douxi.ui.helper.WavNameHelper
import com.VelriTra.douxi.ui.work.event.KindEvent
import com.VelriTra.douxi.utils.ToastHelper
import com.av.record.FileName
import com.av.record.NativeChangeSound
import com.eightbitlab.rxbus.Bus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.LinkedBlockingQueue
import com.VelriTra.douxi.utils.EmojiFilter

/**
 * Role dubbing — bulk auto-dub or manual adjust for each entry belonging to a given role.
 */
class ProdRoleDubbingViewModel(context: Application) : BaseWorkViewModel(context) {
    /**
     * Set by loadRole and read by dubItem, so loadRole must run first or dubItem throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var roleName: String
    /**
     * Holds copies made by copyItem, so edits here reach the audio model only through addEffect.
     */
    val itemList: ObservableArrayList<AudioTimeLine> = ObservableArrayList()
    val itemLiveData: SingleLiveEvent<AudioTimeLine> = SingleLiveEvent<AudioTimeLine>()
    /**
     * Lines waiting for synthesis: filled by startDubbing and drained one entry per success by
     * dubNext.
     */
    private val pendingQueue = LinkedBlockingQueue<AudioTimeLine>()


    /**
     * The last recording handed to dubItem; changeSound reads both fields instead of taking them
     * as parameters.
     */
    private var currentMp3File: String? = null
    private var duration = 0
    /**
     * Created on the first loaded config and reused by later runs.
     */
    private var dubbingHelper: TtsDubber? = null


    /**
     * Carries the STATE_ constants from the companion object.
     */
    val statusLiveData: SingleLiveEvent<Int> = SingleLiveEvent<Int>()
    val customRoleLiveData: SingleLiveEvent<Boolean> = SingleLiveEvent<Boolean>()

    /**
     * Output file of the synthesis in flight, read back in onSuccess to measure and store it.
     */
    private var tempMp3Path: String? = null
    private var currentItem: AudioTimeLine? = null
    /**
     * Number of WAV conversions still outstanding; onReady decrements it.
     */
    private var pendingCount = 0
    /**
     * Set when startDubbing skips a role, so the finished run can still show the unsupported-role
     * hint.
     */
    private var hasCustomRole = false



    fun loadRole(role: String) {
        roleName = role
        itemList.clear()
        val items: MutableList<AudioTimeLine> = workCompound.audio.getEffectsByName(role)
        for (item in items) {
            itemList.add(copyItem(item))
        }

        // Throws IndexOutOfBoundsException when the role has no lines.
        itemLiveData.setValue(itemList.get(0))
    }

    /**
     * spriteIds and sceneIndex are not constructor parameters, so they are assigned after
     * construction.
     */
    private fun copyItem(b: AudioTimeLine): AudioTimeLine {
        val item=AudioTimeLine(b.oldPosition,
            TimeLineItem(
                b.timelineItem.startTime,
                b.timelineItem.duration,
                b.timelineItem.content,
                0,
                b.timelineItem.role,
                b.timelineItem.contentType,
                b.timelineItem.soundFile,
                b.timelineItem.actorID
            )
        )
        item.timelineItem.spriteIds=b.timelineItem.spriteIds
        item.timelineItem.sceneIndex=b.timelineItem.sceneIndex
        return item
    }

    /**
     * Only index i is touched; an index outside itemList leaves everything unchanged.
     */
    fun dubItem(i: Int, mp3File: String, duration: Int) {
        val itemCount = itemList.size

        for (j in 0 until itemCount) {
            val currentItem = itemList[j]
            if (j == i) {
                val voice =
                    ProductHelper.findOwnDubbing(roleName, workCompound.audio)
                var pitch=0.0
                var speed=1.0
                if (voice != null) {
                    speed = voice.timelineItem?.soundFile?.tempo ?: 1.0
                    pitch = voice.timelineItem?.soundFile?.pitch ?: 0.0
                }
                // When the helper returns true the recording is stored as is; otherwise it goes
                // through changeSound, which therefore always receives false for this flag.
                var hasUnchangedChanged=WavNameHelper.isIdentityTransform(speed,pitch)
                if (currentItem.timelineItem.soundFile == null) {
                    currentItem.timelineItem.soundFile = SoundFileItem("", "", 0.0, 1.0, 0)
                }
                currentItem.timelineItem.soundFile?.duration = duration
                currentItem.timelineItem.soundFile?.pitch = pitch
                currentItem.timelineItem.soundFile?.tempo = speed
                currentItem.timelineItem.soundFile?.dubbiBy=UserPrefs.getUserId()
                // Stored in fields because changeSound reads the path and duration from here.
                currentMp3File=mp3File
                this.duration=duration
                if(!hasUnchangedChanged){
                    changeSound(i,speed,pitch,hasUnchangedChanged)
                }else {
                    updateItem(currentItem, duration, mp3File)
                }
                break
            }
        }
    }
    /**
     * Converts the WAV counterpart of currentMp3File; when toWavPath returns null nothing is
     * converted and no callback ever fires.
     */
    private fun changeSound(i: Int, speed: Double, pitch: Double, hasUnchangedChanged: Boolean) {
        val paths = ArrayList<FileName>()
        val mp3File = currentMp3File!!
        // Captured locally so a later dubItem call that overwrites the fields cannot redirect this
        // conversion's result.
        val startDuration = duration
        val target = itemList[i]
        val waveFilePath = WavNameHelper.toWavPath(mp3File)
        if (waveFilePath != null) {
            paths.add(FileName(waveFilePath))
        }
        if (paths.size > 0) {
            val nativeChangeSound = NativeChangeSound()
            val resultCallBack =
                NativeChangeSound.ChangeSoundResultCallBack { success, outputDuration, outputPath ->
                    launch(UI) {
                        // The callback is moved onto the UI dispatcher before touching itemList
                        // and the editor. The line, mp3 path and duration are the ones captured when
                        // the conversion started, so a tab switch meanwhile can't move the sound.
                        synchronized(this@ProdRoleDubbingViewModel) {
                            if (success) {
                                val mp3Path2 = WavNameHelper.toChangedName(
                                    hasUnchangedChanged,
                                    mp3File
                                )

                                // At tempo 1.0 the length is unchanged and the recorded duration
                                // is kept; at, say, tempo 1.25 on a 4000 ms clip the duration
                                // reported by the native call is used.
                                val duration2 =
                                    if (speed == 1.0) startDuration else outputDuration.toInt()
                                val itemCount = itemList.size
                                // Calls updateItem only when j reaches i, so the update is skipped
                                // if itemList has shrunk below i + 1 since the conversion started.
                                run {
                                    var j = 0
                                    while (j < itemCount) {
                                        if (j == i) {
                                            updateItem(target, duration2, mp3Path2)
                                        }
                                        if (j == itemCount - 1) {
                                            break
                                        }
                                        j++
                                    }
                                }
                            } else {
                                ToastHelper.getInstance(
                                    getApplication<Application>()
                                )
                                    .showResId(R.string.dx_product_adjust_tone_failed_hint)
                            }
                        }
                    }
                }
            nativeChangeSound.changeSound(
                resultCallBack,
                paths.toTypedArray<FileName>(),
                pitch,
                speed
            )
        }

    }

    /**
     * Writes the duration onto the timeline item and the path onto its sound file, then pushes the
     * line into the audio model. When soundFile is null, the path is not written.
     */
    private fun updateItem(
        currentItem: AudioTimeLine,
        duration: Int,
        mp3File: String
    ,isFromDub:Boolean=false) {
        currentItem.timelineItem.duration = duration
        currentItem.timelineItem.soundFile?.mp3File = mp3File
        workCompound.audio.addEffect(currentItem)
        // Manual edits post KindEvent(2) per line; auto dubbing passes true and sends none.
        if(!isFromDub){
            Bus.send(KindEvent(2))
        }

    }

    /**
     * Removes the line's sound and falls back to a duration derived from its text, 2000 ms for
     * expression-only content.
     */
    fun clearSound(i: Int) {
        val itemCount = itemList.size

        for (j in 0 until itemCount) {
            val currentItem = itemList[j]
            if (j == i) {
                currentItem.timelineItem.soundFile = null
                if(ProductJsonFilterHelper.isOnlyExpression(currentItem.timelineItem.content)){
                    currentItem.timelineItem.duration=2000
                }else {
                    currentItem.timelineItem.duration=ProductJsonFilterHelper.getAdjustedWeight(
                        currentItem.timelineItem.content
                    )
                }

                // addEffect is the only step that carries the cleared line back into the audio
                // model.
                workCompound.audio.addEffect(currentItem)
                break
            }
        }
    }

    /**
     * Gathers every dubbable line from all roles, then asks the server for a dubbing config before
     * any synthesis starts.
     */
    fun startDubbing() {
        hasCustomRole = false
        pendingQueue.clear()
        for (effect in workCompound.audio.getSegments()) {

            // Roles whose id contains "OCM" are skipped entirely and only recorded in
            // hasCustomRole.
            if(workCompound.dataStore.getRoleId(effect.role).contains("OCM")){
                hasCustomRole=true
                continue
            }
            val items: MutableList<AudioTimeLine> = workCompound.audio.getEffectsByName(effect.role)
            for (timelineItem in items) {
                var speakItem = copyItem(timelineItem)

                // Bracketed spans are removed first; lines left empty or made only of emoji are
                // not queued.
                var content = stripBrackets(speakItem.timelineItem.content)
                val isAllEmoji = EmojiFilter.isAllEmoji(content)
                if (content.isNotEmpty() && !isAllEmoji) {
                    speakItem.timelineItem.content=content
                    // actorID tells the synthesizer which voice to use; roles missing from the
                    // resource map get NO_ACTOR_ID.
                    speakItem.timelineItem.actorID = findActorId(effect.role)
                    pendingQueue.offer(speakItem)
                }
            }
        }
        // An empty queue ends the run with STATE_EMPTY, and the toast tells apart "only custom
        // roles" from "nothing to say".
        if (pendingQueue.size === 0) {
            if (hasCustomRole) {
                ToastHelper.getInstance(getApplication<Application>())
                    .showResId(R.string.dx_auto_dubbing_not_support_custom_role_hint)
            } else {
                ToastHelper.getInstance(getApplication<Application>())
                    .showResId(R.string.dx_auto_dubbing_no_content_hint)
            }
            statusLiveData.setValue(STATE_EMPTY)
            return
        }

        // STATE_IDLE is posted before the config request to mark a started run.
        statusLiveData.setValue(STATE_IDLE)


        // Without a script id no config is requested and the run fails immediately.
        if (!workCompound.workData.scriptId.isNullOrEmpty()) {

            val param = this.buildConfigParam()

            // Code 0 with data starts synthesis, code 2 is shown as a timeout, and any other code
            // or a network error ends the run with STATE_FAILED.
            ApiClient.getApiService().postAutoDubConfig(param)
                .wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    if (result.code == 0 && result.data != null) {
                        this.onConfigLoaded(result.data!!)
                    } else if (result.code == 2) {
                        ToastHelper.getInstance(getApplication<Application>())
                            .showResId(R.string.dx_auto_dubbing_time_out)
                        statusLiveData.setValue(STATE_FAILED)
                    } else {
                        ToastHelper.getInstance(getApplication<Application>())
                            .showResId(R.string.dx_get_auto_dubing_config_failed)
                        statusLiveData.setValue(STATE_FAILED)
                    }
                }, Consumer { error ->
                    ToastHelper.getInstance(getApplication<Application>())
                        .showResId(R.string.dx_get_auto_dubing_config_failed)
                    statusLiveData.setValue(STATE_FAILED)
                })
        } else {
            ToastHelper.getInstance(getApplication<Application>())
                .showResId(R.string.dx_script_not_load_auto_dubbing_failed)
            statusLiveData.setValue(STATE_FAILED)
        }
    }

    /**
     * Sends the resource ids of all mapped roles; an empty map becomes the single id "-1", so the
     * list sent is never empty.
     */
    private fun buildConfigParam(): AutoDubConfigParam {
        val actors: Map<String, ResourceInfo> = workCompound.dataStore.getRoleResourceMap()
        val actorIds: MutableList<String?> = ArrayList<String?>()
        for (actorId in actors.entries) {
            actorIds.add(actorId.value.resourceId)
        }
        if (actorIds.isEmpty()) {
            actorIds.add(NO_ACTOR_ID)
        }
        return AutoDubConfigParam(
            getUserId(),
            actorIds as List<String>
        )
    }

    /**
     * Removes the first bracket span found, together with every case-insensitive repeat of it,
     * then recurses: "[smile]Hi[wave]" becomes "Hi[wave]" and then "Hi". In "a]b[c]" the first ']'
     * comes before '[', so the string is returned unchanged.
     */
    private fun stripBrackets(s: String): String {
        val ls = s.indexOf('[')
        val le = s.indexOf(']')
        if (ls >= 0 && le >= 0 && ls < le) {
            val op = s.substring(ls, le + 1)
            return stripBrackets(s.replace(op, "", true))
        }
        return s
    }

    /**
     * Linear search of the role-to-resource map by role name, returning NO_ACTOR_ID when the role
     * is not mapped.
     */
    private fun findActorId(s: String): String {
        val actors: Map<String, ResourceInfo> = workCompound.dataStore.getRoleResourceMap()
        for (actor in actors.entries) {
            val k: String = actor.key
            if (k == s) {
                return actor.value.resourceId
            }
        }
        return NO_ACTOR_ID
    }

    /**
     * The callback is registered only once; later runs just replace the config on the existing
     * helper before starting the queue.
     */
    private fun onConfigLoaded(config: AutoDubConfigByIdsResult) {
        if (dubbingHelper == null) {
            dubbingHelper = TtsDubber.getInstance()
            dubbingHelper!!.setConfig(config)
            dubbingHelper!!.setCallback(object : TtsDubber.DubCallback {
                override fun onSuccess() {
                    launch(UI) {
                    val currentItem = currentItem
                    if (currentItem!!.timelineItem.soundFile == null) {
                        currentItem.timelineItem.soundFile =
                            SoundFileItem("", "", 0.0, 1.0, 0)
                    }
                    // Measured length plus 400 ms: a 2600 ms clip is stored as 3000.
                    val duration = readDuration(tempMp3Path!!) + 400
                    currentItem!!.timelineItem.soundFile?.duration = duration
                    currentItem!!.timelineItem.soundFile?.pitch =
                        dubbingHelper!!.getPitchRate(currentItem!!.timelineItem.role).toDouble()
                    currentItem!!.timelineItem.soundFile?.tempo =
                        dubbingHelper!!.getSpeechRate(currentItem!!.timelineItem.role).toDouble()
                    // applyAdjustments picks out the lines marked "2" to convert.
                    currentItem!!.timelineItem.soundFile?.dubbiBy = "2"
                    updateItem(currentItem!!, duration, tempMp3Path!!, true)
                    // Starting the next line only after a success keeps one synthesis in flight,
                    // so currentItem and tempMp3Path stay valid.
                    dubNext()
                    }
                }

                override fun onReady() {
                    // Called once per finished conversion; the call that brings the count to zero
                    // triggers onAllDubbed.
                    pendingCount--
                    if (pendingCount === 0) {
                        onAllDubbed()
                    }
                }

                // The queue is not advanced on failure, so the remaining lines stay pending and
                // the run stops.
                override fun onFailure() {
                    launch(UI) {
                        ToastHelper.getInstance(getApplication<Application>())
                            .showResId(R.string.dx_get_auto_dubing_config_failed)
                        statusLiveData.setValue(STATE_FAILED)
                    }
                }
            })
        } else {
            dubbingHelper!!.setConfig(config)
        }
        this.dubNext()
    }

    private fun dubNext() {
        // poll returns null once the queue is empty, which hands over to the conversion phase.
        currentItem = pendingQueue.poll()
        if (currentItem != null) {
            // Named by the current millisecond time, so each line gets its own cache file.
            tempMp3Path = Paths.AUDIO_CACHE_DIR + System.currentTimeMillis() + ".mp3"
            FileUtils2.createFile(tempMp3Path)
            dubbingHelper!!.synthesize(
                currentItem!!.timelineItem.actorID,
                currentItem!!.timelineItem.content,
                tempMp3Path
            )
        } else {
            applyAdjustments()
        }
    }

    /**
     * Returns the length in milliseconds; the player is released even when prepare throws, and the
     * exception still propagates.
     */
    private fun readDuration(filePath: String): Int {
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(filePath)
            mediaPlayer.prepare()
            return mediaPlayer.duration
        } finally {
            mediaPlayer.release()
        }
    }

    private fun applyAdjustments() {
        // Keyed by mp3 path, so a file shared by several lines is converted once; LinkedHashMap
        // keeps scan order.
        val volumeMap: MutableMap<String?, Int?> = LinkedHashMap<String?, Int?>()
        for (effect in workCompound.audio.getSegments()) {
            for (timelineItem in workCompound.audio.getEffectsByName(effect.role)) {
                // "2" marks lines filled in by auto dubbing
                if (timelineItem.timelineItem.soundFile != null && timelineItem.timelineItem.soundFile!!.dubbiBy == "2") {
                    // Scans the whole model, so lines auto-dubbed in earlier runs are converted
                    // again too.
                    volumeMap.put(
                        timelineItem.timelineItem.soundFile!!.mp3File,
                        dubbingHelper!!.getVolume2(timelineItem.timelineItem.role)
                    )
                }
            }
        }
        // Set before any conversion starts so the onReady countdown can reach zero only after
        // every entry has finished.
        pendingCount = volumeMap.size
        if (!volumeMap.isEmpty()) {
            for (entry in volumeMap.entries) {
                dubbingHelper!!.convertToWav(entry.key!!, entry.value!!)
            }
        } else {
            onAllDubbed()
        }
    }

    private fun onAllDubbed() {
        // Posted to the UI dispatcher because onReady may call it from the helper's callback
        // thread.
        launch(UI) {
            statusLiveData.setValue(STATE_DONE)
            if (hasCustomRole) {
                ToastHelper.getInstance(getApplication<Application>())
                    .showResId(R.string.dx_auto_dubbing_not_support_custom_role_hint)
            }
        }
    }

    /**
     * Posts true only when the request returns code 0 and autoVoiceSwitch equals 1; any other
     * code, missing data or error posts false.
     */
    fun refreshCustomRoleFlag() {
        AppHelper.fetchSystemVersion().subscribe(Consumer<BaseResult<SystemConfigInfo>> { result ->
            if (result.code == 0) {
                val data = result.data
                customRoleLiveData.setValue(
                    data != null && data.autoVoiceSwitch != null
                            && data.autoVoiceSwitch == 1
                )
            } else {
                customRoleLiveData.setValue(false)
            }
        }, Consumer<Throwable> {
            customRoleLiveData.setValue(false)
        })
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_DONE = 1
        const val STATE_FAILED = 2
        const val STATE_EMPTY = 3

        /**
         * Sent in place of a real resource id when a role has no mapped actor or no actors exist
         * at all.
         */
        const val NO_ACTOR_ID: String = "-1"
    }
}
