/*
 * Shows long images in a two-column grid that is filled from LongImageList bus events, and opens a
 * full-size preview when a thumbnail is tapped. The subscription starts in onCreate and is dropped
 * in onDestroy, so events that arrive before the view exists still fill the list. The adapter
 * built in onCreateView then reads that same list, and each event replaces the whole list on the
 * UI thread.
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
import com.VelriTra.douxi.ui.base.customview.ImagePreview
import com.VelriTra.douxi.ui.other.adapter.AlbumRVAdapter
import com.VelriTra.douxi.ui.other.media.LongImageList
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import kotlinx.android.synthetic.main.dx_frag_album_video_and_longimage.view.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import rx.functions.Action1

class AlbumLongImageFragment : Fragment(), OnItemClickListener {
    /**
     * The adapter shares this list by reference, so it is only changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private var items = ArrayList<AlbumInfo>()
    /**
     * This stays null until onCreateView runs, and event handling checks it before notifying.
     */
    private var recyclerView: RecyclerView? = null

    companion object {
        private const val TAG = "AlbumLongImageFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeEvents()
    }

    private fun subscribeEvents() {
        val busSubscriber: Action1<LongImageList> = BusSubscriber()
        // registerInBus ties the subscription to this fragment, so that Bus.unregister(this) in
        // onDestroy can release it.
        Bus.observe<LongImageList>().subscribe(busSubscriber).registerInBus(this)
    }

    private inner class BusSubscriber : Action1<LongImageList> {

        override fun call(event: LongImageList) {
            onEvent(event)
        }

        private fun onEvent(event: LongImageList) {
            // Refresh the list on the UI thread
            launch(UI) {
                // Each event is treated as a full snapshot: the list is cleared and refilled
                // rather than appended to, so an event with an empty list empties the grid.
                items.clear()
                items.addAll(event.longImages)

                if (recyclerView != null) {
                    recyclerView!!.adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dx_frag_album_video_and_longimage, container, false)
        // This fragment is passed as the click listener, so taps come back to onItemClick with the
        // cell position.
        val adapter = AlbumRVAdapter(items, activity!!, this)
        // The span count of 2 puts two thumbnails on each row.
        val layoutManager = GridLayoutManager(activity!!, 2)
        view.dx_frag_album_rv.layoutManager = layoutManager
        view.dx_frag_album_rv.adapter = adapter
        recyclerView = view.dx_frag_album_rv
        return view
    }

    override fun onItemClick(v: View?, position: Int) {
        // The position indexes the same items list that the adapter shows, so it maps straight to
        // the tapped file's path.
        ImagePreview.show(activity, items[position].file.absolutePath)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }
}
