/*
 * Maps app deep-link strings to Intents for the matching screens, and loads script templates from
 * a local file cache. When a template is absent, it is fetched and saved through ApiClient.
 * resolveIntent only builds the Intent and leaves starting it to the caller. loadTemplate returns
 * a Flowable of the template's file path, with an empty string standing for failure.
 */
package com.VelriTra.douxi.ui.helper

import android.content.Context
import android.content.Intent
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.ui.home.activity.HomePageActivity
import com.VelriTra.douxi.ui.home.activity.ProductDetailActivity
import com.VelriTra.douxi.ui.home.activity.ScriptDetailActivity
import com.VelriTra.douxi.ui.home.activity.ScriptSelectActivity
import com.VelriTra.douxi.ui.user.activity.PersonalActivity
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

/** 深度链接(功能跳转过程)相关工具类 */
object DeepLinkRouter {

    /**
     * Each constant is matched as a prefix, so query values after it do not affect which screen is
     * chosen.
     */
    const val scriptTemplateUrl = "velritra://goToScriptTemplate"
    const val editTemplateUrl = "velritra://editeScriptTemplate?template"
    const val playDetailUrl = "velritra://goToPlayDetail?playID"
    const val scriptDetailUrl = "velritra://goToScriptDetail?scriptID"
    const val userInfoEditUrl = "velritra://goToUserInfoEdite"
    const val userHomeUrl = "velritra://goToUserHome?"

    /** 根据深度链接 url 解析跳转 Intent，无匹配时返回 null */
    fun resolveIntent(context: Context, url: String): Intent? {
        var outIntent: Intent? = null
        // Branches are tried in order and the first prefix match wins. A URL matching none leaves
        // outIntent null.
        if (url.startsWith(scriptTemplateUrl)) {
            //跳转到脚本选择页
            outIntent = Intent().setClass(context, ScriptSelectActivity::class.java)
        } else if (url.startsWith(playDetailUrl)) {
            //跳转到作品详情页
            val playID = url.split(*charArrayOf('=')).getOrElse(1) { "" }
            outIntent = Intent().apply {
                this.setClass(context, ProductDetailActivity::class.java)
                putExtra("KEY_PRODUCT_ID", playID)
            }
        } else if (url.startsWith(scriptDetailUrl)) {
            //跳转到脚本详情页
            val scriptID = url.split(*charArrayOf('=')).getOrElse(1) { "" }
            outIntent = Intent().apply {
                this.setClass(context, ScriptDetailActivity::class.java)
                // scriptID is taken the same way as playID, so a missing '=' also yields "".
                putExtra("KEY_SCRIPT_ID", scriptID)
            }
        } else if (url.startsWith(userInfoEditUrl)) {
            //跳转到用户信息编辑
            outIntent = Intent().setClass(context, PersonalActivity::class.java)
        } else if (url.startsWith(userHomeUrl)) {
            //跳转到用户主页
            val args = url.split("?", "&")
            var userID: String? = null
            for (arg in args) {
                if (arg.startsWith("userID")) {
                    userID = arg.split(*charArrayOf('=')).getOrElse(1) { "" }
                } else if (arg.startsWith("table")) {
                    // table 参数暂不处理
                }
            }
            outIntent = Intent().apply {
                this.setClass(context, HomePageActivity::class.java)
                // Without any userID argument the extra is put as null, and the home page is still
                // opened.
                putExtra("KEY_HOME_PAGE_USERID", userID)
            }
        }
        return outIntent
    }

    /**
     * 功能加载模板作品, 不存在则从服务器拉取 返回模板作品存放路径
     * @param templateId 模板ID
     */
    fun loadTemplate(templateId: String): Flowable<String> {
        return loadTemplateOrFetch(templateId)
    }

    /**加载模板作品, 不存在则从服务器拉取 返回模板作品存放路径*/
    private fun loadTemplateOrFetch(templateId: String): Flowable<String> {
        // Template 12 is cached as script_template_12.txt under Paths.SCRIPT_LOCAL_DIR, so once
        // saved, later calls return the path without a request.
        val pathTemplate = "${Paths.SCRIPT_LOCAL_DIR}script_template_$templateId.txt"
        //判断模板作品是否在本地, 不在则从服务器拉取
        return if (FileUtils2.isExist(pathTemplate)) {
            // The cached path is emitted on the subscriber's thread, while a fetched path is
            // delivered on the main thread.
            Flowable.just(pathTemplate)
        } else {
            //模板ID不是数字(如缺失)时无从拉取，按加载失败返回空路径
            val id = templateId.toIntOrNull() ?: return Flowable.just("")
            ApiClient.getApiService().getTemplateDetail(id)
                .wrapRequest()
                .flatMap { result ->
                    val scriptDetail = result.data
                    // On success the Flowable from ScriptUtils.saveTemplate replaces the response,
                    // and whatever it emits is passed on. A non-zero code or null data yields "".
                    if (result.code == 0 && scriptDetail != null) {
                        //保存模板数据到本地
                        ScriptUtils.saveTemplate(scriptDetail, pathTemplate)
                    } else {
                        Flowable.just("")
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
