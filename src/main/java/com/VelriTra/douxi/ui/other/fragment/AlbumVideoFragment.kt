/*
 * Shows album videos in a two-column grid that is filled from VideoList bus events, and opens a
 * playback dialog for the tapped video. onCreate subscribes, onDestroy unregisters, and the
 * adapter made in onCreateView shares the items list. Because of that, an event received before
 * the view exists is still shown once the grid is built, and each event swaps the whole list on
 * the UI thread.
 */
package com.VelriTra.douxi.ui.other.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.listener.OnItemClickListener
import com.VelriTra.douxi.core.other.AlbumInfo
import com.VelriTra.douxi.ui.other.adapter.AlbumRVAdapter
import com.VelriTra.douxi.ui.other.media.VideoList
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import kotlinx.android.synthetic.main.dx_frag_album_video_and_longimage.view.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import rx.functions.Action1

class AlbumVideoFragment : Fragment(), OnItemClickListener {

    private var items = ArrayList<AlbumInfo>()

    private var recyclerView: RecyclerView? = null

    companion object {
        private const val TAG = "AlbumVideoFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any entries left on this instance are removed before subscribing, so the list holds only
        // data from events received after this onCreate.
        items.clear()
        subscribeEvents()
    }

    private fun subscribeEvents() {
        val busSubscriber: Action1<VideoList> = BusSubscriber()
        Bus.observe<VideoList>().subscribe(busSubscriber).registerInBus(this)
    }

    private inner class BusSubscriber : Action1<VideoList> {
        /**
         * The event is declared nullable, and the cast to VideoList fails on null, so onEvent only
         * ever receives a real VideoList.
         */
        override fun call(event: VideoList?) {
            onEvent(event as VideoList)
        }

        private fun onEvent(event: VideoList) {
            // Refresh the list on the UI thread
            launch(UI) {
                // The list is cleared before the new videos are added, so each event replaces the
                // grid's contents instead of adding to them.
                items.clear()
                items.addAll(event.videos)

                // The grid exists only after onCreateView; before that the list is still updated
                // and is shown once the adapter is built.
                if (recyclerView != null) {
                    recyclerView!!.adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dx_frag_album_video_and_longimage, container, false)
        val adapter = AlbumRVAdapter(items, activity!!, this)
        val layoutManager = GridLayoutManager(activity!!, 2)
        view.dx_frag_album_rv.layoutManager = layoutManager
        view.dx_frag_album_rv.adapter = adapter
        recyclerView = view.dx_frag_album_rv
        return view
    }

    override fun onItemClick(v: View?, position: Int) {
        val dialog = AlbumVideoPlayDialogFragment()
        // The tapped file's absolute path is put into the dialog's arguments under the key "path".
        val bundle = Bundle()
        bundle.putString("path", items[position].file.absolutePath)
        dialog.arguments = bundle
        // The dialog is shown through the activity's fragment manager with a fixed tag, so the
        // activity must still be attached when a tap arrives.
        dialog.show(activity!!.supportFragmentManager, "albumVideoPlayDialogFragment")
    }

    override fun onDestroy() {
        super.onDestroy()
        // This releases the subscription made in subscribeEvents, which otherwise would keep
        // calling into this fragment after it is destroyed.
        Bus.unregister(this)
    }
}
