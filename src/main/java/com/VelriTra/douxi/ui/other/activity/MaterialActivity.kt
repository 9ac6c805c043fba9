/*
 * Hosts the material management screen, a ViewPager whose pages and titles come from
 * MaterialPageAdapter, linked to a TabLayout so that tabs and pages stay in step. onCreate
 * inflates the layout and then builds the adapter in initView, so setPageTitle only works after
 * onCreate has run. The toolbar shows a black back arrow and has its title text cleared.
 */
package com.VelriTra.douxi.ui.other.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.ui.other.adapter.MaterialPageAdapter
import com.VelriTra.douxi.utils.Logger

/**
 * 素材管理页面
 *
 */
class MaterialActivity : BaseToolbarActivity() {

    private lateinit var materialPageAdapter: MaterialPageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dx_act_material)
        initView()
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
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_black)
    }

    /* 初始化View */
    private fun initView() {
        Logger.debug(TAG, "initView enter")
        materialPageAdapter = MaterialPageAdapter(supportFragmentManager, this)
        findViewById<ViewPager>(R.id.act_material_viewpager).adapter = materialPageAdapter
        // Keeps up to two pages on each side of the current one alive instead of recreating their
        // fragments on every swipe.
        findViewById<ViewPager>(R.id.act_material_viewpager).offscreenPageLimit = 2
        val tabLayout = findViewById<TabLayout>(R.id.act_material_tablayout)
        // Tabs are created from the adapter's page titles and follow page changes in both
        // directions.
        tabLayout.setupWithViewPager(findViewById(R.id.act_material_viewpager))
    }

    /**
     * Relies on materialPageAdapter being set in initView; calling it before onCreate throws
     * because the field is lateinit.
     */
    fun setPageTitle(pos: Int, title: String) {
        materialPageAdapter.updateTitle(pos, title)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        private const val TAG = "MaterialActivity"
    }
}
