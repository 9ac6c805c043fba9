/*
 * Shows publish preview strings through the base binding adapter, but reports Int.MAX_VALUE items
 * when the list is empty and the real size otherwise.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import com.VelriTra.douxi.R
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter

class ProductPublishPreviewAdapter : BindRecyclerViewAdapter<String> {

    constructor(context: Context) : super(context, R.layout.item_publish_preview, 34)

    override fun getItemCount(): Int {
        return if (super.getItemCount() == 0) {
            Int.MAX_VALUE
        } else {
            super.getItemCount()
        }
    }
}
