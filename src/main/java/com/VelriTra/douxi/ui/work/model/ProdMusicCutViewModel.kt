/*
 * Cuts a range of an audio file into a new mp3 with the given fades and volume and publishes the
 * new path through cutResult, or "" on failure. Results are cached by their parameters, so a
 * repeated request whose file still exists is answered without cutting again.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.work.audio.BgmSettingInfo
import com.av.audio.AudioResample
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

open class ProdMusicCutViewModel(application: Application) : ProductBgmViewModel(application) {
    val cutResult = SingleLiveEvent<String>()
    val cutCache = mutableMapOf<String, String>()

    fun getAudioResample(
        isBgm: Boolean, startTime: Int, bgmPath: String,
        duration: Int = -1, durationDif: Int = -1, bgmSettingInfo: BgmSettingInfo
    ) {
        var duration = duration
        // The startTime argument is a pixel position and is converted to time here.
        val startTime = pixelToDuration(startTime)
        // A negative duration is replaced by startTime plus durationDif: a start of 2000 with
        // durationDif 3000 gives 5000, which is then passed to start as its second value.
        duration = if (duration < 0) startTime + durationDif else duration
        val isFadeIn = bgmSettingInfo.isFadeIn
        val isFadeOut = bgmSettingInfo.isFadeOut
        val sound = bgmSettingInfo.sound
        val key = "$startTime" + "_$duration" + "_" + bgmPath + "_" +
                isFadeIn + "_" + isFadeOut + "_" + sound
        // A hit needs the same range, source path, fades and volume, and the cached file must still
        // exist.
        if (cutCache.containsKey(key) && FileUtils2.fileExists(cutCache[key])) {
            cutResult.value = cutCache[key]
            return
        }
        var t1 = ""
        val t2: String
        if (isBgm) {
            FileUtils2.createDir(Paths.CUT_BGM_DIR)
            t1 = Paths.CUT_BGM_DIR + System.currentTimeMillis() + ".mp3"
            t2 = Paths.CUT_BGM_DIR + System.currentTimeMillis() + ".wav"
        } else {
            FileUtils2.createDir(Paths.AUDIO_CACHE_DIR)
            t1 = Paths.AUDIO_CACHE_DIR + System.currentTimeMillis() + ".mp3"
            t2 = Paths.AUDIO_CACHE_DIR + System.currentTimeMillis() + ".wav"
        }
        val resample = AudioResample(bgmPath, t1, t2)
        val finalDuration = duration
        val c1 = t1
        resample.start(
            startTime.toLong(), finalDuration.toLong(),
            isFadeIn, isFadeOut, sound,
            object : AudioResample.AudioTranslateCallBack {
                override fun AudioTranslateRetCallBack(success: Boolean) {
                    // Switches to the UI thread before writing the cache and cutResult; a failed
                    // cut caches nothing.
                    launch(UI) {
                        if (success) cutCache[key] = c1
                        cutResult.value = if (success) c1 else ""
                    }
                }
            })
    }
}
