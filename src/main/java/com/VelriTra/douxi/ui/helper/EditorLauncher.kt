/*
 * Opens the product or script editor screen once the files it needs are cached under Paths
 * directories, fetching anything missing first. For a product, showProductDialog shows a progress
 * dialog and gets the detail if none was given (ProductDetailCallback). openProductScript then
 * makes sure the script file exists (ScriptDetailCallback), and loadProductPlay makes sure the
 * product file exists (PlayContentCallback). startProductEdit then closes the dialog and opens
 * ProductEditActivity. For a script, an existing local .txt opens ScriptEditActivity directly;
 * otherwise ScriptEditCallback gets the detail and startScriptEdit saves it before
 * ScriptOpenCallback opens the editor. One dialog instance is handed through every step, and
 * branches that stop early dismiss it beside a toast.
 */
package com.VelriTra.douxi.ui.helper

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapFlatRequest
import com.VelriTra.douxi.core.api.wrapUserResult
import com.VelriTra.douxi.core.home.api.ProductDetail
import com.VelriTra.douxi.core.home.api.ScriptDetail
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.startActivity
import java.io.ByteArrayInputStream

/**
 * CheckResult is suppressed because the Disposable returned by each subscribe below is not kept.
 */
@SuppressLint("CheckResult")
object EditorLauncher {

    /** 打开短视频编辑（带已有详情，跳过详情请求） */
    fun openProductWithDetail(context: Context, productId: String, productDetail: ProductDetail) {
        showProductDialog(context, productId, productDetail)
    }

    /** 打开短视频编辑 */
    fun openProduct(context: Context, productId: String) {
        showProductDialog(context, productId, null)
    }

    /** 打开脚本编辑（带已有详情） */
    fun openScript(context: Context, scriptId: String, scriptDetail: ScriptDetail) {
        showScriptDialog(context, scriptId, scriptDetail)
    }

    /** 编辑脚本 */
    fun editScript(context: Context, scriptId: String) {
        // editScript, viewScript and previewScript take the same path and pass no detail, so the
        // script detail is requested unless the local file already exists.
        showScriptDialog(context, scriptId, null)
    }

    /** 查看脚本 */
    fun viewScript(context: Context, scriptId: String) {
        showScriptDialog(context, scriptId, null)
    }

    /** 预览脚本 */
    fun previewScript(context: Context, scriptId: String) {
        showScriptDialog(context, scriptId, null)
    }

    // ===== 内部实现 =====

    private fun showProductDialog(context: Context, proId: String, detail: ProductDetail?) {
        // The dialog is created before branching so that one instance spans the whole async chain
        // and is dismissed by whichever step ends it.
        val progressDialog = ProgressDialog.show(
            context,
            null,
            context.resources.getString(R.string.dx_check_resource)
        )

        // With both flags off, the user cannot close the dialog; only the code paths that call
        // dismiss can remove it.
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)

        if (detail == null) {
            val observable =
                ApiClient.getApiService().getProductDetail(proId, getUserId()).wrapUserResult()
            // Results are moved to the main thread because the callbacks show toasts, dismiss the
            // dialog and start activities.
            observable.observeOn(AndroidSchedulers.mainThread()).subscribe(
                ProductDetailCallback(context, progressDialog)
            )
        } else {
            openProductScript(context, detail, progressDialog)
        }
    }

    internal fun openProductScript(
        context: Context,
        detail: ProductDetail,
        progressDialog: ProgressDialog
    ) {
        // Only editStatus 0 is refused here; any other value goes on to the file checks.
        if (detail.editStatus == 0) {
            progressDialog.dismiss()
            ToastHelper.getInstance(context).showResId(R.string.dx_product_edit_no_hint)
            return
        }

        // The `!!` throws if the detail has no scriptId, even when the script file is already
        // cached and the id would not be used.
        val scriptId = detail.scriptId!!
        // For a detail with id "42" this is CHANGE_PRO_DIR + "42_scriptContents.ail".
        val scriptPath = Paths.CHANGE_PRO_DIR + detail.id + "_scriptContents.ail"
        // An existing file is reused as is, without asking the server again.
        if (!FileUtils2.exists(scriptPath)) {
            val observable = ApiClient.getApiService().getScriptDetail(scriptId, getUserId())
                .wrapFlatRequest()
            observable.observeOn(AndroidSchedulers.mainThread()).subscribe(
                ScriptDetailCallback(scriptPath, detail, context, progressDialog)
            )
        } else {
            loadProductPlay(context, progressDialog, scriptPath, detail)
        }
    }

    @SuppressLint("CheckResult")
    internal fun loadProductPlay(
        context: Context,
        progressDialog: ProgressDialog,
        scriptPath: String,
        detail: ProductDetail
    ) {
        // 获取本地缓存文件
        val proPath = Paths.CHANGE_PRO_DIR + detail.id + ".ail"
        // For id "42" the product file is CHANGE_PRO_DIR + "42.ail", next to its script file; if
        // it exists, both files are ready and the editor opens at once.
        if (!FileUtils2.exists(proPath)) {
            // When the detail already carries playContents, they are checked and written straight
            // away; otherwise the content is downloaded from playScriptFile.
            if (detail.playContents != null) {
                val playContent = detail.playContents?.playContent
                // On rejection nothing is written, so the next attempt runs this check again.
                if (rejectUnavailablePlay(context, progressDialog, playContent)) return
                saveProductDetail(proPath, detail)
                startProductEdit(context, progressDialog, proPath, scriptPath)
            } else {
                // The `!!` throws when both playContents and playScriptFile are null. Unlike the
                // API calls, no observeOn is applied, so PlayContentCallback runs on whatever
                // scheduler getPlayOrScriptFile emits on.
                ProductHelper.getPlayOrScriptFile(detail.playScriptFile!!)
                    .subscribe(
                        PlayContentCallback(
                            context, progressDialog, detail, proPath, scriptPath
                        )
                    )
            }
        } else {
            startProductEdit(context, progressDialog, proPath, scriptPath)
        }
    }

    /** 资源不可用时提示并关闭对话框；返回 true 表示已处理（调用方应 return） */
    internal fun rejectUnavailablePlay(
        context: Context,
        progressDialog: ProgressDialog,
        playContent: PlayContent?
    ): Boolean {
        // The check is delegated to ProductHelper.hasNullSprite, which receives the play content
        // even when it is null.
        if (ProductHelper.hasNullSprite(playContent)) {
            ToastHelper.getInstance(context).showResId(R.string.dx_resource_unavailable)
            progressDialog.dismiss()
            return true
        }
        return false
    }

    internal fun saveProductDetail(proPath: String, detail: ProductDetail) {
        // The whole detail, including any playContents set on it, is stored as JSON; Kotlin's
        // toByteArray encodes it as UTF-8.
        val json = JacksonUtils.shareJacksonUtils().parseObj2Json(detail)
        FileUtils2.writeStream(ByteArrayInputStream(json.toByteArray()), proPath)
    }

    internal fun startProductEdit(
        context: Context,
        progressDialog: ProgressDialog,
        proPath: String,
        scriptPath: String
    ) {
        // The dialog is dismissed before the activity starts; the editor gets both cached paths
        // and the kind value 6.
        progressDialog.dismiss()
        context.startActivity<ProductEditActivity>(
            "KEY_WORK_PRODUCT_CHANGE" to proPath,
            "KEY_WORK_PRODUCT_CHANGE_SCRIPTE" to scriptPath,
            "KEY_ENTER_PRO_EDIT_ACT_KIND" to 6
        )
    }

    private fun showScriptDialog(context: Context, scriptId: String, detail: ScriptDetail?) {
        // For scriptId "s1" the local file is SCRIPT_LOCAL_DIR + "s1.txt".
        val filePath = Paths.SCRIPT_LOCAL_DIR + scriptId + ".txt"
        // An existing local file opens the editor with no dialog and no editStatus check.
        if (FileUtils2.exists(filePath)) {
            context.startActivity<ScriptEditActivity>(
                "KEY_SCRIPT_PATH" to filePath,
                "KEY_SCRIPT_FROM_TYPE" to 4
            )
        } else {
            val progressDialog = ProgressDialog.show(
                context,
                null,
                context.resources.getString(R.string.dx_check_resource)
            )

            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.setCancelable(false)

            if (detail == null) {
                val observable = ApiClient.getApiService().getScriptDetail(scriptId, getUserId())
                    .wrapFlatRequest()
                observable.observeOn(AndroidSchedulers.mainThread()).subscribe(
                    ScriptEditCallback(progressDialog, context, filePath)
                )
            } else {
                // Only editStatus 0 is refused for a detail passed in, while ScriptEditCallback
                // accepts a fetched detail only when editStatus is exactly 1.
                if (detail.editStatus == 0) {
                    progressDialog.dismiss()
                    ToastHelper.getInstance(context).showResId(R.string.dx_script_edit_no_hint)
                } else {
                    startScriptEdit(context, detail, filePath, progressDialog)
                }
            }
        }
    }

    internal fun startScriptEdit(
        context: Context,
        detail: ScriptDetail,
        filePath: String,
        progressDialog: ProgressDialog
    ) {
        // ScriptOpenCallback ignores the Boolean this emits and opens the editor whatever its
        // value.
        ScriptUtils.saveScriptDetail(detail, filePath).subscribe(
            ScriptOpenCallback(progressDialog, context, filePath)
        )
    }
}
