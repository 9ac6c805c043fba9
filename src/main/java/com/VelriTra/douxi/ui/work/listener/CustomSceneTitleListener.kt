package com.VelriTra.douxi.ui.work.listener

import android.view.View
import com.VelriTra.douxi.core.product.CustomSceneTitleData

/** A scene title tapped in CustomSceneTitleBtnView, handed to the screen that shows it. */
interface CustomSceneTitleListener {
    fun onSceneTitleClicked(view: View?, customSceneTitleData: CustomSceneTitleData?)
}
