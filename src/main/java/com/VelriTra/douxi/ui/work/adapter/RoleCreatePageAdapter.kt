/*
 * Supplies the pages of the role creation pager, built once in init and reused by every getItem.
 * With stickers there are three pages, in the order sticker faces, actors, emoji faces; without
 * stickers there are only actors and emoji faces. Titles come from one of two string arrays, and
 * getCount uses the title count, so the chosen array must not hold more entries than there are
 * fragments or getItem throws.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.VelriTra.douxi.R
import com.VelriTra.douxi.ui.work.fragment.BaseWorkFragment
import com.VelriTra.douxi.ui.work.fragment.RoleCreateActorFragment
import com.VelriTra.douxi.ui.work.fragment.RoleCreateFaceFragment

class RoleCreatePageAdapter constructor(context: Context, fg: FragmentManager, workId:Long, roleName:String,
                                        withSticker:Boolean)
    :
    FragmentPagerAdapter(fg){

    private val itemFragments: List<Fragment>

    private val pageTitles: Array<String>

    init {
        itemFragments = if (withSticker){listOf(
            RoleCreateFaceFragment.FACTORY.newInstance(workId, roleName, "sticker") as BaseWorkFragment,
            RoleCreateActorFragment.FACTORY.newInstance(workId, roleName)as BaseWorkFragment,
            RoleCreateFaceFragment.FACTORY.newInstance(workId, roleName, "emoji") as BaseWorkFragment)
        } else{listOf(
            RoleCreateActorFragment.FACTORY.newInstance(workId, roleName)as BaseWorkFragment,
            RoleCreateFaceFragment.FACTORY.newInstance(workId, roleName, "emoji") as BaseWorkFragment)
        }

        pageTitles = if(withSticker){
            context.resources.getStringArray(R.array.role_create_pages_title)
        } else {
            context.resources.getStringArray(R.array.role_create_pages_title2)
        }
    }

    /**
     * Returns the same instance each time; FragmentPagerAdapter calls this only when it has no
     * fragment for the position yet.
     */
    override fun getItem(position: Int): Fragment {
        return itemFragments[position]
    }

    override fun getCount(): Int {
        return pageTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pageTitles[position]
    }
}
