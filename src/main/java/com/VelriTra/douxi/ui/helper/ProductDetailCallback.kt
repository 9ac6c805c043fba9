/*
 * Routes the product detail response. Code 0 with data continues to openProductScript with the
 * same dialog; every other outcome dismisses the dialog and shows a fixed hint.
 */
package com.VelriTra.douxi.ui.helper

import android.app.ProgressDialog
import android.content.Context
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.home.api.ProductDetail
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.functions.Consumer

internal class ProductDetailCallback(
    private val context: Context,
    private val progressDialog: ProgressDialog
) : Consumer<BaseResult<ProductDetail>> {
    override fun accept(result: BaseResult<ProductDetail>) {
        // Code 0 with null data falls through to the generic request-failed hint.
        if (result.code == 0 && result.data != null) {
            EditorLauncher.openProductScript(context, result.data!!, progressDialog)
        } else if (result.code == -2) {
            progressDialog.dismiss()
            ToastHelper.getInstance(context)
                .showResId(R.string.dx_modify_unenable_when_delete_hint)
        } else {
            progressDialog.dismiss()
            ToastHelper.getInstance(context).showResId(R.string.dx_resource_request_failed_hint)
        }
    }
}
