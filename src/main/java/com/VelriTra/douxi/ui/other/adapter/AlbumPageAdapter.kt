/*
 * Backs a two-page pager whose pages are a video fragment and a long-image fragment, with each tab
 * title taken from a string array resource at the same index as its page.
 */
package com.VelriTra.douxi.ui.other.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.VelriTra.douxi.R
import com.VelriTra.douxi.ui.other.fragment.AlbumLongImageFragment
import com.VelriTra.douxi.ui.other.fragment.AlbumVideoFragment

open class AlbumPageAdapter(fg: FragmentManager, context: Context) : FragmentPagerAdapter(fg) {
    /**
     * Both fragments are built once with the adapter, and getItem hands back these same instances
     * instead of creating new ones.
     */
    private val fragments = listOf<Fragment>(AlbumVideoFragment(), AlbumLongImageFragment())
    private val titles = context.resources.getStringArray(R.array.act_album_pages_title)

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The title array needs at least as many entries as there are fragments, or asking for a
        // missing position throws.
        return titles[position]
    }
}
