/*
 * Shared helpers for the work editor that read and rewrite a WorkData, its PlayContent and
 * timeline items in place, and hold no state of their own. The audio list is rebuilt in one
 * pattern: items made from timeline sound files come first, then the existing type 0 and type 2
 * items, so the editors reading that list see timeline audio ahead of the rest. Sprite helpers
 * turn sprite start times into scene lengths and test which scene a sprite falls in, and
 * buildActorSprites uses both. File work (bitmap saving, play-file decryption, sound-zip download
 * and unzip, database delete) is wrapped in Flowables that subscribe on the io scheduler and
 * deliver on the main thread. Timelines and audio must be current before the rebuild helpers run,
 * since each one recomputes its result from them.
 */
package com.VelriTra.douxi.ui.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.text.TextUtils
import com.VelriTra.base.http.download.DownloadManager
import com.VelriTra.base.http.download.DownloadStatus
import com.VelriTra.base.utils.AesUtils
import com.VelriTra.base.utils.CompressionUtils
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.ImageUtils2
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.BaseApp
import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.config.AppKeys
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.product.ActorSpriteInfo
import com.VelriTra.douxi.core.product.PlayContentActor
import com.VelriTra.douxi.core.product.Product
import com.VelriTra.douxi.core.product.SceneRelateItem
import com.VelriTra.douxi.core.product.TimeLineItem
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.core.work.WorkData
import com.VelriTra.douxi.core.work.audio.AudioEditor
import com.VelriTra.douxi.core.work.audio.AudioItem
import com.VelriTra.douxi.core.work.audio.AudioTimeLine
import com.VelriTra.douxi.core.work.editor.TimeLineController
import com.VelriTra.douxi.core.work.product.GifSprite
import com.VelriTra.douxi.core.work.product.NewFrameSprite
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.work.product.Sprite
import com.VelriTra.douxi.core.work.script.DialogType
import com.VelriTra.douxi.core.work.script.ScriptScene
import com.VelriTra.douxi.ui.work.callback.AudioConvertCallback
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.av.audio.AudioResample
import com.av.record.AudioFileMsg
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Stateless singleton; every method works only on its arguments and on shared app singletons such
 * as BaseApp, UserPrefs and DownloadManager.
 */
internal object ProductHelper {

    /**
     * Nothing runs until subscription; the just(true) value only triggers the map, which saves at
     * quality 100 on io and emits the save result on the main thread.
     */
    fun saveBitmapAsync(resource: Bitmap, stripePath: String): Flowable<Boolean> {
        return Flowable.just(true)
            .subscribeOn(Schedulers.io())
            .map { ImageUtils2.saveBitmap(resource, stripePath, 100) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Copies the image into a douxi folder under the storage root, keeping its file name. On
     * success it asks the media scanner to index the copy as image/jpeg and emits true. A failed
     * copy or any exception emits false, so this step never reaches the subscriber as an error.
     */
    fun copyImageToGallery(context: Context, fileName: String, stripePath: String): Flowable<Boolean> {
        return Flowable.just(true)
            .subscribeOn(Schedulers.io())
            .map {
                try {
                    val photoPath = FileUtils2.getStorageRoot() + "/douxi/" + FileUtils2.getFileName(stripePath)
                    val res = FileUtils2.copyFile(stripePath, photoPath)
                    if (res) {
                        // The scan result callback is empty, so true is emitted before the scanner
                        // has finished.
                        MediaScannerConnection.scanFile(
                            context,
                            arrayOf(photoPath),
                            arrayOf("image/jpeg")
                        ) { _, _ -> }
                        return@map true
                    }
                } catch (ignore: Exception) {
                }
                return@map false
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * For a certain product, calculate the total duration.
     * @param data Data source
     */
    fun getTotalDuration(data: Product): Int {
        // Adds up every timeline item's duration; a null or empty timeline gives 0, and the Int
        // sum wraps on overflow.
        return data.timeline?.sumBy { it.duration } ?: 0
    }

    /**
     * For a certain product, calculate the total duration.
     * @param productEditor Data source
     */
    fun getTotalDuration(productEditor: TimeLineController): Int {
        // Same sum over the controller's items, with 0 for a null list.
        return productEditor.items?.sumBy { it.duration } ?: 0
    }

    /**
     * Returns the end time of the type 2 sprite with the latest start_time. Because the test is
     * >=, a later sprite with an equal start replaces an earlier one. Example: type 2 sprites
     * starting at 0 and 5000 with durations 5000 and 3000 give 5000 + 3000 = 8000; no type 2
     * sprite gives 0.
     */
    fun getSpriteEndTime(placContent: PlayContent): Int {
        var lastPhotoStartTime = 0
        var lastPhotoDuration = 0
        placContent.sprite?.forEach { item ->
            if (item.type == 2) {
                if (item.start_time >= lastPhotoStartTime) {
                    lastPhotoStartTime = item.start_time
                    lastPhotoDuration = item.duration
                }
            }
        }
        return lastPhotoStartTime + lastPhotoDuration
    }

    /**
     * The loop does not stop at a match, so the last sprite with this id wins. A missing id or a
     * null product returns 0, the same value as a sprite that starts at 0.
     */
    fun getSpriteStartTime(product: PlayContent?, spriteID: Int): Int {
        var startTime = 0
        product?.sprite?.forEach { sprite ->
            if (sprite.id == spriteID) {
                startTime = sprite.start_time
            }
        }
        return startTime
    }

    /**
     * Reads the whole file and AES-decrypts it with the app secret. Only IOException is caught and
     * turned into an empty string; anything else thrown here reaches the caller.
     */
    private fun decryptText(filePath: String): String {
        return try {
            AesUtils.decrypt(FileUtils2.readBytes(filePath), AppKeys.appSecret)
        } catch (ex: IOException) {
            // 解密文件失败
            ""
        }
    }

    /**
     * Builds a placeholder ResourceInfo with id "-1" in which resID fills both the fifth and the
     * sixth argument; every other value is fixed.
     */
    fun createResourceInfo(resID: String?): ResourceInfo {
        return ResourceInfo(
            "-1",
            1,
            null,
            null,
            resID,
            resID,
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            480,
            70,
            "",
            null
        )
    }

    /**
     * Like createResourceInfo, resID appears twice, and the user id is read from getUserId() each
     * time this runs.
     */
    fun createSceneTable(resID: String?): ResourceSceneTable {
        return ResourceSceneTable(
            "-1", null, null, null, null,
            null, 0, 1, "0", null, resID,
            null, null, 1, getUserId(), 480, 70, null, resID, null, 0, null
        )
    }

    /**
     * Collects the distinct sources of type 2 sprites whose file name starts with "photo", in
     * first-seen order. The contains check makes this quadratic in the sprite count.
     */
    fun getPhotoSources(placContent: PlayContent): List<String> {
        val list = mutableListOf<String>()

        placContent.sprite?.forEach { item ->
            val photoName = FileUtils2.getFileName(item.source)
            if (item.type == 2) {
                if (photoName.startsWith("photo") && !list.contains(item.source)) {
                    list.add(item.source!!)
                }
            }
        }

        return list
    }

    /**
     * The previous timeline-derived entries and any type other than 0 or 2 are dropped. The result
     * is fresh timeline audio followed by the existing type 0 and type 2 items in their old order.
     */
    fun rebuildAudioList(workData: WorkData) {
        val audioItems = buildTimelineAudio(workData).toMutableList()
        val bgmList = getBgmAudio(workData)
        if (bgmList.isNotEmpty()) {
            audioItems.addAll(bgmList)
        }
        // A null playContent means nothing is stored.
        workData.playContent?.audio = audioItems
    }

    fun updateActorsForCurrentUser(workData: WorkData) {
        updateActors(workData, false, "")
    }

    /**
     * Builds one actor per role, mapping the role to a list of who dubbed it. A line whose sound
     * file has dubbiBy "2" is credited to the AI hint string; any other dubbed line is credited to
     * user. That is oldDirectorName when isDirect is true, otherwise the current nickname.
     * mutableMapOf keeps insertion order, so actors appear in the order their roles first occur in
     * the timeline.
     */
    fun updateActors(workData: WorkData, isDirect: Boolean, oldDirectorName: String) {
        val actorList = mutableListOf<PlayContentActor>()
        val roleMap = mutableMapOf<String, String>()
        val aiDubbingHint = BaseApp.getAppContext().getString(R.string.dx_dubbing_by_ai)
        val user = if (isDirect) oldDirectorName else UserPrefs.getNickName()
        // build actor list
        workData.timeLines?.forEach { item ->
            val soundFile = item.soundFile
            if (soundFile != null) {
                val itemRole = item.role
                if (!itemRole.isNullOrEmpty()) {
                    // append names of roles
                    val modelName =
                        if (soundFile.dubbiBy == "2") aiDubbingHint else user
                    // contains is a substring test, so a name that is part of one already listed
                    // is not added again. Example: a role dubbed by U and then by AI becomes "U、"
                    // followed by the AI hint.
                    if (!roleMap[item.role!!].isNullOrEmpty()) {
                        if (!roleMap[item.role!!]!!.contains(modelName)) {
                            roleMap[item.role!!] = roleMap[item.role!!] + "、" + modelName
                        }
                    } else {
                        roleMap[item.role!!] = modelName
                    }
                }
            } else {
                // A role with no sound file is still registered with an empty name, unless an
                // earlier line already added it.
                if (!item.role.isNullOrEmpty() && roleMap[item.role!!] == null) {
                    roleMap[item.role!!] = ""
                }
            }
        }
        roleMap.forEach { entry ->
            if (entry.key == BaseApp.getAppContext().getString(R.string.yf_aside)) {
                if (entry.value.trim().isEmpty()) {
                    return@forEach
                }
            }
            actorList.add(
                PlayContentActor(entry.key, entry.value)
            )
        }
        workData.playContent?.actors = actorList
    }

    /**
     * Converts the items returned by getAllAudio, which are only type 0, into AudioFileMsg values,
     * copying duration, start time and source unchanged.
     */
    fun toAudioFileMsgs(workData: WorkData): Array<AudioFileMsg> {
        val list = mutableListOf<AudioFileMsg>()

        getAllAudio(workData).forEach { item ->
            val msg = AudioFileMsg()
            msg.duration = item.duration
            msg.startTime = item.start_time
            msg.filepath = item.source
            list.add(msg)
        }

        return list.toTypedArray()
    }

    fun getAllAudio(workData: WorkData): ArrayList<AudioItem> {
        // Only type 0 is selected here; type 2 items need getAudioByType or getBgmAudio.
        return getAudioByType(workData, 0)
    }

    /**
     * Exact match on type. The result is a new list, so adding or removing entries leaves
     * playContent.audio alone, but the items inside are shared.
     */
    fun getAudioByType(workData: WorkData, type: Int): ArrayList<AudioItem> {
        val list = mutableListOf<AudioItem>()

        workData.playContent?.audio?.forEach { item ->
            if (item.type == type) {
                list.add(item)
            }
        }

        return ArrayList(list)
    }

    /**
     * Returns type 0 and type 2 items in list order; an empty list when playContent or its audio
     * is null.
     */
    fun getBgmAudio(workData: WorkData): ArrayList<AudioItem> {
        val list = mutableListOf<AudioItem>()

        workData.playContent?.audio?.forEach { item ->
            if (item.type == 0 || item.type == 2) {// 查询背景音乐、音效音频
                list.add(item)
            }
        }

        return ArrayList(list)
    }

    /**
     * Inserts one item among the existing type 0 and type 2 items by start time, then rebuilds the
     * timeline audio in front of them. Entries of any other type are dropped, as in
     * rebuildAudioList.
     */
    fun insertBgmAudio(workData: WorkData, bgmAudioItem: AudioItem) {
        val list = buildTimelineAudio(workData).toMutableList()
        val sortList = mutableListOf<AudioItem>()

        workData.playContent?.audio?.forEach { listItem ->
            // 背景音乐、音效音频
            if (listItem.type == 0 || listItem.type == 2) {
                sortList.add(listItem)
            }
        }
        if (sortList.isEmpty()) {
            sortList.add(bgmAudioItem)
        } else {
            // 使用顺序查找算法判断音频在哪里插入
            var index = 0
            for (i in sortList.indices) {
                // index ends just after the last item that starts strictly earlier, so the new
                // item goes in front of items with an equal start. Example: starts [0, 3000, 6000]
                // and a new 3000 give index 1, so the list becomes [0, new 3000, 3000, 6000].
                if (sortList[i].start_time < bgmAudioItem.start_time) {
                    index = i + 1
                }
            }
            sortList.add(index, bgmAudioItem)
        }

        list.addAll(sortList)
        workData.playContent?.audio = list
    }

    /**
     * Removes every type 0 or 2 item that matches both startTime and type, not only the first.
     * With no match, the list is still rebuilt, with fresh timeline audio and other types dropped.
     */
    fun removeAudio(workData: WorkData, startTime: Int, type: Int) {
        val list = buildTimelineAudio(workData).toMutableList()
        val sortList = mutableListOf<AudioItem>()

        workData.playContent?.audio?.forEach { listItem ->
            // 背景音乐、音效音频
            if (listItem.type == 0 || listItem.type == 2) {
                // 非目标音频
                if (listItem.start_time != startTime || listItem.type != type) {
                    sortList.add(listItem)
                }
            }
        }

        list.addAll(sortList)
        workData.playContent?.audio = list
    }

    /**
     * Sets the duration of each matching type 0 or 2 item in place; because the items are shared
     * objects, callers holding them see the change too.
     */
    fun updateAudioDuration(workData: WorkData, startTime: Int, duration: Int, type: Int) {
        val list = buildTimelineAudio(workData).toMutableList()
        val sortList = mutableListOf<AudioItem>()

        workData.playContent?.audio?.forEach { listItem ->
            // 背景音乐、音效音频
            if (listItem.type == 0 || listItem.type == 2) {
                // 目标音频
                if (listItem.start_time == startTime && listItem.type == type) {
                    listItem.duration = duration
                }
                sortList.add(listItem)
            }
        }

        list.addAll(sortList)
        workData.playContent?.audio = list
    }

    /**
     * Makes one AudioItem per timeline item that has a sound file, passing only the mp3 file name
     * without its directory, together with the timeline start and duration. Lines without a sound
     * file add nothing.
     */
    private fun buildTimelineAudio(data: WorkData): List<AudioItem> {
        val list = mutableListOf<AudioItem>()
        // rebuild audio list for local
        data.timeLines?.forEach { item ->
            val soundFile = item.soundFile
            if (soundFile != null) {
                val fileName = FileUtils2.getFileName(soundFile.mp3File)
                val startTime = item.startTime
                val duration = item.duration
                list.add(AudioItem("", fileName, startTime, 1, duration))
            }
        }
        return list
    }

    /**
     * Plain file names are looked up under RESOURCE_DIR when dubbing and under AUDIO_CACHE_DIR
     * otherwise; sources that already start with RESOURCE_DIR are used as they are. Returns true
     * only if every file exists, and true for an empty list.
     */
    fun isAudioFilesReady(list: List<AudioItem>, isDubbing: Boolean): Boolean {
        val localPath = if (isDubbing) Paths.RESOURCE_DIR else Paths.AUDIO_CACHE_DIR
        return list.all { audioItem ->
            val audioPath =
                if (audioItem.source.startsWith(Paths.RESOURCE_DIR)) {
                    audioItem.source
                } else {
                    localPath + audioItem.source
                }

            FileUtils2.exists(audioPath)
        }
    }

    /**
     * Ids starting with "OCM" get no label. Any sex other than 0, including null, selects the male
     * string. Example: sex 0, occupation "teacher" and a blank age give the female string plus
     * ",teacher".
     */
    fun buildRoleLabel(context: Context, id: String, sex: Int?, occupation: String?, age: String?): String {
        if (id.startsWith("OCM")) {
            return ""
        }

        val stringArray = arrayListOf<String>()
        // sex
        stringArray.add(context.getString(if (sex != 0) R.string.dx_sex_male else R.string.dx_sex_female))
        // occupation
        if (!occupation.isNullOrBlank()) {
            stringArray.add(occupation!!)
        }
        // age
        if (!age.isNullOrBlank()) {
            stringArray.add(age!!)
        }

        return TextUtils.join(",", stringArray)
    }

    /**
     * Uses the cached copy when it exists. Otherwise it downloads to the same path, and the filter
     * drops every progress event until one reports Finish, the file exists and the downloaded size
     * equals the file size. Any error becomes an empty string, and the text is delivered on the
     * main thread.
     */
    fun getPlayOrScriptFile(fileUrl: String): Flowable<String> {
        val filePath = getLocalPlayPath(fileUrl)
        Logger.debug("ProductHelper", "getPlayOrScriptAilFile filePath:$filePath")
        return if (FileUtils2.exists(filePath)) {
            Logger.debug("ProductHelper", "getPlayOrScriptAilFile is exist")
            Flowable.just(true)
                .subscribeOn(Schedulers.io())
                .map {
                    decryptText(filePath)
                }
                .onErrorReturn { "" }
                .observeOn(AndroidSchedulers.mainThread())
        } else {
            DownloadManager.getInstance().download(
                fileUrl, filePath
            ).filter { down ->
                FileUtils2.exists(down.filePath) && down.status == DownloadStatus.Finish && down.fileSize == down.downloadSize
            }.map {
                return@map decryptText(filePath)
            }.onErrorReturn { "" }
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun getLocalPlayPath(fileUrl: String): String {
        // Keeps the part after the last "/". A URL ending in ".../a/b.ail" maps to AIL_CACHE_DIR
        // plus "b.ail"; a string with no "/" gives -1 + 1 = 0 and is used whole.
        val cacheName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1)
        return Paths.AIL_CACHE_DIR + cacheName
    }

    /**
     * Clears the audio list, the sound zip id and url, and every timeline sound file.
     */
    fun clearAudioAndSoundFiles(timeLines: List<TimeLineItem>?, playContent: PlayContent?) {
        playContent?.audio = null
        playContent?.soundZipID = null
        playContent?.soundZipUrl = null

        timeLines?.forEach { item ->
            item.soundFile = null
        }
    }

    /**
     * Keeps only type 1 audio, points each timeline mp3 path at AUDIO_CACHE_DIR with the same file
     * name, and clears the zip references.
     */
    fun resolveSoundPaths(timeLines: List<TimeLineItem>?, playContent: PlayContent?) {
        val localAudio = mutableListOf<AudioItem>()
        playContent?.audio?.forEach { item ->
            if (item.type == 1) {
                localAudio.add(item)
            }
        }
        playContent?.audio = localAudio

        timeLines?.forEach { item ->
            if (item.soundFile != null) {
                item.soundFile!!.mp3File = Paths.AUDIO_CACHE_DIR + FileUtils2.getFileName(item.soundFile!!.mp3File)
            }
        }

        clearSoundZip(playContent)
    }

    /**
     * The opposite selection to resolveSoundPaths: it keeps every item that is not type 1, moves
     * their sources into AUDIO_CACHE_DIR and removes all timeline sound files.
     */
    fun resolveAudioSources(timeLines: List<TimeLineItem>?, playContent: PlayContent?) {
        val localAudio = mutableListOf<AudioItem>()
        playContent?.audio?.forEach { item ->
            if (item.type != 1) {
                item.source = Paths.AUDIO_CACHE_DIR + FileUtils2.getFileName(item.source)
                localAudio.add(item)
            }
        }
        playContent?.audio = localAudio

        timeLines?.forEach { item ->
            item.soundFile = null
        }

        clearSoundZip(playContent)
    }

    /**
     * Keeps every audio item and rewrites both the non-type-1 sources and the timeline mp3 paths
     * into AUDIO_CACHE_DIR; type 1 sources are left as they are.
     */
    fun resolveAllPaths(timeLines: List<TimeLineItem>?, playContent: PlayContent?) {
        val localAudio = mutableListOf<AudioItem>()
        playContent?.audio?.forEach { item ->
            if (item.type != 1) {
                item.source = Paths.AUDIO_CACHE_DIR + FileUtils2.getFileName(item.source)
            }
            localAudio.add(item)
        }
        playContent?.audio = localAudio

        timeLines?.forEach { item ->
            if (item.soundFile != null) {
                item.soundFile!!.mp3File = Paths.AUDIO_CACHE_DIR + FileUtils2.getFileName(item.soundFile!!.mp3File)
            }
        }

        clearSoundZip(playContent)
    }

    private fun clearSoundZip(playContent: PlayContent?) {
        playContent?.soundZipID = null
        playContent?.soundZipUrl = null
    }

    fun checkDubbingTimeShort(context: Context, fileUrl: String?) {
        Flowable.just(fileUrl)
            .subscribeOn(Schedulers.io())
            .flatMap {
                val wavFilePath = fileUrl?.replace(".mp3", ".wav")
                Flowable.just(FileUtils2.isValidFile(fileUrl))
                Flowable.just(FileUtils2.isValidFile(wavFilePath))
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                ToastHelper.getInstance(context).showResId(R.string.dx_dubbing_time_short_hint)
            }
    }

    /**
     * Deletes through the work DAO on io and emits its result, or 0 when the database or DAO is
     * null.
     */
    fun deleteWork(workData: WorkData): Flowable<Int> {
        return Flowable.just(workData)
            .subscribeOn(Schedulers.io())
            .map {
                AppDatabase.getDatabase(BaseApp.getAppContext())?.workDao()?.deleteWork(it) ?: 0
            }.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Makes one message per timeline item that has a sound file, in timeline order, using the
     * mp3File path exactly as stored.
     */
    fun toSoundFileMsgs(workData: WorkData): Array<AudioFileMsg> {
        val list = mutableListOf<AudioFileMsg>()

        workData.timeLines?.forEach { item ->
            val soundFile = item.soundFile
            if (soundFile != null) {
                val msg = AudioFileMsg()
                msg.duration = item.duration
                msg.startTime = item.startTime
                msg.filepath = soundFile.mp3File
                list.add(msg)
            }
        }

        return list.toTypedArray()
    }

    fun findOwnDubbing(role: String, productAudioEditor: AudioEditor): AudioTimeLine? {
        // Returns the first effect under this role name whose sound file was dubbed by the current
        // user id, or null if there is none.
        return productAudioEditor.getEffectsByName(role).firstOrNull { item ->
            item.timelineItem.soundFile != null && item.timelineItem.soundFile!!.dubbiBy == UserPrefs.getUserId()
        }
    }

    /**
     * Joins place and times with "-" when both are set and uses whichever one is present
     * otherwise. Example: "Hall" and "Night" give "Hall-Night"; with both empty at position 0 it
     * falls back to yf_scene_index formatted with 1.
     */
    fun buildSceneTitle(context: Context, position: Int, item: ScriptScene): String {
        val indexTitle = StringBuffer()
        if (!item.place.isNullOrEmpty()) {
            indexTitle.append(item.place)
        }
        if (!item.times.isNullOrEmpty()) {
            if (indexTitle.isNotEmpty()) {
                indexTitle.append("-")
            }
            indexTitle.append(item.times)
        }

        return if (indexTitle.isEmpty()) {
            context.getString(R.string.yf_scene_index, position + 1)
        } else {
            indexTitle.toString()
        }
    }

    fun getSceneIndexTitle(context: Context, position: Int): String {
        // The position is 0-based and the title is 1-based.
        return context.getString(R.string.yf_scene_index, position + 1)
    }

    /**
     * 计算场间间隔时间
     */
    fun computeSpriteIntervals(sprites: List<Sprite>): ArrayList<Int> {
        // Turns the start times S of type 2 sprites into scene lengths whose running sums are the
        // scene boundaries that isSpriteInScene expects. With n starts the result has n - 2
        // entries and is empty when n < 3. Example: S = [0, 5000, 9000, 12000] with a last
        // duration of 4000 gives [9000, 16000 - 9000 = 7000], covering 0 to 16000. With S = [0,
        // 5000, 9000] it gives [13000].
        val result = arrayListOf<Int>()
        val spriteStartTimes = mutableListOf<Int>()
        var lastPhotoStartTime = 0
        var lastPhotoDuration = 0

        sprites.forEach { item ->
            if (item.type == 2) {
                // Strict >, so among equal latest starts the first one's duration is kept, and a
                // sprite at 0 never sets lastPhotoDuration.
                if (item.start_time > lastPhotoStartTime) {
                    lastPhotoStartTime = item.start_time
                    lastPhotoDuration = item.duration
                }
                spriteStartTimes.add(item.start_time)
            }
        }

        for (index in spriteStartTimes.indices) {
            val startTime = spriteStartTimes[index]

            // 第一张或最后一张图片不记录时间间隔
            if (index > 0 && index < spriteStartTimes.size - 1) {
                // The first length is measured from time 0, so the sprites at S[0] and S[1] fall
                // in the same first scene.
                if (index == 1) {
                    if (spriteStartTimes.size == 3) {
                        result.add(spriteStartTimes[spriteStartTimes.size - 1] + lastPhotoDuration)
                    } else {
                        result.add(spriteStartTimes[index + 1])
                    }
                } else {
                    // The last length runs to the end of the final sprite, adding its duration.
                    if (index == spriteStartTimes.size - 2) {
                        val spriteDuration = spriteStartTimes[spriteStartTimes.size - 1] + lastPhotoDuration
                        result.add(spriteDuration - spriteStartTimes[spriteStartTimes.size - 2])
                    } else {
                        val spriteDuration = spriteStartTimes[index + 1] - spriteStartTimes[index]
                        result.add(spriteDuration)
                    }
                }
            }
        }

        return result
    }

    fun roundToTwoDecimals(init: Int, number: Float): Float {
        // 固定使用点号作为小数分隔符，保证结果可以被解析
        val df = DecimalFormat("#.00", DecimalFormatSymbols(Locale.US))
        // Int divided by Float is float division, and "#.00" keeps two decimals with a dot
        // separator. Example: 10 / 3f = 3.333… becomes "3.33" and then 3.33f; 1 / 2f becomes
        // ".50", which still parses as 0.5.
        val result = df.format(init / number)
        return result.toFloat()
    }

    fun markAsideRoles(timeLines: List<TimeLineItem>?) {
        timeLines?.forEach { item ->
            if (item.role.isNullOrEmpty() && item.contentType == DialogType.ASIDE.ordinal) {
                item.role = BaseApp.getAppContext().getString(R.string.yf_aside)
            }
        }
    }

    fun loadProductFromJson(productStr: String): Flowable<Product> {
        return Flowable.just(true)
            .subscribeOn(Schedulers.io())
            .map {
                // There is no onErrorReturn here, so anything the parse throws reaches the
                // subscriber as an error.
                JacksonUtils.shareJacksonUtils().parseJson2Obj(productStr, Product::class.java)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun hasNullSprite(content: PlayContent?): Boolean {
        // A null content counts as having a null sprite, but a null sprite list returns false.
        if (content == null) return true

        content.sprite?.forEach { item ->
            if (item == null) {
                return true
            }
        }

        return false
    }

    /**
     * Same title rules as the ScriptScene overload, using placeName and time.
     */
    fun buildSceneTitle(context: Context, position: Int, item: SceneRelateItem): String {
        val indexTitle = StringBuffer()
        if (!item.placeName.isNullOrEmpty()) {
            indexTitle.append(item.placeName)
        }
        if (!item.time.isNullOrEmpty()) {
            if (indexTitle.isNotEmpty()) {
                indexTitle.append("-")
            }
            indexTitle.append(item.time)
        }

        return if (indexTitle.isEmpty()) {
            context.getString(R.string.yf_scene_index, position + 1)
        } else {
            indexTitle.toString()
        }
    }

    private fun hasRecordedAudio(audioItems: List<AudioItem>?): Boolean {
        if (audioItems == null || audioItems.isEmpty()) return false
        // True if any item is type 1; false for a null or empty list.
        return audioItems.any { it.type == 1 }
    }

    private fun hasVoiceOrBgm(audioItems: List<AudioItem>?): Boolean {
        if (audioItems == null || audioItems.isEmpty()) return false
        // True if any item is type 0 or type 2; false for a null or empty list.
        return audioItems.any { it.type == 2 || it.type == 0 }
    }

    private fun prepareZipSound(
        soundZipID: String?,
        soundZipUrl: String?,
        audioItems: List<AudioItem>
    ): Flowable<Boolean> {
        // Without both a zip id and a url there is nothing to fetch, so this reports ready.
        if (soundZipID.isNullOrEmpty() || soundZipUrl.isNullOrEmpty()) {
            return Flowable.just(true)
        }
        // 音频已存在
        if (allSoundFilesExist(audioItems)) {
            return Flowable.just(true)
        }
        // When the zip already sits in RESOURCE_DIR it is unzipped right now on the calling
        // thread, before anyone subscribes; only the download branch does its work during the
        // subscription.
        val localFolder = Paths.AUDIO_CACHE_DIR.toString()
        val zipFilePath = Paths.RESOURCE_DIR + soundZipID + ".zip"
        return if (FileUtils2.exists(zipFilePath)) {
            try {
                CompressionUtils.unzip(zipFilePath, localFolder)
                Flowable.just(true)
            } catch (ignored: IOException) {
                Flowable.just(false)
            }
        } else {
            DownloadManager.getInstance().download(soundZipUrl, zipFilePath)
                .filter {
                    // Progress events are filtered out; only the completed, size-matched event
                    // triggers the unzip, and IO or stream errors become false.
                    FileUtils2.exists(it.filePath) && it.status == DownloadStatus.Finish && it.fileSize == it.downloadSize
                }
                .map {
                    try {
                        CompressionUtils.unzip(zipFilePath, localFolder)
                        true
                    } catch (ignored: IOException) {
                        false
                    }
                }
                .onErrorReturn { false }
        }
    }

    private fun allSoundFilesExist(audioItems: List<AudioItem>): Boolean {
        val folder = Paths.AUDIO_CACHE_DIR.toString()
        // Checks by file name only under AUDIO_CACHE_DIR, whatever directory item.source holds; an
        // empty list counts as all present.
        return audioItems.all { item ->
            FileUtils2.exists(folder + FileUtils2.getFileName(item.source))
        }
    }

    /**
     * Start downloading after checking valid zip set
     */
    fun prepareAudioByType(
        templateId: Int,
        soundZipID: String?,
        soundZipUrl: String?,
        audioItems: List<AudioItem>?
    ): Flowable<Boolean> {
        // Both checks return false for a null or empty list, so audioItems!! is reached only when
        // items were found.
        val hasRecord = hasRecordedAudio(audioItems)
        val hasVoiceBgm = hasVoiceOrBgm(audioItems)

        // Template 60 fetches the zip only when there is type 1 audio and 61 only when there is
        // type 0 or 2 audio. 62 and 63 fetch it for either, and any other id reports ready at
        // once.
        return when (templateId) {
            60 -> {
                if (hasRecord) prepareZipSound(soundZipID, soundZipUrl, audioItems!!)
                else Flowable.just(true)
            }
            61 -> {
                if (hasVoiceBgm) prepareZipSound(soundZipID, soundZipUrl, audioItems!!)
                else Flowable.just(true)
            }
            62, 63 -> {
                if (hasRecord || hasVoiceBgm) prepareZipSound(soundZipID, soundZipUrl, audioItems!!)
                else Flowable.just(true)
            }
            else -> Flowable.just(true)
        }
    }

    fun convertMp3ToWav(mp3FilePath: String, callback: AudioConvertCallback) {
        // Cuts at the first ".mp3" and appends ".wav", so "a/x.mp3" becomes "a/x.wav". A path
        // without ".mp3" makes indexOf return -1 and substring throw.
        val pathNoSuffix = mp3FilePath.substring(0, mp3FilePath.indexOf(".mp3"))
        val destFilePath = "$pathNoSuffix.wav"

        // An existing wav file counts as converted, and the callback runs synchronously before
        // this method returns.
        if (FileUtils2.exists(destFilePath)) {
            callback.onConverted(true)
            return
        }

        val resample = AudioResample(mp3FilePath, "", destFilePath)
        resample.start(0L, 10000000L, false, false, 0.5f,
            object : AudioResample.AudioTranslateCallBack {
                // The resampler's result is passed straight through to the caller's callback.
                override fun AudioTranslateRetCallBack(result: Boolean) {
                    callback.onConverted(result)
                }
            })
    }

    fun buildActorSprites(
        sceneTime: Int,
        workData: WorkData,
        allRoleResourceInfoMap: Map<String, String>
    ): List<ActorSpriteInfo> {
        // Keyed by matched role name, so each role yields at most one sprite, and the returned
        // order follows the first visible sprite of each role.
        val allVisibleSprites = mutableMapOf<String, ActorSpriteInfo>()
        val visibleActors = arrayListOf<ActorSpriteInfo>()
        // playContent and its sprite list must be non-null here, or the !! throws.
        val spriteList = workData.playContent!!.sprite!!
        val sceneTimes = ProductHelper.computeSpriteIntervals(spriteList)

        workData.playContent?.sprite?.forEach { item ->
            val inTimeSpan = ProductHelper.isSpriteInScene(sceneTime, sceneTimes, item)
            if (item.type == 3 || item.type == 9) {
                if (item.source != null && inTimeSpan) {
                    val matchedName = ProductHelper.matchRoleResource(item.source!!, allRoleResourceInfoMap)
                    if (matchedName.isNotEmpty()) {
                        // Later sprites for a role that already has one are skipped.
                        if (allVisibleSprites.containsKey(matchedName)) {
                            return@forEach
                        }

                        // A type 3 or 9 sprite must be a GifSprite or a NewFrameSprite, or the
                        // cast throws; a missing detail gives a scale of 1.
                        val isGif = item is GifSprite
                        val scale = if (isGif) {
                            (item as GifSprite).detail?.scale ?: 1f
                        } else {
                            (item as NewFrameSprite).detail?.scale ?: 1f
                        }
                        val file = File(item.source)
                        // For a directory, the first entry of listFiles is decoded, and listFiles
                        // has no guaranteed order; an empty directory skips the sprite.
                        val bitmap = if (file.isDirectory) {
                            val files = file.listFiles()
                            if (files.isEmpty()) {
                                return@forEach
                            }

                            BitmapFactory.decodeFile(files[0].absolutePath)
                        } else {
                            BitmapFactory.decodeFile(item.source)
                        }
                        // Width and height are the bitmap size times the scale, truncated; for
                        // example 200 × 1.5 gives 300.
                        allVisibleSprites[matchedName] = ActorSpriteInfo(
                            matchedName,
                            bitmap,
                            1,
                            (bitmap.width * scale).toInt(),
                            (bitmap.height * scale).toInt(),
                            scale,
                            0,
                            0,
                            false,
                            if (isGif) {
                                (item as GifSprite).detail?.locate
                            } else {
                                (item as NewFrameSprite).detail?.locate
                            }
                        )
                    }
                }
            }
        }

        allVisibleSprites.forEach {
            visibleActors.add(it.value)
        }

        return visibleActors
    }

    /**
     * With inJustDecodeBounds set, only the size is read and no pixels are allocated. A missing
     * path or an empty directory gives [0, 0], and a file that cannot be decoded leaves
     * BitmapFactory's -1 values.
     */
    fun getImageSize(path: String): List<Int> {
        val file = File(path)
        if (file.exists()) {
            if (file.isDirectory) {
                val files = file.listFiles()
                if (files.isEmpty()) {
                    return listOf(0, 0)
                }

                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(files[0].absolutePath, options)
                return listOf(options.outWidth, options.outHeight)
            } else {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)
                return listOf(options.outWidth, options.outHeight)
            }
        }
        return listOf(0, 0)
    }

    fun isSpriteInScene(index: Int, sceneTimes: List<Int>, sprite: Sprite): Boolean {
        // Scene 0 is everything before sceneTimes[0]. Scene i starts where the scenes before it
        // end, the sum of their lengths, and lasts sceneTimes[i]. sceneTimes needs at least
        // index + 1 entries, or this throws.
        if (index == 0) {
            if (sprite.start_time >= sceneTimes[index]) {
                return false
            }
        } else {
            // Example: sceneTimes [9000, 7000] and index 1 give a sceneStart of 9000 and the
            // half-open range [9000, 16000), so a sprite at 16000 is in no scene.
            val sceneStart = sceneTimes.subList(0, index).sum()
            if (sprite.start_time < sceneStart || sprite.start_time >= (sceneTimes[index] + sceneStart)) {
                return false
            }
        }
        return true
    }

    fun isInTimeSpan(sprite: Sprite, timeSpan: Array<Int>): Boolean {
        // Half-open span: the start is included and the end is not.
        return sprite.start_time >= timeSpan[0] && sprite.start_time < timeSpan[1]
    }

    /**
     * Finds the bounds around a sprite using type 7 sprites. The left bound is the last type 7
     * start at or before the sprite's time in list order, and the right bound is the first type 7
     * start after it. When none follows, the last sprite's start is used, and an empty list then
     * throws. Example: type 7 at 0, 10000 and 20000 with the sprite at 12000 gives [10000, 20000].
     */
    fun findSceneTimeSpan(spriteId: Int, allSprites: List<Sprite>): Array<Int> {
        // An id that is not found leaves the time at 0.
        var spriteTime = 0
        for (sprite in allSprites) {
            if (spriteId == sprite.id) {
                spriteTime = sprite.start_time
                break
            }
        }

        var leftTime = 0 // 当前场时间范围左边界
        var rightTime = 0 // 当前场时间范围右边界
        var foundRightTime = 0
        allSprites.forEach { sprite ->
            if (sprite.type == 7) {
                if (sprite.start_time <= spriteTime) {
                    leftTime = sprite.start_time
                }
                if (sprite.start_time > spriteTime && foundRightTime == 0) {
                    rightTime = sprite.start_time
                    foundRightTime = 1
                }
            }
        }

        if (rightTime == 0) {
            rightTime = allSprites[allSprites.size - 1].start_time
        }

        return arrayOf(leftTime, rightTime)
    }

    fun matchRoleResource(source: String, allRoleResourceInfoMap: Map<String, String>): String {
        // Returns the matched map value, not its key, for the first entry in map order whose value
        // is a substring of source; "" when none matches.
        allRoleResourceInfoMap.forEach {
            if (source.contains(it.value)) {
                return it.value
            }
        }

        return ""
    }

    /**
     * 根据索引获取分镜图片
     * @param index 从0开始的索引
     */
    fun getSourceByIndex(index: Int, workData: WorkData): String {
        // Distinct non-null type 2 sources in first-seen order. An index past the end returns "",
        // but a negative index throws.
        val photoList = mutableListOf<String>()
        workData.playContent?.sprite?.forEach { sprite ->
            if (sprite.type == 2) {
                if (sprite.source != null && !photoList.contains(sprite.source!!)) {
                    photoList.add(sprite.source!!)
                }
            }
        }

        if (index > (photoList.size - 1)) {
            return ""
        }

        return photoList[index]
    }

    fun toRatioX(posX: Int, ratio: Float, offset: Int): Float {
        // Example: posX 480, ratio 1 and offset 0 give (480 - 480 + 480) / 960 = 0.5.
        return ((posX - (480.0 - offset) * ratio + 480.0) / 960).toFloat()
    }

    fun toRatioY(posY: Int, ratio: Float, offset: Int, extra: Float): Float {
        // Example: posY 270, ratio 1, offset 0 and extra 0 give (270 - 270 + 270) / 540 = 0.5;
        // extra is added to offset after dividing by 6.
        return ((posY - (270.0 - (offset + extra / 6)) * ratio + 270.0) / 540).toFloat()
    }

    fun toScreenX(pos: Int, scale: Float, previewScale: Float): Int {
        // Example: pos 480, scale 1 and previewScale 1 give 0 + 960 - 480 = 480; toInt truncates
        // toward zero.
        return ((480.0 - pos) * scale + 960 * previewScale - 480.0).toInt()
    }

    fun toScreenY(pos: Int, scale: Float, previewScale: Float, extra: Float): Int {
        // Same form as toScreenX on the 540 axis, with extra / 6 added to pos first.
        return ((270.0 - (pos + extra / 6)) * scale + 540 * previewScale - 270.0).toInt()
    }

    fun passThrough(pos: Int, scale: Float, offset: Int): Int {
        return offset
    }

    fun toCenterPosition(pos: Int, scale: Float, offset: Int): Int {
        // Example: pos 100, scale 2 and offset 50 give 50 + 100 = 150.
        return (offset + pos * scale / 2).toInt()
    }

    fun toStartPosition(pos: Int, scale: Float, offset: Int): Int {
        // Mirror of toCenterPosition: the same input gives 50 - 100 = -50.
        return (offset - pos * scale / 2).toInt()
    }

    fun isSpriteTypeSupported(spriteType: Int): Boolean {
        // Covers types 2, 3 and 9 used elsewhere in this object, but not type 7, which
        // findSceneTimeSpan uses for scene bounds.
        return spriteType == 6 ||
                spriteType == 2 ||
                spriteType == 3 ||
                spriteType == 9 ||
                spriteType == 10
    }

    fun isDubbingType(templateId: Int): Boolean {
        // These are the same four ids for which prepareAudioByType may prepare a sound zip.
        return templateId == 60 ||
                templateId == 61 ||
                templateId == 62 ||
                templateId == 63
    }
}
