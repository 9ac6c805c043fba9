/*
 * Handles the script detail fetched when no local script file exists. A successful, editable
 * detail goes to startScriptEdit, either with its inline scriptContents or after the scriptFile
 * text is downloaded and parsed into them. Every rejection or failure dismisses the dialog and
 * shows a hint, or the server's msg for unexpected codes.
 */
package com.VelriTra.douxi.ui.helper

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.home.api.ScriptDetail
import com.VelriTra.douxi.core.work.script.ScriptContent
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.functions.Consumer

internal class ScriptEditCallback(
    private val progressDialog: ProgressDialog,
    private val context: Context,
    private val filePath: String
) : Consumer<BaseResult<ScriptDetail>> {
    @SuppressLint("CheckResult")
    override fun accept(result: BaseResult<ScriptDetail>) {
        // Code 0 with null data is handled like an unexpected code and shows the server's msg.
        if (result.code == 0 && result.data != null) {
            val detail = result.data!!
            // Only editStatus exactly 1 is editable here; 0, 2 or any other value shows the
            // no-edit hint.
            if (detail.editStatus == 1) {
                val scriptFile = detail.scriptFile
                // With no scriptFile, the detail's inline scriptContents are saved as received.
                if (scriptFile.isNullOrEmpty()) {
                    EditorLauncher.startScriptEdit(
                        context, detail, filePath, progressDialog
                    )
                } else {
                    // No observeOn is applied to the download, so the lambda runs on whatever
                    // scheduler getPlayOrScriptFile emits on.
                    ProductHelper.getPlayOrScriptFile(detail.scriptFile!!)
                        .subscribe(Consumer<String> { s ->
                            if (s.isNullOrBlank()) {
                                progressDialog.dismiss()
                                ToastHelper.getInstance(context)
                                    .showResId(R.string.dx_script_get_error_hint)
                            } else {
                                val playScriptBean = JacksonUtils.shareJacksonUtils()
                                    .parseJson2Obj(s, ScriptContent::class.java)
                                // scriptDetail is the same object as detail, so this replaces
                                // scriptContents on the fetched detail itself before it is saved.
                                val scriptDetail = detail
                                scriptDetail.scriptContents = playScriptBean
                                EditorLauncher.startScriptEdit(
                                    context, scriptDetail, filePath, progressDialog
                                )
                            }
                        })
                }
            } else {
                progressDialog.dismiss()
                ToastHelper.getInstance(context).showResId(R.string.dx_script_edit_no_hint)
            }
        } else if (result.code == -2) {
            progressDialog.dismiss()
            ToastHelper.getInstance(context)
                .showResId(R.string.dx_modify_unenable_when_delete_hint)
        } else {
            progressDialog.dismiss()
            ToastHelper.getInstance(context).showText(result.msg)
        }
    }
}
