/*
 * Shows a panel that holds a selectable item list and a tab row with one tab per scene of the
 * work's script. Each item selection is forwarded to an AdvancedListener along with the current
 * tab, and it decides whether the tab row or a title text is shown. Selecting a tab updates
 * currentTab and notifies the listener. Confirming notifies the listener, clears the adapter's
 * selection and restores the title. addActorSprites and addCameraSprites copy sprite maps into the
 * work's data store, keyed by scene index.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.product.ActorSpriteInfo
import com.VelriTra.douxi.core.product.CameraSpriteInfoTemp
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.adapter.ProdAdvancedAdapter
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.ProductAdvancedViewModel
import com.VelriTra.douxi.utils.DensityUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.frag_product_advanced.*

class ProductAdvancedFragment : BaseWorkFragment() {
    private lateinit var viewModel: ProductAdvancedViewModel
    private lateinit var adapter: ProdAdvancedAdapter
    // Position of the selected scene tab. It starts at 0 and is sent along with every item
    // selection.
    private var currentTab = 0
    // Stays null until setAdvancedListener is called, and every callback is skipped while it is
    // null.
    private var listener: AdvancedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // viewModel is lateinit and is only set here, so createViewModel throws if it is called
        // before onCreateView has run.
        viewModel = ViewModelFactory.getInstance(activity!!.application).create(ProductAdvancedViewModel::class.java)
        return inflater.inflate(R.layout.frag_product_advanced, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        adapter = ProdAdvancedAdapter(context!!)
        adapter.setListener(object : ProdAdvancedAdapter.OnItemSelectedListener {
            override fun onItemSelected(position: Int) {
                // The listener is told before the panel changes, and it gets the scene index that
                // currentTab holds at this moment.
                listener?.onItemSelected(position, currentTab)

                // 处理选中状态变化
                when(position) {
                    -1 -> { // 未选择状态
                        updateTabVisibility(false)
                        frag_prod_advanced_tv_title.text = getString(R.string.dx_prod_advanced_camera_and_actor)
                    }
                    // The tab row replaces the title and the tab at currentTab is selected again.
                    // If getTabAt finds no such tab, select is skipped. Positions other than -1, 0
                    // and 1 leave the panel unchanged.
                    0 -> {
                        updateTabVisibility(true)
                        // 选中当前tab
                        val tab = frag_prod_advanced_tl.getTabAt(currentTab)
                        tab?.select()
                    }
                    1 -> { // 选择镜头
                        updateTabVisibility(false)
                        frag_prod_advanced_tv_title.text = getString(R.string.dx_prod_advanced_camera_zoom)
                    }
                }
            }
        })
        frag_prod_advanced_rv.layoutManager = LinearLayoutManager(context)
        // Transparent 15dp dividers act only as spacing between list items.
        frag_prod_advanced_rv.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
            .colorResId(R.color.transparent)
            .size(DensityUtils.dp2px(context, 15f))
            .build()
        )
        frag_prod_advanced_rv.adapter = adapter
        // This assumes the host activity is a ProductEditActivity, and the cast throws otherwise.
        frag_prod_advanced_iv_back.setOnClickListener {
            (activity as ProductEditActivity).hideAdvanced()
        }
        frag_prod_advanced_iv_complete.setOnClickListener {
            listener?.onConfirm()
            // After the reset the panel is in the same state as the unselected case (-1).
            adapter.resetSelection()
            // 确认后重置状态
            updateTabVisibility(false)
            frag_prod_advanced_tv_title.text = getString(R.string.dx_prod_advanced_camera_and_actor)
        }
        // 初始化Tab
        workCompound.script.getScriptContent().scenes?.forEachIndexed { index, scene ->
            val tab = frag_prod_advanced_tl.newTab()
            // Each scene gets a tab titled from its index. If scenes is null, no tabs are added.
            tab.text = ProductHelper.getSceneIndexTitle(context!!, index)
            frag_prod_advanced_tl.addTab(tab)
        }

        frag_prod_advanced_tl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to scene 0.
                currentTab = tab?.position ?: 0
                listener?.onTabSelected(currentTab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    // The tab row and the title are exclusive, so exactly one of them is visible.
    private fun updateTabVisibility(visible: Boolean) {
        frag_prod_advanced_tl.visibility = if (visible) View.VISIBLE else View.GONE
        frag_prod_advanced_tv_title.visibility = if (visible) View.GONE else View.VISIBLE
    }

    fun addActorSprites(sprites: HashMap<Int, List<ActorSpriteInfo>>?) {
        sprites?.let {
            // A null or empty map changes nothing. Each key is used directly as the scene index.
            if (it.isEmpty().not()) {
                it.forEach { entry ->
                    workCompound.dataStore.addActorSprites(entry.key, entry.value)
                }
            }
        }
    }

    fun addCameraSprites(sprites: HashMap<String, List<CameraSpriteInfoTemp>>?) {
        sprites?.let {
            if (it.isEmpty().not()) {
                it.forEach { entry ->
                    val sceneIndex = entry.key.split("_")[1].toInt()
                    // The key is split on underscores and the second part is parsed as the scene
                    // index, so "scene_2" gives 2. A key with no underscore, or with a non-number
                    // in that part, throws.
                    workCompound.dataStore.addCameraSprites(sceneIndex, entry.value)
                }
            }
        }
    }

    override fun createViewModel(): BaseWorkViewModel? = viewModel

    fun setAdvancedListener(listener: AdvancedListener) {
        this.listener = listener
    }

    // Callbacks from this panel. sceneIndex is the position of the selected tab.
    interface AdvancedListener {
        fun onTabSelected(sceneIndex: Int)
        fun onItemSelected(position: Int, sceneIndex: Int)
        fun onConfirm()
    }

    companion object {
        /**
         * Builds the fragment with newInstance, passing the work id and this class, and casts the
         * result.
         */
        fun getInstance(workId: Long): ProductAdvancedFragment {
            return newInstance(workId, ProductAdvancedFragment::class) as ProductAdvancedFragment
        }
    }
}
