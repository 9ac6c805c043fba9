/*
 * Click listener that ignores every click it receives.
 */
package com.VelriTra.douxi.ui.work.activity

import android.view.View

internal object ProductEditNoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {}
}
