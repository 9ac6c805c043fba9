/*
 * Stateless click listener that does nothing; it is the delete confirm dialog's cancel action.
 */
package com.VelriTra.douxi.ui.home.activity

import android.view.View

internal object ClickNoopCancel : View.OnClickListener {
    override fun onClick(v: View) {

    }
}
