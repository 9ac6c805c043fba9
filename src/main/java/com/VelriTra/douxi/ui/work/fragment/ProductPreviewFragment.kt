/*
 * Shows a horizontal list of screenshot items and a row of tabs built from the script's scenes,
 * both driven through a data-binding layout. onCreateView inflates the binding and puts a
 * ProductPreviewViewModel on it. onViewCreated then wires the list adapter and the tabs. A click
 * on a list item is compared with selectedPosition and, on a change of direction, asks the view
 * model to update background flags. selectedPosition is set only by syncSelectedPosition or
 * selectPosition, so the binding must exist before either is called.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.VelriTra.douxi.R
import com.VelriTra.douxi.databinding.ProductPreviewBinding
import com.VelriTra.douxi.core.work.api.ScreenShotItem
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.ProductPreviewViewModel
import com.VelriTra.douxi.utils.Logger

import org.jetbrains.anko.AnkoLogger

class ProductPreviewFragment : BaseWorkFragment(), AnkoLogger {

    companion object {
        private const val TAG = "ProductPreviewFragment"
    }

    /**
     * Assigned in onCreateView; createViewModel, syncSelectedPosition and selectPosition read it,
     * so calling them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewDataBinding: ProductPreviewBinding

    /**
     * The index last reported by findImageStyleTwoIndex; item clicks are measured against it.
     */
    private var selectedPosition = 0

    /**
     * Starts at 0 and keeps the last direction, so repeated clicks the same way trigger only one
     * update. With selectedPosition 3: clicking 1 sets 1 and updates, clicking 0 does nothing, and
     * clicking 5 sets 2 and updates.
     */
    private var scrollDirection = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = ProductPreviewBinding.inflate(inflater, container, false).apply {
            // The view model is stored on the binding so layout expressions can read it, and
            // createViewModel returns this same instance.
            viewModel = ViewModelFactory.getInstance(activity!!.application).create(ProductPreviewViewModel::class.java)
        }
        viewDataBinding = binding
        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val linearLayoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        viewDataBinding.screenShotList.layoutManager = linearLayoutManager
        // 23: binding variable id for the item
        val screenShotsAdapter = BindRecyclerViewAdapter<ScreenShotItem>(
            activity!!, R.layout.item_product_preview, 23, object : BindRecyclerViewAdapter.OnItemClickListener<ScreenShotItem> {
                override fun onItemClick(view: View, position: Int, item: ScreenShotItem?) {
                    Logger.debug(TAG, "onViewCreated seek spriteId:" + item!!.id)
                    // 滚动改变背景 (1: towards the start, 2: towards the end)
                    if (scrollDirection != 1 && position < selectedPosition) {
                        scrollDirection = 1
                        viewDataBinding.viewModel?.updateBackgroundFlags(position, selectedPosition)
                    } else if (scrollDirection != 2 && position > selectedPosition) {
                        scrollDirection = 2
                        viewDataBinding.viewModel?.updateBackgroundFlags(position, selectedPosition)
                    }
                }
            })
        viewDataBinding.screenShotList.adapter = screenShotsAdapter

        setupSceneTabs()
    }

    private fun setupSceneTabs() {
        // One tab is added per scene, in list order. A null scenes list adds no tabs, but the
        // listener below is still attached.
        val storyboard = workCompound.script.getScriptContent()
        val scenes = storyboard.scenes
        if (scenes != null) {
            var sceneIndex = 1
            for (scene in scenes) {
                val tab = viewDataBinding.tabLayout.newTab().apply {
                    val buffer = StringBuffer()
                    // The label is place, then "-" and times. For example, "Kitchen" and "Night"
                    // give "Kitchen-Night", and times alone gives a label starting with "-".
                    if (scene.place.isNullOrEmpty().not()) {
                        buffer.append(scene.place)
                    }
                    if (scene.times.isNullOrEmpty().not()) {
                        buffer.append("-")
                        buffer.append(scene.times)
                    }
                    // With neither field set, the label uses the string resource with the 1-based
                    // sceneIndex. sceneIndex counts every scene, so a bare third scene shows 3.
                    if (buffer.isEmpty()) {
                        setText(getString(R.string.yf_scene_index, sceneIndex))
                    } else {
                        setText(buffer.toString())
                    }
                }
                viewDataBinding.tabLayout.addTab(tab)
                sceneIndex++
            }
        }

        viewDataBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                viewDataBinding.tabLayout.selectedTabPosition
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }


    /**
     * 定位指定位置的Item到指定的可视位置
     *
     * @param manager  主 RecyclerView 的 LayoutManager
     * @param position Item 的 index
     */
    fun scrollToPosition(
        manager: LinearLayoutManager,
        position: Int
    ) {
        try {
            // Offset 0 puts the item at the start edge, and stackFromEnd is set afterwards. Any
            // exception from either call is swallowed, so the method always returns normally.
            manager.scrollToPositionWithOffset(position, 0)
            manager.stackFromEnd = true
        } catch (e: Exception) {
            // Ignore the exception
        }
    }

    override fun createViewModel(): BaseWorkViewModel? {
        return viewDataBinding.viewModel
    }

    fun syncSelectedPosition() {
        viewDataBinding.viewModel?.let { 
            // Screenshots are loaded first; selectedPosition then takes whatever index the view
            // model reports.
            it.loadScreenShots()
        }
        selectedPosition = viewDataBinding.viewModel?.findImageStyleTwoIndex()!!
    }

    fun selectPosition(position: Int) {
        viewDataBinding.viewModel?.let {
            // Same as syncSelectedPosition, except the view model reloads using the given
            // position.
            it.reloadScreenShots(position)
        }
        selectedPosition = viewDataBinding.viewModel?.findImageStyleTwoIndex()!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
