/*
 * Turns custom-scheme URLs that a loaded page navigates to into native actions: answering a named
 * JavaScript callback, opening a script in the editor, signing in a user, or returning a chosen
 * resource to the calling screen. handleUrl tests prefixes in a fixed order, and anything
 * unmatched goes to DeepLinkRouter and then to the parent WebViewActivity. Opening a script by id
 * fetches its detail, then either reuses a file under Paths.SCRIPT_LOCAL_DIR or downloads and
 * saves the content before starting ScriptEditActivity. A progress dialog shown when a load starts
 * is dismissed by openScriptEditor or by the failure branches.
 */
package com.VelriTra.douxi.ui.other.activity

import android.content.Intent
import android.net.Uri
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.ensureLogin
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.api.wrapSignInResult
import com.VelriTra.douxi.core.home.api.ScriptDetail
import com.VelriTra.douxi.core.user.UserInfo
import com.VelriTra.douxi.core.user.api.UserNotifyReq
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.core.work.script.ScriptContent
import com.VelriTra.douxi.ui.helper.DeepLinkRouter
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.tencent.smtt.sdk.WebView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class SchemeWebViewActivity : WebViewActivity() {

    /**
     * Prefixes are tested top to bottom and the first match wins. A null url matches no branch and
     * is ignored.
     */
    public override fun handleUrl(view: WebView?, url: String?) {
        Logger.debug(">>>>>>>>>>>,url=$url")
        when {
            url?.startsWith(SCHEME_GET_USER_ID) == true -> {
                // The JS function name is the segment between the first and any second '='. For
                // example, "...callBack=onUser" becomes onUser("42") when getUserId returns 42.
                // With no '=' the name is empty.
                val jsCall =
                    url.split('=').getOrElse(1) { "" } + "(\"${com.VelriTra.douxi.base.util.getUserId()}\")"
                webView?.loadUrl("javascript:$jsCall")
            }
            url?.startsWith(SCHEME_EDIT_SCRIPT) == true -> {
                loadScriptById(url.split('=').getOrElse(1) { "" })
            }
            url?.startsWith(SCHEME_SWITCH_USER) == true -> {
                // 仅本应用服务器的页面可切换用户；将 "a=b&c=d" 转为 JSON 对象
                if (view?.url?.startsWith(getString(R.string.server_url)) == true) {
                    val uri = Uri.parse(url)
                    // Every query parameter becomes an entry of a name-to-value map, e.g.
                    // "?userId=7" gives userId to "7". loginUser serializes it and parses it back
                    // as UserInfo.
                    loginUser(JacksonUtils.shareJacksonUtils().parseObj2Json(
                        uri.queryParameterNames.associate { it to uri.getQueryParameter(it) }))
                }
            }
            url?.startsWith(SCHEME_GET_SELECTED_RESOURCE) == true -> {
                // Unlike the split-based branches, everything after the first '=' is kept,
                // including further '=' signs. With no '=', indexOf gives -1 and substring(0)
                // makes the whole URL the function name.
                val locationEqual = url.indexOf("=")
                val resourceId = intent.getStringExtra(EXTRA_RESOURCE_ID)
                val resourceName = intent.getStringExtra(EXTRA_RESOURCE_NAME)
                val scriptId = intent.getStringExtra(EXTRA_SCRIPT_ID)
                // Missing scene extras default to 0.
                val sceneIndex = intent.getIntExtra(EXTRA_SCENE_INDEX, 0)
                val sceneType = intent.getIntExtra(EXTRA_SCENE_TYPE, 0)

                // Sends six quoted arguments in this order: resource id, script id, user id, scene
                // index, scene type, resource name. A missing string extra is interpolated as the
                // text null.
                val jsCall = url.substring(locationEqual + 1) + "(\"$resourceId\"," +
                        "\"$scriptId\",\"${UserPrefs.getUserId()}\"," +
                        "\"$sceneIndex\",\"$sceneType\",\"$resourceName\")"
                webView?.loadUrl("javascript:$jsCall")
            }
            url?.startsWith(SCHEME_CONFIRM_SELECTED_RESOURCE) == true -> {
                val oldResourceId = intent.getStringExtra(EXTRA_RESOURCE_ID)
                val newResourceId = url.substring(url.indexOf("=") + 1)
                // Confirming the resource that was passed in returns an empty id, so an unchanged
                // choice is reported as "".
                returnSelectedResource(
                    if (newResourceId == oldResourceId) "" else newResourceId
                )
            }
            url?.startsWith("velritra://editeScriptTemplate?template") == true -> {
                ensureLogin {
                    val templateId = url.split('=').getOrElse(1) { "" }
                    showProgressDialog()
                    DeepLinkRouter.loadTemplate(templateId)
                        .subscribe { result ->
                            progressDialog.dismiss()
                            if (result.isEmpty()) {
                                ToastHelper.getInstance(this).showResId(R.string.dx_load_failed)
                            } else {
                                // The loaded result is used as the script path, with source type
                                // 2. The script-by-id flow passes 4.
                                openScriptEditor(result, 2)
                            }
                        }
                }
            }
            // Any other URL is first offered to DeepLinkRouter. Only when it yields no Intent does
            // the parent WebViewActivity handle it.
            url != null -> {
                val routedIntent = DeepLinkRouter.resolveIntent(this, url)
                if (routedIntent != null) {
                    startActivity(routedIntent)
                } else {
                    super.handleUrl(view, url)
                }
            }
        }
    }

    private fun loadScriptById(scriptId: String) {
        showProgressDialog()
        // Results are observed on the main thread because ScriptLoader dismisses the dialog, shows
        // toasts and starts activities.
        ApiClient.getApiService().getScriptDetail(scriptId, com.VelriTra.douxi.base.util.getUserId()).wrapRequest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ScriptLoader(this))
    }

    /**
     * Chooses one of three ways to get a local script file from the fetched detail. Every way ends
     * in openScriptEditor or in a toast.
     */
    private class ScriptLoader(private val activity: SchemeWebViewActivity) :
        Consumer<BaseResult<ScriptDetail>> {
        override fun accept(result: BaseResult<ScriptDetail>) {
            // A non-zero code or null data is treated as a load failure.
            if (result.code == 0 && result.data != null) {
                val scriptDetail = result.data ?: return
                // For id abc the path is Paths.SCRIPT_LOCAL_DIR + "abc.txt". This also serves as
                // the cache key for later opens.
                val scriptPath = Paths.SCRIPT_LOCAL_DIR + scriptDetail.id + ".txt"
                // An existing local file is opened directly, without saving the detail again.
                if (FileUtils2.isFileExists(scriptPath)) {
                    activity.openScriptEditor(scriptPath, 4)
                } else if (scriptDetail.scriptFile.isNullOrBlank()) {
                    // With no remote script file, the detail is saved as it stands.
                    activity.saveScriptDetail(scriptDetail, scriptPath)
                } else {
                    // The non-blank scriptFile reference is fetched as text, and
                    // ScriptContentLoader receives it.
                    ProductHelper.getPlayOrScriptFile(scriptDetail.scriptFile!!)
                        .subscribe(ScriptContentLoader(scriptDetail, scriptPath, this))
                }
            } else {
                activity.progressDialog.dismiss()
                ToastHelper.getInstance(activity).showResId(R.string.dx_load_failed)
            }
        }

        /**
         * Parses downloaded script text and hands the enriched detail back to the activity for
         * saving.
         */
        private class ScriptContentLoader(
            private val scriptDetail: ScriptDetail,
            private val scriptPath: String,
            private val loader: ScriptLoader
        ) :
            Consumer<String> {
            override fun accept(scriptJson: String) {
                if (scriptJson.isNullOrBlank()) {
                    ToastHelper.getInstance(loader.activity.application)
                        .showResId(R.string.dx_script_get_error_hint)
                    loader.activity.progressDialog.dismiss()
                } else {
                    // The JSON is attached as scriptContents before saving, so the saved file
                    // includes the downloaded content.
                    scriptDetail.scriptContents = JacksonUtils.shareJacksonUtils().parseJson2Obj(
                        scriptJson,
                        ScriptContent::class.java
                    )
                    loader.activity.saveScriptDetail(scriptDetail, scriptPath)
                }
            }
        }
    }

    /**
     * The editor opens only after ScriptUtils emits completion of the write to scriptPath.
     */
    private fun saveScriptDetail(scriptDetail: ScriptDetail, scriptPath: String) {
        ScriptUtils.saveScriptDetail(scriptDetail, scriptPath).subscribe {
            openScriptEditor(
                scriptPath,
                4
            )
        }
    }

    /**
     * Dismisses the dialog shown by loadScriptById or the template branch before leaving. The
     * editor receives the path and source type under these two keys.
     */
    private fun openScriptEditor(scriptPath: String, scriptFrom: Int) {
        progressDialog.dismiss()
        startActivity<ScriptEditActivity>(
            "KEY_SCRIPT_PATH" to scriptPath,
            "KEY_SCRIPT_FROM_TYPE" to scriptFrom
        )
    }

    /**
     * Only userId from the parsed JSON is sent, together with this device's UUID, a fixed 0 and
     * three empty strings.
     */
    private fun loginUser(userJson: String) {
        val userInfo = JacksonUtils.shareJacksonUtils().parseJson2Obj(
            userJson,
            UserInfo::class.java
        )
        ApiClient.getApiService()
            .sendUserNotify(
        UserNotifyReq(UuidUtil.getUuid(application),0,"","","",userInfo.userId))
            .wrapSignInResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (result.code == 0) {
                    // 登录成功，返回用户信息
                    result.data?.let { userInfo ->
                        // 保存用户信息
                        UserPrefs.saveUser(userInfo)
                        // A successful response's user data replaces the stored user in UserPrefs
                        // before the toast.
                        ToastHelper.getInstance(this).showResId(R.string.dx_login_success)
                    }
                } else {
                    // On a non-zero code the server's message is shown as is, and nothing is
                    // saved.
                    ToastHelper.getInstance(this).showText(result.msg)
                }
            }
    }

    /**
     * Always replies with RESULT_NEW_RESOURCE_CODE and closes this screen, even when the id is
     * empty.
     */
    private fun returnSelectedResource(newResourceId: String) {
        val data = Intent()
        data.putExtra(EXTRA_NEW_RESOURCE_ID, newResourceId)
        setResult(RESULT_NEW_RESOURCE_CODE, data)
        finish()
    }

    companion object {
        /**
         * The calling screen sets these extras. handleUrl reads them to answer
         * getSelectedResource.
         */
        const val EXTRA_RESOURCE_ID = "INTENT_RESOURCE_ID"
        const val EXTRA_RESOURCE_NAME = "INTENT_RESOURCE_NAME"
        const val EXTRA_SCRIPT_ID = "INTENT_SCRIPT_ID"
        const val EXTRA_SCENE_INDEX = "INTENT_SCENE_INDEX"
        const val EXTRA_SCENE_TYPE = "INTENT_SCENE_TYPE"

        const val EXTRA_NEW_RESOURCE_ID = "INTENT_NEW_RESOURCE_ID"
        const val RESULT_NEW_RESOURCE_CODE = 202

        /**
         * Matching uses startsWith, so the text up to and including '?' or the parameter name must
         * match exactly.
         */
        private const val SCHEME_GET_USER_ID = "velritra://getUserID?callBack"
        private const val SCHEME_EDIT_SCRIPT = "velritra://editeScript?scriptID"
        private const val SCHEME_SWITCH_USER = "velritra://switchUser?"
        private const val SCHEME_GET_SELECTED_RESOURCE = "velritra://getSelectedResource?"
        private const val SCHEME_CONFIRM_SELECTED_RESOURCE = "velritra://confirmSelectedResource?"
    }
}
