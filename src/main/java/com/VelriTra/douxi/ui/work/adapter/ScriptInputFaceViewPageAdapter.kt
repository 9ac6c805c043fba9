/*
 * Pages a fixed list of views. Each page is the view at that index; it is added to the container
 * when instantiated and removed when destroyed, and the view itself serves as the page key.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class ScriptInputFaceViewPageAdapter(viewList: List<View>) : PagerAdapter() {
    private val mViewList: List<View> = viewList

    override fun instantiateItem(container: ViewGroup, index: Int): Any {
        container.addView(mViewList[index])
        return mViewList[index]
    }

    override fun destroyItem(container: ViewGroup, index: Int, `object`: Any) {
        container.removeView(mViewList[index])
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return mViewList.size
    }
}
