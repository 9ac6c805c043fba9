/*
 * Lets the user pick background music from tabbed pages built from classify configs that a view
 * model loads. onCreate reads the add type and music type from the intent, creates the view model,
 * asks it to load classifies for that music type, and observes the result. Each delivery fills the
 * page adapter and wires the pager and the tab strip. A blocking progress dialog can be shown from
 * outside, and onDestroy dismisses it and releases the shared media player.
 */
package com.VelriTra.douxi.ui.work.activity

import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.Toolbar
import com.VelriTra.base.widget.CustomViewPager
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.core.other.ConfigInfo
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.helper.MediaPlayerManager
import com.VelriTra.douxi.ui.work.adapter.AddMusicPageAdapter
import com.VelriTra.douxi.ui.work.event.MusicFileEvent
import com.VelriTra.douxi.ui.work.model.AddMusicViewModel

class AddMusicActivity : BaseToolbarActivity() {
    private lateinit var mAddMusicViewModel: AddMusicViewModel
    private var pageAdapter: AddMusicPageAdapter? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Public so other code can read them; onCreate overwrites both from intent extras, falling
     * back to the MusicFileEvent defaults when an extra is absent.
     */
    var bgmAddType = MusicFileEvent.defaultBgmAddType()
    var musicType: Int = MusicFileEvent.defaultMusicType()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_add_music)

        bgmAddType = intent.getIntExtra("bgm_add_type", MusicFileEvent.defaultBgmAddType())
        musicType = intent.getIntExtra("music_type", MusicFileEvent.defaultMusicType())

        initViewModel()

        observeViewModel()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle("")
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_white)
    }

    private fun initViewModel() {
        mAddMusicViewModel = ViewModelFactory.getInstance(application)
                .create(AddMusicViewModel::class.java)
        pageAdapter = AddMusicPageAdapter(this, supportFragmentManager)

        // This has to run after musicType is read from the intent, because the load is keyed by
        // it.
        mAddMusicViewModel.loadClassifies(musicType)
    }

    private fun observeViewModel() {
        mAddMusicViewModel.classifyLiveData.observe(this, Observer<List<ConfigInfo>> { configInfos ->
            showPages(configInfos!!)
        })
    }

    private fun showPages(configInfos: List<ConfigInfo>) {
        pageAdapter?.addConfigs(configInfos, mAddMusicViewModel.keyword ?: "", musicType)

        val viewPager = findViewById<CustomViewPager>(R.id.act_add_music_vp)
        viewPager.adapter = pageAdapter
        viewPager.setmSmoothScroll(false)
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild them.
        viewPager.offscreenPageLimit = 3

        //设置tab
        val tabLayout = findViewById<TabLayout>(R.id.act_add_music_tab)
        tabLayout.setupWithViewPager(viewPager)
    }

    fun registerNetworkReceiver() {
        // Neither back nor an outside touch can close this dialog, so it stays up until onDestroy
        // dismisses it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.dx_operating))
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.setCancelable(false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the player singleton when this screen is destroyed, so no playback it manages
        // outlives the screen.
        MediaPlayerManager.getInstance().release()

        progressDialog?.dismiss()
    }
}
