package com.VelriTra.douxi.core.work

import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.work.api.AudioZipInfo
import com.VelriTra.douxi.core.work.api.DubInfo
import com.VelriTra.douxi.core.work.api.UploadResourceItem
import com.VelriTra.douxi.core.work.api.UploadScriptResult
import com.VelriTra.douxi.core.work.product.stripAudioPath
import com.VelriTra.douxi.ui.work.event.WorkStateEvent
import com.VelriTra.douxi.ui.work.manager.WorkEventManager
import com.VelriTra.douxi.utils.Logger
import io.reactivex.b.h
import io.reactivex.j
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class WorkCompound2 {

    inner class UploadScriptHandler : h<BaseResult<UploadScriptResult>, j<String>> {
        override fun apply(it: BaseResult<UploadScriptResult>) = onUploadScriptResult(it)
        private fun onUploadScriptResult(it: BaseResult<UploadScriptResult>): j<String> {
            Logger.debug("", "${it.code}======${it.msg}")
            // Success needs code 0 and a non-blank scriptId. The work row is saved with state 0
            // before the UI is told.
            return if (it.code == 0 && it.data != null && !it.data!!.scriptId.isBlank()) {
                workData.updateScriptId(it.data!!.scriptId)
                workData.updateState(0)
                AppDatabase.getDatabase(application)?.workDao()?.updateWork(workData)
                launch(UI) {
                    statusSuccess()
                }
                j.a("10003")
            } else {
                launch(UI) {
                    statusFailure()
                }
                j.a("10002")
            }
        }
    }

    inner class UploadProductHandler : h<BaseResult<List<UploadResourceItem>>, j<Boolean>> {
        override fun apply(it: BaseResult<List<UploadResourceItem>>) = onUploadProductResult(it)
        inner class AudioUploadStep(private val url: String, private val tag: String, private val url1: String) : h<Boolean, j<Boolean>?> {
            override fun apply(it: Boolean) = onAudioUploadReady(it)
            private fun onAudioUploadReady(it: Boolean): j<Boolean>? {
                return if (it) {
                    // When uploadAudio() returns null, this step yields null too.
                    uploadAudio()?.o(AudioZipBuilder())
                } else {
                    markFailed()
                    j.a(false)
                }
            }

            inner class AudioZipBuilder : h<List<String>, j<Boolean>?> {
                override fun apply(it: List<String>) = buildAudioZip(it)
                private fun buildAudioZip(it: List<String>): j<Boolean>? {
                    // it[0] is either a status code or a resource id. "10011" fails the work,
                    // "10012" carries on without an audio zip, and anything else also needs it[1]
                    // as the zip url.
                    return when (it[0]) {
                        "10011" -> {
                            markFailed()
                            j.a(false)
                        }
                        "10012" -> {
                            // With no audio zip, saving goes ahead with null zip info and an empty
                            // dub list.
                            uploadProductFile().o(DubbingSaveStep(null, ArrayList()))
                        }
                        else -> {
                            val zipInfo = AudioZipInfo(it[0], it[1])
                            val dubInfos = ArrayList<DubInfo>()
                            workData.timeLines()?.forEach { line ->
                                line.soundFile?.run {
                                    val soundFileName = FileUtils2.getFileName(mp3File)
                                    // role is required (!!) for every line that has a sound file.
                                    val dubInfo = DubInfo(line.content, soundFileName, dubbiBy, line.role!!)
                                    dubInfos.add(dubInfo)
                                }
                            }
                            // 替换dto中的zip信息
                            workData.playContent()?.soundZipID = zipInfo.resourceId
                            workData.playContent()?.soundZipUrl = zipInfo.zipUrl
                            // Audio paths are stripped only after the zip id and url are set on
                            // the same play content.
                            workData.playContent()?.audio?.forEach {
                                it.stripAudioPath()
                            }
                            uploadProductFile().o(DubbingSaveStep(zipInfo, dubInfos))
                        }
                    }
                }

                inner class DubbingSaveStep(private val zipInfo: AudioZipInfo?, private val dubInfos: List<DubInfo>) : h<String, j<Boolean>> {
                    override fun apply(it: String) = saveDubbing(it)
                    private fun saveDubbing(it: String) =
                            uploadProduct2(it, url, tag, url1, zipInfo, dubInfos)
                }
            }
        }

        private fun onUploadProductResult(it: BaseResult<List<UploadResourceItem>>): j<Boolean> {
            launch(UI) {
                // State 3 is posted for every result, before the code is checked.
                WorkEventManager.getInstance().post(WorkStateEvent(workData.workId(), 3))
            }
            Logger.debug("WorkCompound", "uploadProduct upload batch result=it.code=${it.code}==it.msg==${it.msg}")
            return if (it.code == 0 && it.data != null) {
                // The batch result must hold at least two items. The first url is passed as url
                // and the second as url1, with an empty tag.
                Logger.debug("WorkCompound", "uploadProduct ${it.data!![0].url}====${it.data!![1].url}====")
                uploadScenes().o(AudioUploadStep(it.data!![0].url, "", it.data!![1].url))
            } else {
                markFailed()
                j.a(false)
            }
        }
    }
}
