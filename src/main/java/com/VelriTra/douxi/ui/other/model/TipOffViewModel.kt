/*
 * Drives a report form. loadTipOffTypes fetches the report reasons into tipOffTypes, the view
 * keeps selectedType and supplementText up to date, and submit sends them together with the
 * reported item. updateTipOffInfo must run before submit, because mTipOffInfo is lateinit and
 * submit reads it to build the request. Results reach the view as one-shot events, and
 * tipOffResult is true only when the server answers with code 0.
 */
package com.VelriTra.douxi.ui.other.model

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableField
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapReportResult
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.other.TipOffInfo
import com.VelriTra.douxi.core.other.TipOffType
import com.VelriTra.douxi.core.other.api.TipOffReq
import com.VelriTra.douxi.ui.base.CallbackTextWatcher
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.android.schedulers.AndroidSchedulers

class TipOffViewModel(context: Application) : AndroidViewModel(context) {

    val appContext: Application = context

    val tipOffTypes = SingleLiveEvent<List<TipOffType>>()
    val tipOffResult = SingleLiveEvent<Boolean>()

    lateinit var mTipOffInfo: TipOffInfo

    /**
     * -1 means no reason has been chosen yet; while it stays -1, submit shows a hint and sends
     * nothing.
     */
    var selectedType = -1
    val supplementText = ObservableField<String>()
    /**
     * Copies each text change into supplementText, which submit sends as the extra description; it
     * stays null if the user never types.
     */
    val supplementInput = CallbackTextWatcher { supplementText.set(it) }

    fun updateTipOffInfo(info: TipOffInfo) {
        this.mTipOffInfo = info
    }

    fun loadTipOffTypes() {
        ApiClient.getApiService().getReportList()
            .wrapRequest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { datas ->
                if (datas.code == 0) {
                    // A successful reply with a null or empty list is dropped without a message,
                    // so observers only receive nonempty lists; only a nonzero code shows the
                    // failure toast.
                    if (datas.data?.isNotEmpty() == true) {
                        tipOffTypes.value = datas.data
                    }
                } else {
                    ToastHelper.getInstance(appContext).showResId(R.string.dx_get_tipoff_type_list_failed)
                }
            }
    }

    fun submit() {
        if (selectedType == -1) {
            ToastHelper.getInstance(appContext).showResId(R.string.dx_tip_off_select_hint)
            return
        }

        ApiClient.getApiService().addReport(
            TipOffReq(
                UuidUtil.getUuid(getApplication<Application>()),
                getUserId(),
                mTipOffInfo.bindId,
                mTipOffInfo.tipOffType,
                selectedType,
                supplementText.get()
            )
        ).wrapReportResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                ToastHelper.getInstance(appContext)
                    .showText(if (it.code == 0) appContext.getString(R.string.dx_tip_off_success) else it.msg)
                tipOffResult.value = it.code == 0
            }
    }
}
