/*
 * Base activity that, after each setContentView overload, looks up a Toolbar with the id toolbar,
 * installs it as the support action bar and passes it to onToolbarReady. A layout without that
 * view gets no action bar setup and no hook call.
 */
package com.VelriTra.douxi.base.activity

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import org.devio.takephoto.R

/**
 *
 *  *** Toolbar页面基类
 *
 *
 */
open class BaseToolbarActivity : BaseActivity() {

    private var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initToolbar()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        initToolbar()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        initToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                // The home (up) button acts like back, and the call still falls through to super
                // and returns its result.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Runs again on each setContentView, so a replaced layout rebinds the toolbar field to the new
     * view or to null.
     */
    private fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)

        toolbar?.let {
            setSupportActionBar(it)
            onToolbarReady(it)
        }
    }

    protected open fun onToolbarReady(toolbar: Toolbar) {
    }


}
