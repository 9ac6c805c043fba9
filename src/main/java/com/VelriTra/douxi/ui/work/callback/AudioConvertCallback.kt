package com.VelriTra.douxi.ui.work.callback

/**
 * Told once when ProductHelper.convertMp3ToWav has finished: true when the wav is there.
 */
interface AudioConvertCallback {
    fun onConverted(success: Boolean)
}
