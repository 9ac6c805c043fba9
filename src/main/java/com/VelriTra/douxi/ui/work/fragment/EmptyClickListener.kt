/*
 * A click listener that does nothing when clicked, shared as one instance.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(view: View) {}
}
