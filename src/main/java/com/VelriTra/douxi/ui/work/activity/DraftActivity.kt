/*
 * Shows drafts in a tab strip over a ViewPager and opens on the tab index passed in the intent,
 * with a blank toolbar title and a black back arrow.
 */
package com.VelriTra.douxi.ui.work.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.ui.work.adapter.DraftPageAdapter
import org.jetbrains.anko.AnkoLogger

class DraftActivity : BaseToolbarActivity(), AnkoLogger {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_draft)

        initPager()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle("")
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_black)
    }

    private fun initPager() {
        val viewPager = findViewById<ViewPager>(R.id.act_draft_vp)
        viewPager.adapter = DraftPageAdapter(supportFragmentManager, this)
        // Defaults to the first tab; the adapter has to be set before setCurrentItem, otherwise
        // there are no pages to select.
        val index = intent.getIntExtra("KEY_DRAFT_INDEX", 0)
        viewPager.setCurrentItem(index)

        //设置tab
        val tabLayout = findViewById<TabLayout>(R.id.act_draft_tab)
        // The tab titles come from the adapter's page titles, so the strip shows whatever pages
        // DraftPageAdapter supplies.
        tabLayout.setupWithViewPager(viewPager)
    }
}
