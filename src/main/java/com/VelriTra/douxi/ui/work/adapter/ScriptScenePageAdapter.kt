/*
 * Pages one SceneEditFragment per scene of the work's script, with frags indexed like the scenes.
 * The adapter makes sure the script has at least one scene before building pages. addScene and
 * syncScenes keep frags matched to the scene count before calling notifyDataSetChanged.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.ui.work.fragment.SceneEditFragment

class ScriptScenePageAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val workCompound: WorkCompound
) : FragmentPagerAdapter(fm) {

    private var frags: MutableList<SceneEditFragment>

    override fun getItem(position: Int): Fragment = frags[position]

    override fun getCount(): Int = frags.size

    override fun getPageTitle(position: Int): CharSequence? = context.getString(R.string.yf_scene_index, position + 1)

    /**
     * POSITION_NONE makes the pager treat every page as changed on each notifyDataSetChanged, so
     * pages are rebuilt after scenes are added or removed.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    init {
        if (workCompound.script.getSceneCount() <= 0) {
            workCompound.script.addScene()
        }
        val scenes = workCompound.script.getSceneCount()

        // 按场景下标缓存页面
        frags = MutableList(scenes) {
            SceneEditFragment.newInstance(workCompound.position, it)
        }
    }

    fun addScene(): Boolean {
        val scene = workCompound.script.addScene()
        // A null result means the script added no scene, so no page is created and false is
        // returned.
        return if (scene != null) {
            frags.add(
                SceneEditFragment.newInstance(
                    workCompound.position,
                    workCompound.script.getSceneCount() - 1
                )
            )
            notifyDataSetChanged()
            true
        } else {
            false
        }
    }

    /**
     * 更新界面
     */
    fun syncScenes() {
        val scenes = workCompound.script.getSceneCount()
        val pageCount = getCount()
        for (i in 0 until scenes) {
            if (i >= pageCount) {
                frags.add(
                    SceneEditFragment.newInstance(
                        workCompound.position,
                        i
                    )
                )
            }
        }
        if (pageCount > scenes) {
            // Removal runs from the end so earlier indices stay valid: with 5 pages and 3 scenes,
            // indices 4 then 3 are dropped.
            for (i in pageCount - 1 downTo scenes) {
                frags.removeAt(i)
            }
        }
        notifyDataSetChanged()

    }
}
