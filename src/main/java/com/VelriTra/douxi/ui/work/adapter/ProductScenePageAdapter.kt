/*
 * Builds one ProductSceneSelectFragment and one title for each scene in the work's script content,
 * all at construction. Titles and fragments are filled together, so their indices match, and the
 * page count comes from titles. A null scene list gives zero pages. refreshFragments calls
 * confirmSelection on every fragment built here. Scenes added to the script later are not picked
 * up by this adapter.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.work.fragment.ProductSceneSelectFragment

open class ProductScenePageAdapter(context: Context, fm: FragmentManager, work: WorkCompound)
    : FragmentPagerAdapter(fm) {

    private val fragments = ArrayList<ProductSceneSelectFragment>()
    private val titles = ArrayList<String>()
    
    init {
        val scriptDetail = work.script.getScriptContent()

        scriptDetail.scenes?.forEachIndexed { index, it ->
            val title = ProductHelper.getSceneIndexTitle(context, index)
            titles.add(title)
            fragments.add(ProductSceneSelectFragment.newInstance(work.position, index, title))
        }
    }


    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    fun refreshFragments() {
        fragments.forEach {
            it.confirmSelection()
        }
    }
    
}
