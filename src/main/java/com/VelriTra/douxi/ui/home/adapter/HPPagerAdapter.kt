/*
 * Supplies a three-page pager for one user's home page, where each page is a HomePageFragment for
 * the same user id with index 0, 1 or 2. Titles come from the self array when that id equals
 * getUserId(), otherwise from the other array. The page count follows the title array size, not
 * the fragment list.
 */
package com.VelriTra.douxi.ui.home.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.ui.home.fragment.HomePageFragment

class HPPagerAdapter(fg: FragmentManager, context: Context, val homePageUserId: String) :
    FragmentPagerAdapter(fg) {

    /**
     * The fragments are built once, when the adapter is created, and getItem returns these same
     * instances.
     */
    private val fragments: List<Fragment> = listOf(
        HomePageFragment.newInstance(0, homePageUserId),
        HomePageFragment.newInstance(1, homePageUserId),
        HomePageFragment.newInstance(2, homePageUserId)
    )

    private var titles: Array<String> = if (homePageUserId == getUserId()) {
        context.resources.getStringArray(R.array.home_pages_title_self)
    } else {
        context.resources.getStringArray(R.array.home_pages_title_other)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /**
     * The id comes from the position, so it stays fixed across adapter instances.
     */
    override fun getItemId(position: Int) = position.toLong()

    fun refreshTitles(context: Context) {
        // This always loads the self titles, whatever homePageUserId is, then tells the pager to
        // redraw.
        titles = context.resources.getStringArray(R.array.home_pages_title_self)
        notifyDataSetChanged()
    }
}
