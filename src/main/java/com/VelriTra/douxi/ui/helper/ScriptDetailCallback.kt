/*
 * Writes the product's script to scriptPath from a script detail response, then resumes
 * loadProductPlay with the same dialog and product detail. The script comes either from the inline
 * scriptContents, serialized to JSON, or from the downloaded scriptFile text, stored as received.
 * Failures dismiss the dialog and show a toast. For codes other than 0 and -2, the toast is the
 * server's own msg.
 */
package com.VelriTra.douxi.ui.helper

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.home.api.ProductDetail
import com.VelriTra.douxi.core.home.api.ScriptDetail
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.functions.Consumer
import java.io.ByteArrayInputStream

internal class ScriptDetailCallback(
    private val scriptPath: String,
    private val productDetail: ProductDetail,
    private val context: Context,
    private val progressDialog: ProgressDialog
) : Consumer<BaseResult<ScriptDetail>> {
    @SuppressLint("CheckResult")
    override fun accept(result: BaseResult<ScriptDetail>) {
        if (result.code == 0) {
            if (result.data != null) {
                val scriptDetail = result.data!!
                // A null or blank scriptFile means the script is taken from the inline
                // scriptContents.
                if (scriptDetail.scriptFile == null || scriptDetail.scriptFile!!.isBlank()) {
                    val script =
                        JacksonUtils.shareJacksonUtils().parseObj2Json(scriptDetail.scriptContents)
                    FileUtils2.writeStream(
                        ByteArrayInputStream(script.toByteArray()),
                        scriptPath
                    )
                    // loadProductPlay runs only after the write, so later opens of this product
                    // find the script cached and skip this request.
                    EditorLauncher.loadProductPlay(
                        context, progressDialog, scriptPath, productDetail
                    )
                } else {
                    // No observeOn is applied to the download, so the lambda runs on whatever
                    // scheduler getPlayOrScriptFile emits on.
                    ProductHelper.getPlayOrScriptFile(scriptDetail.scriptFile!!)
                        .subscribe(
                            Consumer { playFile: String? ->
                                if (playFile == null || playFile.isBlank()) {
                                    ToastHelper.getInstance(context)
                                        .showResId(R.string.dx_resource_request_failed_hint)
                                    progressDialog.dismiss()
                                } else {
                                    // The downloaded text is written unparsed, unlike
                                    // ScriptEditCallback, which parses it into a ScriptContent.
                                    FileUtils2.writeStream(
                                        ByteArrayInputStream(playFile.toByteArray()),
                                        scriptPath
                                    )
                                    EditorLauncher.loadProductPlay(
                                        context,
                                        progressDialog,
                                        scriptPath,
                                        productDetail
                                    )
                                }
                            })
                }
            } else {
                // Code 0 with no data counts as a failed request.
                ToastHelper.getInstance(context).showResId(R.string.dx_resource_request_failed_hint)
                progressDialog.dismiss()
            }
        } else if (result.code == -2) {
            progressDialog.dismiss()
            ToastHelper.getInstance(context)
                .showResId(R.string.dx_modify_unenable_when_delete_hint)
        } else {
            // Other codes show the server's msg instead of a fixed hint.
            ToastHelper.getInstance(context).showText(result.msg)
            progressDialog.dismiss()
        }
    }
}
