/*
 * Binds a list of album entries into grid cells. Each cell loads its file into the thumbnail
 * through Glide, passes thumbnail taps to the given listener with the cell position, and shows a
 * duration label only for entries of type 0. The adapter holds the owner's list by reference, so
 * the owner changes that list in place and then notifies the adapter.
 */
package com.VelriTra.douxi.ui.other.adapter

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.listener.OnItemClickListener
import com.VelriTra.douxi.core.other.AlbumInfo
import com.bumptech.glide.Glide
import java.io.File

class AlbumRVAdapter(val listVideo: List<AlbumInfo>, val context: Context, val rvOnItemSelectClick: OnItemClickListener) : RecyclerView.Adapter<AlbumRVAdapter.AlbumRVViewHolder>() {
    /**
     * Looks up the thumbnail and the label once for each inflated view, so binding does not repeat
     * findViewById; the view passed in must not be null.
     */
    class AlbumRVViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var thumbnail: ImageView = itemView!!.findViewById(R.id.dx_item_ailbum_iv)
        var title: TextView = itemView!!.findViewById(R.id.dx_item_album_tv)
    }

    override fun onBindViewHolder(holder: AlbumRVViewHolder, position: Int) {
        val item = listVideo[position]
        Glide.with(context).load(Uri.fromFile(item.file)).into(holder.thumbnail)
        // The listener gets the position captured at bind time, which it uses to index the same
        // list the adapter shows.
        holder.thumbnail.setOnClickListener { view ->
            rvOnItemSelectClick.onItemClick(view, position)
        }
        // Only entries of type 0 show their duration label
        if (item.type == 0) {
            holder.title.visibility = View.VISIBLE
            holder.title.text = item.duration
        } else {
            // The visibility is set in both branches because recycled holders keep the state from
            // their last bind; GONE also frees the label's space in the cell.
            holder.title.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumRVViewHolder {
        // attachToRoot is false because the RecyclerView attaches the cell view itself.
        return AlbumRVViewHolder(LayoutInflater.from(context).inflate(R.layout.dx_item_album_video_and_longimage, parent, false))
    }

    private fun createVideoThumbnail(file: File): Bitmap {
        return ThumbnailUtils.createVideoThumbnail(file.absolutePath, MediaStore.Video.Thumbnails.MICRO_KIND)
    }

    override fun getItemCount(): Int {
        return listVideo.size
    }
}
