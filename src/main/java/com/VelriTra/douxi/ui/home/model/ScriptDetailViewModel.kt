/*
 * Loads a single script's detail into an ActScriptDetailBinding and deletes the script, building
 * on CommentViewModel. bindComment requests the detail, and ScriptDetailLoadCallback handles the
 * response by code. For -3 it sets refreshing and binds any data returned. For 0 it starts loading
 * comments and binds the detail, either directly or after ScriptContentCallback fetches and parses
 * the script file. It then copies the like count and like state. Any other code clears showLoading
 * and shows the server message. onCommentHandled sends a delete request and sets resultEvent to
 * true when it succeeds.
 */
package com.VelriTra.douxi.ui.home.model

import android.app.Application
import android.databinding.ViewDataBinding
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.api.wrapFlatRequest
import com.VelriTra.douxi.core.api.wrapResultCheck
import com.VelriTra.douxi.core.home.api.ScriptDeleteReq
import com.VelriTra.douxi.core.home.api.ScriptDetail
import com.VelriTra.douxi.core.work.script.ScriptContent
import com.VelriTra.douxi.databinding.ActScriptDetailBinding
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * The observable flags, events and application2 used below all come from CommentViewModel.
 */
class ScriptDetailViewModel(context: Application) : CommentViewModel(context) {

    // 脚本细节
    override fun bindComment(scriptId: String, dataBinding: ViewDataBinding) {
        // Set before the detail request is made.
        submitting.set(true)
        // dataBinding must be an ActScriptDetailBinding, because both callbacks cast it to that
        // type and the cast throws otherwise.
        ApiClient.getApiService().getScriptDetail(scriptId, getUserId())
            .wrapFlatRequest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ScriptDetailLoadCallback(this, scriptId, dataBinding))
    }

    /**
     * 脚本加载回调
     */
    private class ScriptDetailLoadCallback(
        private val viewModel: ScriptDetailViewModel
        ,private val scriptId: String
        ,private val binding: ViewDataBinding
    ) :Consumer<BaseResult<ScriptDetail>> {
        /**
         * Delegates each detail response to onDetailResult.
         */
        override fun accept(it: BaseResult<ScriptDetail>) {
            onDetailResult(it)
        }

        private fun onDetailResult(it: BaseResult<ScriptDetail>) {
            when (it.code) {
                -3 -> {
                    // Code -3 binds whatever detail came back but loads no comments and leaves the
                    // like fields unchanged.
                    viewModel.refreshing.set(true)
                    if (it.data != null) {
                        (binding as ActScriptDetailBinding
                        ).setScriptDetail(it.data)
                    }
                    return
                }

                0 -> {
                    // Comments are requested before the null check, so they load even when the
                    // detail data is missing.
                    viewModel.loadComments(scriptId, 0, 1)
                    viewModel.showLoading.set(true)
                    // Null data stops here, so likeCount and likeState keep their previous values.
                    if (it.data == null) { return }
                    val scriptDetail = it.data!!
                    var scriptFile = scriptDetail.scriptFile
                    // A null or blank scriptFile binds the detail without any scriptContents.
                    if (scriptFile == null || scriptFile.isBlank()) {
                        (binding as ActScriptDetailBinding).setScriptDetail(scriptDetail)
                    } else {
                        // For a non-blank file, binding is handed to ScriptContentCallback, which
                        // runs when the file content is emitted.
                        ProductHelper.getPlayOrScriptFile(scriptFile)
                            .subscribe(ScriptContentCallback(scriptDetail, this))

                    }
                    // Like fields are set right after the content request is subscribed,
                    // independent of whether the content later parses.
                    viewModel.likeCount.set(scriptDetail.likeNum)
                    viewModel.likeState.set(scriptDetail.likeStatus)
                }
                else -> {
                    viewModel.showLoading.set(false)
                    ToastHelper.getInstance(viewModel.application2)
                        .showText(it.msg)
                }
            }
        }

        /**
         * Holds the detail and the load callback so it can reach both the binding and the view
         * model.
         */
        private class ScriptContentCallback(private val detail: ScriptDetail,
                                            private val loadCallback: ScriptDetailLoadCallback) : Consumer<String> {
            override fun accept(it: String?) {
                parseContent(it)
            }

            private fun parseContent(content: String?) {
                // Null or blank content shows an error hint and leaves the detail unbound.
                if(content.isNullOrBlank()) {
                    ToastHelper.getInstance(loadCallback.viewModel.application2)
                        .showResId(R.string.dx_script_get_error_hint)
                    return
                }
                // The detail must be bound before scriptContents is assigned, because the
                // assignment reads it back through scriptDetail!!.
                val scriptContent = JacksonUtils.shareJacksonUtils()
                    .parseJson2Obj(content, ScriptContent::class.java)
                (loadCallback.binding as ActScriptDetailBinding).setScriptDetail(detail)
                (loadCallback.binding as ActScriptDetailBinding)
                    .scriptDetail!!.scriptContents = scriptContent
            }
        }
    }

    override fun onCommentHandled(uuid: String, scriptId: String, bindId: String) {
        // Despite the method's name, it builds a ScriptDeleteReq from uuid, scriptId and bindId
        // and sends it to deleteScript.
        val req = ScriptDeleteReq(uuid, scriptId, bindId)
        ApiClient.getApiService().deleteScript(req)
            .wrapResultCheck()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (it.code != 0) {
                    ToastHelper.getInstance(application2).showText(it.msg)
                } else {
                    // resultEvent becomes true only on code 0; any other code shows the server
                    // message instead.
                    resultEvent.value = true
                }
            })
    }

}
