/*
 * Stateless click listener that does nothing; it is the delete-comment dialog's cancel action.
 */
package com.VelriTra.douxi.ui.home.activity

import android.view.View

internal object ClickNoopDeleteComment : View.OnClickListener {
    override fun onClick(v: View) {

    }
}
