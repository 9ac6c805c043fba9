/*
 * Turns a scheme string from a push into an activity launch. handleScheme first loads a template
 * through DeepLinkRouter for template schemes, then falls into openScheme. openScheme checks, in
 * order, web links, the app's own prefix, local script templates and finally DeepLinkRouter,
 * falling back to HomeActivity. The isAppLauncher flag picks the launch style: true starts one
 * activity in a new task, and false builds a stack with HomeActivity beneath the target.
 */
package com.VelriTra.douxi.push

import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.base.BaseApp
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.ui.helper.DeepLinkRouter
import com.VelriTra.douxi.ui.home.activity.HomeActivity
import com.VelriTra.douxi.ui.other.activity.SchemeWebViewActivity
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import com.VelriTra.douxi.utils.Logger
import com.mob.pushsdk.MobPushNotifyMessage
import io.reactivex.functions.Consumer
import java.io.File
import java.io.IOException

/**
 * scheme统一路由
 */
object SchemeRouter {

    //用来取通知消息中携带的scheme
    private const val extrasKey = "velritra"

    /**
     * 该方法确保一定能获取到scheme值,防止空指针
     */
    fun getSchemeFromMessage(message: MobPushNotifyMessage): String {
        // Stays empty when no extra has the key, so callers always get a non-null string; the
        // first matching entry wins.
        var scheme = ""
        for ((key, value) in message.extrasMap) {
            if (key == extrasKey) {
                scheme = value
                break
            }
        }
        return scheme
    }

    /**
     * 在onNotifyMessageOpenedReceive事件中调用
     */
    fun handleScheme(context: Context, scheme: String) {
        if (scheme.startsWith("velritra://editeScriptTemplate?template")) {
            val templateId = scheme.split(*charArrayOf('=')).getOrElse(1) { "" }
            DeepLinkRouter.loadTemplate(templateId)
                    .subscribe(SchemeRouteConsumer(context, scheme))
        } else {
            openScheme(context, scheme, false)
        }
    }

    fun openScheme(context: Context, scheme: String, isAppLauncher: Boolean) {
        Logger.debug(">>>>>>>>>1231,isAppLauncher=$isAppLauncher")
        // 网页链接在内置WebView中打开
        if (scheme.startsWith("http")) {
            val intent = Intent(context, SchemeWebViewActivity::class.java)
            intent.putExtra("KEY_WEB_VIEW_URL", scheme)
            navigateWithIntent(context, intent, isAppLauncher)
            return
        }

        // 先判断scheme 是否合法
        if (!scheme.startsWith("velritra:")) {
            navigateHome(context, isAppLauncher)
            return
        }

        //脚本模板
        if (scheme.startsWith("velritra://editeScriptTemplate?template")) {
            val templateId = scheme.split(*charArrayOf('=')).getOrElse(1) { "" }
            val scriptPath = Paths.SCRIPT_LOCAL_DIR + "script_template_" + templateId + ".txt"
            // The directory check runs before the existence check. An id containing separators or
            // '..' that resolves outside the template directory therefore falls back to home, even
            // if that file exists.
            if (isInScriptDir(scriptPath) && FileUtils2.isFileExists(scriptPath)) {
                val intent = Intent(context, ScriptEditActivity::class.java)
                intent.putExtra("KEY_SCRIPT_PATH", scriptPath)
                intent.putExtra("KEY_SCRIPT_FROM_TYPE", 2)
                navigateWithIntent(context, intent, isAppLauncher)
            } else {
                navigateHome(context, isAppLauncher)
            }
            return
        }

        //其余scheme交由DeepLinkRouter解析
        val intent = DeepLinkRouter.resolveIntent(context, scheme)
        if (intent == null) {
            navigateHome(context, isAppLauncher)
        } else {
            navigateWithIntent(context, intent, isAppLauncher)
        }
    }

    private fun isInScriptDir(scriptPath: String): Boolean {
        return try {
            val prefix = File(Paths.SCRIPT_LOCAL_DIR + "script_template_")
            val dir = (prefix.parentFile ?: File(".")).canonicalFile
            // True only when the script file's canonical parent equals the canonical directory of
            // the template prefix. A prefix without a parent is compared against the current
            // directory, and an IOException yields false.
            File(scriptPath).canonicalFile.parentFile == dir
        } catch (e: IOException) {
            false
        }
    }

    private fun navigateHome(context: Context, isAppLauncher: Boolean) {
        if (isAppLauncher) openHomeIfForeground(context) else openHome(context)
    }

    private fun navigateWithIntent(context: Context, intent: Intent, isAppLauncher: Boolean) {
        if (isAppLauncher) {
            startActivityWithNewTask(context, intent)
        } else {
            startWithBackStack(context, intent)
        }
    }

    private fun openHome(context: Context) {
        startActivityWithNewTask(context, Intent(context, HomeActivity::class.java))
    }

    private fun startWithBackStack(context: Context, intent: Intent) {
        // HomeActivity sits under the target, so backing out of the target lands on home.
        TaskStackBuilder.create(context)
                .addNextIntent(Intent(context, HomeActivity::class.java))
                .addNextIntent(intent)
                .startActivities()
    }

    /**
     * 仅在BaseApp.isAppBackground()为true时打开HomeActivity
     */
    private fun openHomeIfForeground(context: Context) {
        // Starts home only while BaseApp reports the app in the background; otherwise nothing is
        // launched.
        if (BaseApp.isAppBackground()) {
            startActivityWithNewTask(context, Intent(context, HomeActivity::class.java))
        }
    }

    private fun startActivityWithNewTask(context: Context, intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    internal class SchemeRouteConsumer(private val context: Context, private val scheme: String) : Consumer<Any?> {
        override fun accept(value: Any?) {
            onSchemeLoaded(value as String?)
        }

        private fun onSchemeLoaded(template: String?) {
            // Once the template load emits, routing goes on through openScheme with back-stack
            // navigation, which then looks for the local template file.
            openScheme(context, scheme, false)
        }

    }
}
