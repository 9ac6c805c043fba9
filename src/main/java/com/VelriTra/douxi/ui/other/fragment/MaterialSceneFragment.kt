/*
 * Shows a paged, pull-to-refresh list of material scenes. onCreateView inflates the binding with a
 * new MaterialSceneViewModel. onViewCreated builds the adapter, hooks refresh and load-more to the
 * model, registers SceneTabObserver on the item count and subscribes to IdName bus events, then
 * calls the first refresh. The observer writes the count into the first tab title and ends the
 * spinners. Rename events update the matching scene and redraw that row until onDestroyView
 * unregisters the bus.
 */
package com.VelriTra.douxi.ui.other.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.other.api.MaterialSceneListInfo
import com.VelriTra.douxi.databinding.MaterialSceneFragBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.other.activity.MaterialDetailSceneActivity
import com.VelriTra.douxi.ui.other.media.IdName
import com.VelriTra.douxi.ui.other.model.MaterialSceneViewModel
import com.VelriTra.douxi.utils.Logger
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import org.jetbrains.anko.support.v4.startActivity

class MaterialSceneFragment : Fragment() {

    /**
     * Internal so SceneTabObserver can stop this layout's spinners; only valid after onCreateView.
     */
    internal lateinit var binding: MaterialSceneFragBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        Logger.debug(TAG, "onCreateView enter")
        binding = MaterialSceneFragBinding.inflate(inflater).apply {
            model = MaterialSceneViewModel()
        }
        return binding.root
    }

    /**
     * Kept as a field so the click listener can be attached after construction instead of through
     * the constructor.
     */
    private lateinit var adapter: BindRecyclerViewAdapter<MaterialSceneListInfo>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // activity!! throws if the fragment is detached when the view is built.
        adapter = BindRecyclerViewAdapter<MaterialSceneListInfo>(activity!!,
                R.layout.dx_item_material_scene, 30)
        adapter.onItemClickListener =
                object : BindRecyclerViewAdapter.OnItemClickListener<MaterialSceneListInfo> { override fun onItemClick(view: View, position: Int, item: MaterialSceneListInfo?) {
                    run {
                        Logger.debug(TAG, "click position:$position")
                        // The row, its image and its inner layout open the scene detail with the
                        // item's a_id; other view ids are ignored.
                        when (view.id) {
                            R.id.dx_item_material_scene_rl,R.id.dx_item_material_scene_iv,
                            R.id.dx_item_material_scene_ll -> {
                                startActivity<MaterialDetailSceneActivity>(
                                        "KEY_MATERIAL_SCENE_DETAIL_ID" to item!!.a_id)
                            }
                        }
                    }
                } }

        binding.recyclerView.adapter = adapter

        // Swipe gestures only forward to the view model; finishing them is left to the count
        // observer.
        binding.smartRefresh.setOnLoadMoreListener { binding.model?.loadMore() }
        binding.smartRefresh.setOnRefreshListener { binding.model?.refresh() }

        // The observer and bus hooks go in before the refresh so the first result updates the tab
        // and list.
        observeCount()

        subscribeRxBus()

        binding.model?.refresh()
    }

    private fun observeCount() {
        // The fragment as owner limits updates to its lifecycle, and model!! depends on
        // onCreateView having set it.
        binding.model?.itemCountLive?.observe(this, SceneTabObserver(binding.model!!, this))
    }

    private fun subscribeRxBus() {
        Bus.observe<IdName>()
                .subscribe { idName ->
                    binding.model?.updateSceneName(idName.id, idName.name)!!.also {
                        if (it >= 0) {
                            binding.recyclerView.adapter!!.notifyItemChanged(it, "scene")
                        }
                    }
                }.registerInBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops this fragment's bus subscription so rename events stop once the view is destroyed.
        Bus.unregister(this)
    }

    companion object {
        private const val TAG = "MaterialSceneFragment"
    }
}
