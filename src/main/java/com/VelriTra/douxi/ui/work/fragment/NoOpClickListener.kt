/*
 * A single shared click listener whose onClick ignores every click.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
