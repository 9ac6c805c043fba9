package com.VelriTra.douxi.ui.work.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.VelriTra.douxi.R
import com.VelriTra.douxi.databinding.AddMusicBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.work.adapter.MusicListAdapter
import com.VelriTra.douxi.ui.work.event.ClassifyEvent
import com.VelriTra.douxi.ui.work.model.AddMusicViewModel
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.frag_add_music.*
import kotlin.jvm.JvmStatic

class AddMusicFragment : Fragment() {

    private lateinit var mViewDataBinding: AddMusicBinding
    /**
     * Stays 0 when the fragment has no arguments; otherwise it is filled from the arguments in
     * onCreate.
     */
    private var classifyId = 0
    private var classify: String? = null
    private var copyright: String? = null
    private var musicType = 0

    private lateinit var mMusicListAdapter: MusicListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            classifyId = it.getInt(CLASSIFY_ID, 0)
            classify = it.getString(CLASSIFY)
            copyright = it.getString(COPY_RIGHT)
            // getInt returns 0 when the key is absent.
            musicType = it.getInt(MUSIC_TYPE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewDataBinding = AddMusicBinding
            .inflate(inflater, container, false).apply {
                // activity!! throws if the fragment is detached; later code reaches this view
                // model only through mViewDataBinding.viewModel.
                viewModel = ViewModelFactory.getInstance(activity!!.application).create(AddMusicViewModel::class.java)
            }
        return mViewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupList must run first, because it initialises mMusicListAdapter, which the bus
        // handler and onDestroyView use.
        setupList()
        observeBgmPlayEvents()
        observeLoadState()
    }

    private fun setupList() {
        // The keyword is set before either load call below.
        mViewDataBinding.viewModel?.keyword = copyright
        mMusicListAdapter = MusicListAdapter(context!!, classify)
        val musicListView = frag_add_music_rv
        musicListView.adapter = mMusicListAdapter
        // The category name alone picks the source; a null classify fails this test and then
        // throws at classify!! in the else branch.
        if (classify == context!!.getString(R.string.dx_local_music)) {
            mViewDataBinding.viewModel?.loadLocalMusic()
            frag_add_music_refresh.setEnableLoadMore(false)
        } else {
            mViewDataBinding.viewModel?.applyFilter(classify!!, classifyId, musicType)
        }
        // The listener is attached in both branches, but load-more was already disabled for local
        // music.
        frag_add_music_refresh.setOnLoadMoreListener(OnLoadMoreListener { mViewDataBinding.viewModel?.nextPage() })
    }

    private fun observeBgmPlayEvents() {
        val disposable = Bus.observe<ClassifyEvent>()
            .subscribe {
                // An event for the same category leaves playback running, and any other category
                // stops it.
                if (it.classify != classify) {
                    mMusicListAdapter.stopPlayback()
                }
            }
        // Ties the subscription to this fragment, so Bus.unregister(this) in onDestroyView
        // disposes it.
        disposable.registerInBus(this)
    }

    private fun observeLoadState() {
        // Observes with the fragment as lifecycle owner, not the view's lifecycle.
        mViewDataBinding.viewModel?.pageIndexData?.observe(this, Observer {
            frag_add_music_refresh.finishLoadMore()
            // A page index of -1 means no further pages; the load-more animation is finished for
            // every emission before this check.
            if (it == -1) {
                frag_add_music_refresh.setEnableLoadMore(false)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Bus.unregister(this)
        mMusicListAdapter.cancelDownloads()
    }

    companion object {
        private const val CLASSIFY_ID = "classifyId"
        private const val CLASSIFY = "classify"
        private const val COPY_RIGHT = "copyright"
        private const val MUSIC_TYPE = "musicType"

        @JvmStatic
        fun newInstance(classifyId: String, classify: String, coptyRight: String, musicType: Int) =
            AddMusicFragment().apply {
                arguments = Bundle().apply {
                    // toInt throws NumberFormatException for a non-numeric id; for example, "12"
                    // is stored as 12.
                    putInt(CLASSIFY_ID, classifyId.toInt())
                    putString(CLASSIFY, classify)
                    putString(COPY_RIGHT, coptyRight)
                    putInt(MUSIC_TYPE, musicType)
                }
            }
    }
}
