/*
 * Downloads an ad file in the background and records its local path in preferences. The start
 * method sends an intent carrying the action and the URL extra. onHandleIntent runs on the
 * IntentService worker thread and passes the URL to loadAd. loadAd builds a target path under
 * Paths.AD_DIR and subscribes SaveAdInfoConsumer to the download's Boolean result. A true result
 * appends the path to the "AD_INFOS" string set.
 */
package com.VelriTra.douxi.core.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.ui.helper.AppHelper
import com.VelriTra.douxi.utils.PrefsHelper
import io.reactivex.functions.Consumer

class AdIntentService : IntentService("AdIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        // A null intent, or any action other than ACTION_FOO, is ignored.
        when (intent?.action) {
            ACTION_FOO -> {
                intent.getStringExtra(EXTRA_PARAM1).also {
                    loadAd(it);
                }
            }
        }
    }

    private fun loadAd(adUrl: String) {
        val fileName = FileUtils2.getFileName(adUrl);
        val path = Paths.AD_DIR + fileName
        AppHelper.downloadFile(adUrl, path).subscribe(SaveAdInfoConsumer(path))
    }

    private class SaveAdInfoConsumer(val path:String) : Consumer<Boolean> {
        override fun accept(t: Boolean?) {
            saveAdInfo(t)
        }

        fun saveAdInfo(t: Boolean?) {
            // Only a true download result records the path, and false leaves the preferences
            // unchanged.
            if (t!!) {
                val adSet = PrefsHelper.getStringSet("AD_INFOS");
                // Copying into a new insertion-ordered set puts the new path last, and adding a
                // path already stored leaves the set unchanged.
                val newSet = LinkedHashSet<String>();
                if (!adSet.isEmpty()) {
                    newSet.addAll(adSet);
                }
                newSet.add(path);
                PrefsHelper.setStringSet("AD_INFOS", newSet);
            }
        }
    }

    companion object {
        private const val ACTION_FOO = "com.VelriTra.douxi.core.service.action.FOO"
        private const val EXTRA_PARAM1 = "com.VelriTra.douxi.core.service.extra.PARAM1"

        @JvmStatic
        fun start(context: Context, param1: String) {
            val intent = Intent(context, AdIntentService::class.java).apply {
                action = ACTION_FOO
                putExtra(EXTRA_PARAM1, param1)
            }
            context.startService(intent)
        }
    }

}
