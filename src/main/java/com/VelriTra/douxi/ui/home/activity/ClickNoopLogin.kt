/*
 * Stateless click listener that does nothing; it is the login dialog's cancel action.
 */
package com.VelriTra.douxi.ui.home.activity

import android.view.View

internal object ClickNoopLogin : View.OnClickListener {
    override fun onClick(v: View) {

    }
}
