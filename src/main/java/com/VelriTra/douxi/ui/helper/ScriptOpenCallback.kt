/*
 * Ends the script path: it dismisses the dialog and opens ScriptEditActivity on filePath with
 * from-type 4, the same extras showScriptDialog uses for an existing local file, without
 * inspecting the Boolean it receives.
 */
package com.VelriTra.douxi.ui.helper

import android.app.ProgressDialog
import android.content.Context
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

internal class ScriptOpenCallback(
    private val progressDialog: ProgressDialog,
    private val context: Context,
    private val filePath: String
) : Consumer<Boolean> {
    override fun accept(result: Boolean?) {
        progressDialog.dismiss()
        context.startActivity<ScriptEditActivity>(
            "KEY_SCRIPT_PATH" to filePath,
            "KEY_SCRIPT_FROM_TYPE" to 4
        )
    }
}
