/*
 * Supplies two fixed draft tabs, built with DraftFragment arguments 1 and 0, and titles them from
 * a string array.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.VelriTra.douxi.R
import com.VelriTra.douxi.ui.work.fragment.DraftFragment

class DraftPageAdapter(fg: FragmentManager, context: Context) : FragmentPagerAdapter(fg) {

    private val fragments: List<Fragment> = listOf(
        DraftFragment.newInstance(1),
        DraftFragment.newInstance(0)
    )

    private val titles = context.resources.getStringArray(R.array.draft_pages_title)

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * The count comes from the title array, so that array must hold at most two entries, or
     * getItem indexes past the fragment list.
     */
    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

}
