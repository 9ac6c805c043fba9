/*
 * Adds one footer row after the items of the selectable binding adapter, so the last position is
 * always the footer. The footer has two states. Before setLoadMoreState it may show a spinning
 * ProgressDrawable. After setLoadMoreState it stops the spinner and shows a "more" link unless
 * noMoreData was passed. A tap on the link goes to the base adapter's item click listener.
 * resetLoadMoreState returns to the first state without redrawing, so the change appears on the
 * footer's next bind.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.VelriTra.douxi.R
import com.VelriTra.douxi.databinding.ItemMysceneMoreFooterBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter
import com.scwang.smartrefresh.layout.internal.ProgressDrawable

class ProdMySceneMoreAdapter<T>(context: Context, layoutId: Int, variableId: Int) :
    BindSelectRecyclerViewAdapter<T>(context, layoutId, variableId) {

    /**
     * View type of the footer row. Item rows use ITEM_VIEW_TYPE, so the two must differ.
     */
    private var FOOTER_VIEW_TYPE = 0
    private var isLoadingMore: Boolean = false
    private var noMoreData: Boolean = false
    private var loadingSpinner: ProgressDrawable? = null
    /**
     * The spinner appears only when itemCount, which includes the footer, is above this. For
     * example, 4 items give itemCount 5 and show it, while 3 items give itemCount 4 and do not.
     */
    private val MIN_ITEMS_FOR_SPINNER = 4
    private val ITEM_VIEW_TYPE = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Footer rows get their own binding. Every other view type is built by the base adapter.
        if (viewType == FOOTER_VIEW_TYPE) {
            val binding =
                DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(context),
                    R.layout.item_myscene_more_footer,
                    parent, false
                )
            return BindRecyclerViewAdapter.BindViewHolder(binding)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == FOOTER_VIEW_TYPE) {
            val itemBinding = (holder as BindRecyclerViewAdapter.BindViewHolder).binding as ItemMysceneMoreFooterBinding
            // The state set by setLoadMoreState.
            if (isLoadingMore) {
                loadingSpinner?.stop()
                itemBinding.loadingIcon.visibility = View.GONE
                if (!noMoreData) {
                    itemBinding.moreText.visibility = View.VISIBLE
                    itemBinding.moreText.setOnClickListener {
                        // Reported with itemCount as the position and no data, which separates it
                        // from real item clicks.
                        onItemClickListener?.onItemClick(itemBinding.moreText, itemCount, null)
                    }
                } else {
                    itemBinding.moreText.visibility = View.GONE
                }
            }else{
                if (itemCount > MIN_ITEMS_FOR_SPINNER) {
                    // A new drawable is created on each bind in this state and kept so the other
                    // state can stop it.
                    loadingSpinner = ProgressDrawable()
                    loadingSpinner?.setColor(context.resources.getColor(R.color.yf_bgc14))
                    loadingSpinner?.start()
                    itemBinding.loadingIcon.visibility = View.VISIBLE
                    itemBinding.loadingIcon.setImageDrawable(loadingSpinner)
                } else {
                    itemBinding.loadingIcon.visibility = View.GONE
                }

                itemBinding.moreText.visibility = View.GONE
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With an empty list itemCount is 1, so position 0 is the footer.
        if (position == itemCount - 1) {
            return FOOTER_VIEW_TYPE
        }
        return ITEM_VIEW_TYPE
    }

    override fun getItemCount(): Int {
        // One extra position for the footer.
        return super.getItemCount() + 1
    }

    fun setLoadMoreState(noMoreData: Boolean) {
        this.noMoreData = noMoreData
        isLoadingMore = true
        // Rebinds only the footer row.
        notifyItemChanged(itemCount - 1)
    }

    fun resetLoadMoreState(){
        noMoreData = false
        isLoadingMore = false
    }

}
