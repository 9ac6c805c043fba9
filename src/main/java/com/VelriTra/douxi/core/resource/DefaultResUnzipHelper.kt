/*
 * Extracts the bundled default.zip asset into the resource directory once, guarded by a persisted
 * preferences flag. The flag is read first, the unzip then runs on a new thread, and the flag is
 * saved only after a successful extraction.
 */
package com.VelriTra.douxi.core.resource

import android.content.Context
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.PrefsHelper
import com.VelriTra.douxi.utils.zip.ZipUtils
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class DefaultResUnzipHelper {
    companion object {
        /**
         * Lazily created singleton; getInstance is synchronized, so concurrent first calls share
         * one instance.
         */
        private var instance: DefaultResUnzipHelper? = null
        @Synchronized fun getInstance(): DefaultResUnzipHelper {
            if (instance == null) {
                instance = DefaultResUnzipHelper()
            }
            return instance!!
        }

        private const val TAG = "ResourceManagerImplHelper"
        private const val UNZIP_KEY = "key_unzip_default_res_zip"
        private const val DEFAULT_ZIP_NAME = "default.zip"
    }

    /**
     * Extracts the bundled default resources once; emits true only when the extraction ran and succeeded now.
     */
    fun unzipDefaultResZip(context: Context): Flowable<Boolean> {
        Logger.debug(TAG, "unZipDefaultResZip enter")
        // The flag is read when this method is called, not on subscription, so a late subscriber
        // acts on the value from call time.
        return Flowable.just(hasUnzipped())
                .observeOn(Schedulers.newThread())
                .map{
                    Logger.debug(TAG, "unZipDefaultResZip isNoUnZipDefaultResZip is $it")
                    if (!it) {
                        try {
                            ZipUtils.unzipStream(context.assets.open(DEFAULT_ZIP_NAME), Paths.RESOURCE_DIR)
                        } catch (e: Exception) {
                            Logger.debug(TAG, "unZipDefaultResZip e=$e")
                            // On failure the flag stays unset, so the next call tries the
                            // extraction again.
                            return@map false
                        }
                        saveUnzipDone(true)
                        true
                    } else {
                        // Already extracted: false here means nothing was done now, not an error.
                        false
                    }
                }
    }

    private fun hasUnzipped(): Boolean {
        return PrefsHelper.getBoolean(UNZIP_KEY)
    }

    private fun saveUnzipDone(isUnzipSuccess: Boolean) {
        PrefsHelper.setBoolean(UNZIP_KEY, isUnzipSuccess)
    }
}
