/*
 * Turns config entries into music-picker tabs, one AddMusicFragment per usable entry, with the
 * entry value as the tab title.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.VelriTra.douxi.core.other.ConfigInfo
import com.VelriTra.douxi.ui.work.fragment.AddMusicFragment

class AddMusicPageAdapter(context: Context, fg: FragmentManager) : FragmentPagerAdapter(fg) {

    private val fragments: MutableList<AddMusicFragment> = mutableListOf()

    private val titles: MutableList<String> = mutableListOf()

    fun addConfigs(configs: List<ConfigInfo>, copyRight: String, from: Int) {

        for (config in configs) {
            // Entries with a null or blank value are skipped before either list grows, so titles
            // and fragments stay index-aligned.
            var title = config.value ?: continue
            if (title.isBlank()) continue
            titles.add(title)
            val fragment = AddMusicFragment.newInstance(
                (config.id ?: "0"),
                title, if (config.id == "-1") "" else copyRight, from
            )
            fragments.add(fragment)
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

}
