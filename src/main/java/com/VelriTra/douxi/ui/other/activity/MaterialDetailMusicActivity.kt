/*
 * Shows and edits the detail of one music material, identified by the KEY_MATERIAL_SCENE_DETAIL_ID
 * extra. onCreate reads that id, binds a MaterialMusicDetailViewModel to the layout, asks it to
 * load the data, and then subscribes to its LiveData streams. When tag data arrives, the tags fill
 * a flow layout whose last chip is a "+" entry that opens a dialog for adding a tag. The radio
 * group and the save result both write musicType. The throttled finish button sends the name, type
 * and tags (without the "+") to the view model, and an authorStatus of 0 broadcasts the new name
 * and closes the screen.
 */
package com.VelriTra.douxi.ui.other.activity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.base.util.getUserId as currentUserId
import com.VelriTra.douxi.core.other.api.DetailAilTag
import com.VelriTra.douxi.core.other.api.MaterialMusicDetailChangeParam
import com.VelriTra.douxi.databinding.MaterialDetailMusicBinding
import com.VelriTra.douxi.ui.other.fragment.MaterialDetailTagTipsFragment
import com.VelriTra.douxi.ui.other.media.IdName
import com.VelriTra.douxi.ui.other.model.MaterialMusicDetailViewModel
import com.VelriTra.douxi.utils.Logger
import com.jakewharton.rxbinding2.view.RxView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class MaterialDetailMusicActivity : BaseToolbarActivity() {

    private lateinit var binding: MaterialDetailMusicBinding
    /**
     * Tag texts shown in tagLayout. After non-null tag data arrives, the last element is the "+"
     * entry, which getView, the click listener and the finish handler all identify by position,
     * not by value.
     */
    var tags: MutableList<String> = mutableListOf()
    private lateinit var activityId: String
    /**
     * Set to 0, 1 or -1 by the radio group, or to the value delivered in saveResult; it is sent as
     * the type on save.
     */
    private var musicType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityId = intent.getStringExtra("KEY_MATERIAL_SCENE_DETAIL_ID")
        // initBinding must run before the next two calls, since both reach the view model through
        // binding.
        initBinding()
        registerNetworkReceiver()
        observeData()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // toolbar标题置空
        toolbar.title = ""
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_close)
    }

    private fun initBinding() {
        binding = MaterialDetailMusicBinding.inflate(layoutInflater)
        binding.viewModel = MaterialMusicDetailViewModel(this, application)
        setContentView(binding.root)
        // Ids outside the three buttons leave musicType unchanged; for example, checking r3 makes
        // the saved type -1.
        binding.typeRadioGroup.setOnCheckedChangeListener { radioGroup, _ ->
            when (radioGroup.checkedRadioButtonId) {
                R.id.dx_act_material_detail_music_r1 -> musicType = 0
                R.id.dx_act_material_detail_music_r2 -> musicType = 1
                R.id.dx_act_material_detail_music_r3 -> musicType = -1
                else -> {

                }
            }
        }
    }

    private fun registerNetworkReceiver() {
        // Starts loading the detail for activityId; the results come back through the LiveData
        // fields observed in observeData.
        binding.viewModel?.loadData(activityId)
    }

    private fun observeData() {
        // Only the first tap in each 3-second window triggers a save, so rapid taps do not submit
        // the same change twice.
        RxView.clicks(binding.finishButton)
            .throttleFirst(3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Logger.debug(TAG, "rxview music finish click")
                val name = binding.nameEditText.text.toString()
                val type = musicType
                Logger.debug(TAG, "0904>>>>listTag:$tags")
                // 去掉末尾的"+"占位标签
                val listTagsTemp = ArrayList(tags)
                // The guard keeps an empty list (no tag data yet) from throwing; for example, tags
                // [a, b, +] sends [a, b].
                if (listTagsTemp.isNotEmpty()) {
                    listTagsTemp.removeAt(listTagsTemp.size - 1)
                }
                Logger.debug(TAG, "0904>>>>listTagTemp:$listTagsTemp")
                val param =
                    MaterialMusicDetailChangeParam(
                        currentUserId(),
                        type,
                        name,
                        listTagsTemp,
                        activityId
                    )
                binding.viewModel?.saveChanges(param)
            }
        // Status 0 is treated as a successful save: the id and current name are posted on the Rx
        // bus before the screen closes. Null and other values are ignored.
        binding.viewModel?.authorStatus?.observe(this, Observer { status ->
            if (status != null && status == 0) {
                com.eightbitlab.rxbus.Bus.send(IdName(id = activityId, name = binding.nameEditText.text.toString()))
                finish()
            }
        })
        // A null result resets musicType to 0.
        binding.viewModel?.saveResult?.observe(this, Observer { type ->
            musicType = type ?: 0
        })
        binding.viewModel?.tagData?.observe(this,
            Observer<DetailAilTag> { detailAilTag ->
                Logger.debug(TAG, "detail TAG is:" + detailAilTag?.ail_tag)
                // The list is rebuilt from scratch on each emission; a null DetailAilTag leaves it
                // empty, with no "+" entry.
                tags.clear()
                // Every non-null case appends "+" last, whether ail_tag has entries, is empty or
                // is null; for example, [rock] becomes [rock, +].
                if (detailAilTag != null) {
                    if (detailAilTag.ail_tag != null) {
                        if (detailAilTag.ail_tag!!.isNotEmpty()) {
                            tags.addAll(detailAilTag.ail_tag!!)
                            tags.add("+")
                        } else {
                            tags.add("+")
                        }
                    } else {
                        tags.add("+")
                    }
                }
                // A new adapter is installed on every emission. The last position is inflated with
                // the dedicated layout for the "+" chip, and all other positions with the plain
                // tag layout.
                binding.tagLayout.adapter = object : TagAdapter<String>(tags) {
                    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                        if (position == tags.size - 1) {
                            val last: TextView = LayoutInflater.from(this@MaterialDetailMusicActivity)
                                .inflate(
                                    R.layout.dx_item_material_detail_tag_last,
                                    binding.tagLayout,
                                    false
                                ) as TextView
                            last.text = t
                            return last
                        }
                        val other: TextView = LayoutInflater.from(this@MaterialDetailMusicActivity)
                            .inflate(
                                R.layout.dx_item_material_detail_tag_other,
                                binding.tagLayout,
                                false
                            ) as TextView
                        other.text = t
                        return other
                    }
                }
                // Only a tap on the last chip opens the tag dialog; returning true marks every tap
                // as handled.
                binding.tagLayout.setOnTagClickListener { _, position, _ ->
                    if (position == tags.size - 1) {
                        val fragment =
                            MaterialDetailTagTipsFragment.newInstance(this@MaterialDetailMusicActivity)
                        fragment.setFragmentTipsListener(object :
                            MaterialDetailTagTipsFragment.FragmentTipsListener {
                            override fun onTagSubmitted(content: String?) {
                                Logger.debug(
                                    TAG,
                                    "setFragmentTipsListener content:$content"
                                )
                                if (content != null && content.isNotBlank()) {
                                    // Replaces the trailing "+" with the new tag and then
                                    // re-appends "+", so [a, +] with content b becomes [a, b, +].
                                    // Null or blank input leaves the list unchanged.
                                    tags.removeAt(tags.size - 1)
                                    tags.add(content)
                                    tags.add("+")
                                    Logger.debug(
                                        TAG,
                                        "listTag change:$tags"
                                    )
                                    // Redraws the chips from tags, the same list the adapter was
                                    // built with, without creating a new adapter.
                                    binding.tagLayout.adapter.notifyDataChanged()
                                }
                            }
                        })
                        fragment.show(
                            this@MaterialDetailMusicActivity.fragmentManager,
                            "materialDetailTagTipsFragment"
                        )
                    }
                    true
                }
            })
        binding.viewModel?.playEvent?.observe(this, Observer { binding.viewModel?.downloadSound() })
        // Subscribed with a no-op observer, so nothing on this screen reacts to stop events.
        binding.viewModel?.stopEvent?.observe(this, EmptyObserver.instance)
        binding.viewModel?.playState?.observe(this, Observer { state ->
            if(state == null || state != 0){
                binding.editImage.visibility = View.VISIBLE
            } else {
                binding.editImage.visibility = View.INVISIBLE
            }
        })
        binding.viewModel?.finishEvent?.observe(this,
            Observer<Void> {
                // When the finish event fires, downloadSound is called again if the view model
                // still reports playing, and pause is called otherwise. The !! assumes the view
                // model set in initBinding is still bound.
                if (binding.viewModel!!.playing) {
                    binding.viewModel?.downloadSound()
                } else {
                    binding.viewModel?.pause()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the view model to stop once the activity is being destroyed.
        binding.viewModel?.stop()
    }

    /**
     * A shared, stateless no-op observer, used only for stopEvent.
     */
    private class EmptyObserver : Observer<Void> {
        override fun onChanged(o: Void?) {
            //ignored
        }

        companion object {
            val instance =
                EmptyObserver()
        }
    }


    companion object {
        private const val TAG = "MaterialDetailSceneActivity"
    }
}
