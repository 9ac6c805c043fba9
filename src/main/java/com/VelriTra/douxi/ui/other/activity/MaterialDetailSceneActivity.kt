/*
 * Edits one material scene, identified by an id taken from the launching intent. onCreate inflates
 * the binding and attaches a MaterialSceneDetailViewModel, asks it to load the scene, then
 * observes its LiveData; binding is lateinit, so initView must run before the other two calls. Tag
 * data fills tagList with the existing tags plus a trailing "+" entry, which renders with its own
 * layout and opens a tag input fragment; submitted tags go in just before "+". The throttled
 * finish button sends the name, the radio-chosen type and the tags without "+" to saveChanges, and
 * an authorStatus of 0 posts an IdName on the bus and closes the screen.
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
import com.VelriTra.douxi.core.other.api.MaterialSceneDetailChangeParam
import com.VelriTra.douxi.databinding.MaterialDetailSceneBinding
import com.VelriTra.douxi.ui.other.fragment.MaterialDetailTagTipsFragment
import com.VelriTra.douxi.ui.other.media.IdName
import com.VelriTra.douxi.ui.other.model.MaterialSceneDetailViewModel
import com.VelriTra.douxi.utils.Logger
import com.jakewharton.rxbinding2.view.RxView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.TagAdapter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class MaterialDetailSceneActivity : BaseToolbarActivity() {
    /**
     * Set in initView; reading it before initView has run throws.
     */
    private lateinit var binding: MaterialDetailSceneBinding
    private lateinit var activityId: String
    /**
     * Holds 0, 1 or -1 from the radio group, and is also overwritten by saveResult.
     */
    private var sceneType = 0
    /**
     * Shared by the tag adapter, the tag input callback and the save click; once tag data has
     * arrived its last element is the "+" entry, before that it is empty.
     */
    var tagList: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityId = intent.getStringExtra("KEY_MATERIAL_SCENE_DETAIL_ID")
        initView()
        registerNetworkReceiver()
        observeModel()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate has finished, so the toolbar ends up with no title text.
        findViewById<Toolbar>(R.id.toolbar).title = ""
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            // The up button shows a close icon in place of the back arrow.
            setHomeAsUpIndicator(R.drawable.yf_btn_close)
        }
    }

    private fun initView() {
        binding = MaterialDetailSceneBinding.inflate(layoutInflater)
        // The view model is built directly with this activity rather than through a provider, so
        // each activity instance gets its own.
        binding.viewModel = MaterialSceneDetailViewModel(this) //对binding的viewModel赋值
        setContentView(binding.root)
        // Maps the checked button to sceneType; a checked id outside these three leaves the
        // previous value.
        binding.typeRadioGroup.setOnCheckedChangeListener { group, _ ->
            when (group.checkedRadioButtonId) {
                R.id.dx_act_material_detail_scene_r1 -> sceneType = 0
                R.id.dx_act_material_detail_scene_r2 -> sceneType = 1
                R.id.dx_act_material_detail_scene_r3 -> sceneType = -1
            }
        }
    }

    private fun registerNetworkReceiver() {
        // Only starts the load; the results arrive through the LiveData observed in observeModel.
        binding.viewModel?.loadData(activityId)
    }

    private fun observeModel() {
        // throttleFirst passes the first click and drops any further clicks in the next 3 seconds,
        // which limits duplicate save requests.
        RxView.clicks(binding.finishButton)
                .throttleFirst(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Logger.debug(TAG8, "rxview scene finish click")
                    val name = binding.nameEditText.text.toString()
                    val type = sceneType
                    Logger.debug(TAG8, "0904>>>>listTag:$tagList")
                    // Send the tags without the trailing "+" entry, leaving the shown list intact
                    val listTagTemp: MutableList<String> = ArrayList(tagList)
                    // Example: ["a", "b", "+"] is sent as ["a", "b"]; if tag data never arrived
                    // the list is empty and nothing is removed.
                    if (listTagTemp.isNotEmpty()) listTagTemp.removeAt(listTagTemp.size - 1)
                    Logger.debug(TAG8, "0904>>>>listTagTemp:$listTagTemp")
                    val requestBody = MaterialSceneDetailChangeParam(currentUserId(), type, name, listTagTemp, activityId)
                    binding.viewModel?.saveChanges(requestBody)
                }
        // Only a status of 0 reacts: it broadcasts the id with the name currently typed, then
        // closes the screen; other values are ignored.
        binding.viewModel?.authorStatus?.observe(this,
                Observer { integer ->
                    if (integer == 0) {
                        com.eightbitlab.rxbus.Bus.send(IdName(activityId, binding.nameEditText.text.toString()))
                        finish()
                    }
                })
        // A null result resets the type to 0; the radio group itself is not updated to match.
        binding.viewModel?.saveResult?.observe(this,
                Observer { integer -> sceneType = integer ?: 0
                })
        binding.viewModel?.tagData?.observe(this,
                Observer { detailTag ->
                    Logger.debug(TAG8,
                            "detail TAG is:" + detailTag?.ail_tag)
                    // Cleared on every emission so repeated data does not duplicate tags. Null
                    // detail data leaves the list empty with no "+"; a null or empty ail_tag gives
                    // ["+"]; ["x"] gives ["x", "+"].
                    tagList.clear()
                    detailTag?.let {
                        it.ail_tag?.let {
                            if (!it.isEmpty()) {
                                tagList.addAll(it)
                                tagList.add("+")
                            } else {
                                tagList.add("+")
                            }
                        } ?: tagList.add("+")
                    }
                    // The last item is the "+" entry that opens the tag input dialog
                    binding.tagLayout.adapter = object : TagAdapter<String>(tagList) {
                        override fun getView(parent: FlowLayout?, position: Int,
                                       s: String?): View {
                            // The last position is the "+" entry and uses its own layout; every
                            // other tag uses the plain layout.
                            if (position == tagList.size - 1) {
                                val tv = LayoutInflater.from(this@MaterialDetailSceneActivity)
                                        .inflate(R.layout.dx_item_material_detail_tag_last,
                                                binding.tagLayout,
                                                false) as TextView
                                tv.text = s
                                return tv
                            } else {
                                val tv = LayoutInflater.from(this@MaterialDetailSceneActivity)
                                        .inflate(R.layout.dx_item_material_detail_tag_other,
                                                binding.tagLayout,
                                                false) as TextView
                                tv.text = s
                                return tv
                            }
                        }
                    }
                    binding.tagLayout.setOnTagClickListener(
                            object : TagFlowLayout.OnTagClickListener {
                                override fun onTagClick(view: View?, position: Int,
                                                      parent: FlowLayout?): Boolean {
                                    // Only the "+" entry opens the input dialog; other tags are
                                    // consumed by returning true with no action.
                                    if (position == tagList.size - 1) {
                                        val fragment = MaterialDetailTagTipsFragment.newInstance(
                                                this@MaterialDetailSceneActivity)
                                        fragment.setFragmentTipsListener(object :
                                                MaterialDetailTagTipsFragment.FragmentTipsListener {
                                            override fun onTagSubmitted(content: String?) {
                                                Logger.debug(TAG8,
                                                        "setFragmentTipsListener content:$content")
                                                if (!content.isNullOrBlank()) {
                                                    // Replaces "+" with the new tag and appends "+"
                                                    // again: ["a", "+"] plus "b" gives ["a", "b", "+"];
                                                    // null or blank input changes nothing.
                                                    tagList.removeAt(tagList.size - 1)
                                                    tagList.add(content!!)
                                                    tagList.add("+")
                                                    Logger.debug(TAG8,
                                                            "listTag change:$tagList")
                                                    binding.tagLayout.adapter.notifyDataChanged()
                                                }
                                            }

                                        })
                                        // Uses the platform fragmentManager, not the support one.
                                        fragment.show(fragmentManager,
                                                "materialDetailTagTipsFragment")
                                    }
                                    return true
                                }

                            })
                })
    }

    companion object {
        /**
         * Log tag passed to every Logger.debug call in this class.
         */
        private const val TAG8 = "MaterialDetailSceneActivity"
    }
}
