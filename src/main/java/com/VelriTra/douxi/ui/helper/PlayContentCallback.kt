/*
 * Receives the play content text downloaded from playScriptFile and parses it into a Product. It
 * attaches the result to the detail, then runs the same check, save and launch steps that
 * loadProductPlay runs when playContents is already present.
 */
package com.VelriTra.douxi.ui.helper

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.home.api.ProductDetail
import com.VelriTra.douxi.core.product.Product
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.functions.Consumer

internal class PlayContentCallback(
    private val context: Context,
    private val progressDialog: ProgressDialog,
    private val productDetail: ProductDetail,
    private val proPath: String,
    private val scriptPath: String
) : Consumer<String> {
    @SuppressLint("CheckResult")
    override fun accept(playContent: String?) {
        // On null or empty text nothing is written, so proPath stays missing and the next open
        // downloads again.
        if (playContent.isNullOrEmpty()) {
            ToastHelper.getInstance(context).showResId(R.string.dx_resource_request_failed_hint)
            progressDialog.dismiss()
        } else {
            val play = JacksonUtils.shareJacksonUtils().parseJson2Obj(playContent, Product::class.java)
            // Assigning before saveProductDetail embeds the parsed content in the saved JSON, so
            // later opens find proPath and skip the download.
            productDetail.playContents = play
            val playContent = productDetail.playContents?.playContent
            if (EditorLauncher.rejectUnavailablePlay(context, progressDialog, playContent)) return
            EditorLauncher.saveProductDetail(proPath, productDetail)
            EditorLauncher.startProductEdit(context, progressDialog, proPath, scriptPath)
        }
    }
}
