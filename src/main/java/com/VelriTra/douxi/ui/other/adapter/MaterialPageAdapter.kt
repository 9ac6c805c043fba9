/*
 * Backs a two-page pager for a scene page and a music page, with tab titles loaded from a string
 * array resource that updateTitle can overwrite at run time.
 */
package com.VelriTra.douxi.ui.other.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.VelriTra.douxi.R
import com.VelriTra.douxi.ui.other.fragment.MaterialMusicFragment
import com.VelriTra.douxi.ui.other.fragment.MaterialSceneFragment

class MaterialPageAdapter(fg: FragmentManager, context: Context) : FragmentPagerAdapter(fg) {
    private val fragments = listOf<Fragment>(MaterialSceneFragment(), MaterialMusicFragment())
    private val titles = context.resources.getStringArray(R.array.act_material_pages_title)

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    /**
     * Replaces one tab title in place in the loaded array and calls notifyDataSetChanged so that
     * views reading the titles refresh. For example, updateTitle(1, text) relabels the second tab,
     * while an index below 0 or past the end of the array returns without changing anything.
     */
    fun updateTitle(position: Int, title: String) {
        if (position < 0 || position >= titles.size) {
            return
        }
        titles[position] = title
        notifyDataSetChanged()
    }
}
