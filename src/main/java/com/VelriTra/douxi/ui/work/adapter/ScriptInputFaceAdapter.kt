/*
 * Shows role faces, each as a remote image, as a directory of frames played as a looping
 * animation, or as a default icon. Frame directories are decoded on the RxJava io scheduler, and
 * the finished AnimationDrawable is handed to FrameAnimationConsumer on the main thread. Each
 * pending load is kept in mFaceLoads keyed by its view holder, so a holder rebound to another item
 * first cancels its earlier load.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.ImageUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.databinding.ItemRoleFaceBinding
import com.VelriTra.douxi.core.resource.Face
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.bumptech.glide.Glide
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.Flowable
import java.io.File

// 11 is the data binding variable id of the item layout
class ScriptInputFaceAdapter(context: Context) :
        BindRecyclerViewAdapter<Face>(context, R.layout.item_role_face, 11) {

    private var mCurrentSelect = -1
    /**
     * Holds at most one subscription per holder; an entry is replaced on rebind and is not removed
     * when its load finishes.
     */
    private val mFaceLoads = HashMap<RecyclerView.ViewHolder, io.reactivex.disposables.Disposable>()
    override fun onBindViewHolder(viewHolderAny: RecyclerView.ViewHolder, index: Int) {
        super.onBindViewHolder(viewHolderAny, index)
        val bindHolder = viewHolderAny as BindViewHolder
        // Disposing first stops an older animation from arriving after the view shows a different
        // face.
        mFaceLoads.remove(bindHolder)?.dispose()
        val itemBinding = bindHolder.binding as ItemRoleFaceBinding
        val img = (getItem(index) as Face).localPath
        itemBinding.facePreview.isSelected = mCurrentSelect == index
        // URLs go to Glide; anything else is treated as a local path.
        if (FileUtils2.isUrl(img)) {
            Glide.with(context).load(img).fitCenter().crossFade().into(itemBinding.facePreview)
        } else {
            if (FileUtils2.isDirectoryPath(img)) {
                // The default icon shows while frames are decoded, until the consumer replaces it.
                itemBinding.facePreview.setImageResource(R.drawable.yf_ic_role_default)
                val file = File(img)
                val files = file.listFiles()
                if (files.isNotEmpty()) {
                    // build the frame animation off the main thread, then show it
                    mFaceLoads[bindHolder] = Flowable.just(file.listFiles()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .map(Function<Array<File>, AnimationDrawable> { files ->
                                val anim = AnimationDrawable()
                                val fs = file.listFiles()
                                for (file in fs) {
                                    val bitmap = ImageUtils2.decodeBitmap(file.path)
                                    // Each file becomes one 150 ms frame, so a folder of 8 images
                                    // loops every 1.2 seconds.
                                    anim.addFrame(BitmapDrawable(context.resources, bitmap), 150)
                                }
                                anim.isOneShot = false
                                anim
                            }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(FrameAnimationConsumer(itemBinding))
                } else {
                    itemBinding.facePreview.setImageResource(R.drawable.yf_ic_role_default)
                }
            } else {
                itemBinding.facePreview.setImageResource(R.drawable.yf_ic_role_default)
            }
        }
    }
}
