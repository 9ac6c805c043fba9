/*
 * Shows a paged, pull-to-refresh list of music materials. onCreateView inflates the binding and
 * attaches a new MaterialMusicViewModel. onViewCreated then wires the click adapter, the refresh
 * and load-more listeners, a count observer and a bus subscription, and only then starts the first
 * refresh. Count changes go to MusicTabObserver, which updates the host tab title and stops the
 * spinners. IdName bus events rename one matching item and redraw only that row, and the
 * subscription is dropped in onDestroyView.
 */
package com.VelriTra.douxi.ui.other.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.other.api.MaterialMusicListInfo
import com.VelriTra.douxi.databinding.MaterialMusicFragBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.other.activity.MaterialDetailMusicActivity
import com.VelriTra.douxi.ui.other.media.IdName
import com.VelriTra.douxi.ui.other.model.MaterialMusicViewModel
import com.VelriTra.douxi.utils.Logger
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import org.jetbrains.anko.support.v4.startActivity

class MaterialMusicFragment : Fragment() {

    /**
     * Internal so MusicTabObserver can reach the refresh layout; it is assigned in onCreateView,
     * so reading it earlier throws.
     */
    internal lateinit var binding: MaterialMusicFragBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        Logger.debug(TAG, "onCreateView enter")
        // Each inflation gets a fresh view model, so a recreated view starts empty and reloads
        // from the refresh below.
        binding = MaterialMusicFragBinding.inflate(inflater).apply {
            model = MaterialMusicViewModel()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // activity!! requires the fragment to be attached here.
        binding.recyclerView.adapter = BindRecyclerViewAdapter<MaterialMusicListInfo>(
                activity!!, R.layout.dx_item_material_music,
                28, object : BindRecyclerViewAdapter.OnItemClickListener<MaterialMusicListInfo> { override fun onItemClick(view: View, position: Int, item: MaterialMusicListInfo?) {
            run {
                when (view.id) {
                    // Taps on the row, image, icon or inner layout all open the detail screen with
                    // the item's a_id; taps on any other view id do nothing.
                    R.id.dx_item_material_music_ll, R.id.dx_item_material_music_iv,
                    R.id.dx_item_material_music_icon,
                    R.id.dx_item_material_music_rl -> {
                        startActivity<MaterialDetailMusicActivity>(
                                "KEY_MATERIAL_SCENE_DETAIL_ID" to item!!.a_id)
                    }
                }
            }
        } })

        // The view model does the fetching; the spinners are stopped by the count observer, not
        // here.
        binding.smartRefresh.setOnLoadMoreListener { binding.model?.loadMore() }
        binding.smartRefresh.setOnRefreshListener { binding.model?.refresh() }

        // Both hooks are registered before the first refresh, so its resulting count and any
        // rename reach this view.
        observeCount()
        subscribeRxBus()

        binding.model?.refresh()
    }

    private fun observeCount() {
        // The fragment is the lifecycle owner, so updates stop once it is destroyed; model!!
        // relies on onCreateView having set the model.
        binding.model?.itemCountLive?.observe(this, MusicTabObserver(binding.model!!, this))
    }

    private fun subscribeRxBus() {
        Bus.observe<IdName>()
                .subscribe { idName ->
                    run {
                        // The returned value is the changed row's index, and a negative value
                        // means no item matched, so nothing is redrawn; the "music" payload asks
                        // the adapter for a partial rebind.
                        binding.model?.updateMusicName(idName.id, idName.name)!!.also {
                            if (it >= 0) {
                                binding.recyclerView.adapter!!.notifyItemChanged(it, "music")
                            }
                        }
                    }
                }.registerInBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the bus subscription tied to this fragment, so later rename events cannot touch
        // a binding whose view is gone.
        Bus.unregister(this)
    }

    companion object {
        private const val TAG = "MaterialSceneFragment"
    }
}
