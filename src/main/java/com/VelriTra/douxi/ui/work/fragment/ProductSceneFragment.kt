/*
 * Hosts a tab bar linked to a non-swipeable pager of scene pages and collects each tab's scene
 * choice, arriving over the event bus, in a map keyed by tab index. The confirm button is enabled
 * only while that map holds an entry. Pressing it applies every chosen tab to the renderer one at
 * a time on an io thread, then reports back on the main thread. An edit panel can slide over the
 * pager, and it receives tab changes while it is open. Bus subscriptions live from onCreate to
 * onDestroy, so events can arrive before or after the view exists.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.VelriTra.base.widget.CustomViewPager
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.adapter.ProductScenePageAdapter
import com.VelriTra.douxi.ui.work.event.SceneSelectEvent
import com.VelriTra.douxi.ui.work.event.TabEvent
import com.VelriTra.douxi.ui.work.event.TabTextEvent
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.github.florent37.viewanimator.ViewAnimator
import org.jetbrains.anko.AnkoLogger

/**
 * description : 产品场景 主Fragment, 负责管理多个Tab的数据 提交编辑
 */

class ProductSceneFragment : BaseWorkFragment(), AnkoLogger {

    private var pageAdapter: ProductScenePageAdapter? = null

    private var editFragment: ProductEditSceneFragment? = null

    /**
     * Consumes clicks on the edit panel's container so they do not reach the views underneath; it
     * only logs them.
     */
    private object DisClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            Logger.debug(TAG, "dis click")
        }
    }

    /**
     * Insertion order is kept, so confirm applies tabs in the order they were first chosen;
     * choosing again on a tab that is already chosen replaces its value without moving it.
     */
    private var sceneMap: MutableMap<Int, ResourceSceneTable> = LinkedHashMap()

    private var isHomeQuickOperate = false

    /** The confirm's scene changes; disposed with the view, whose confirm button they update. */
    private var confirmDisposable: io.reactivex.disposables.Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to false when there are no arguments or the flag was never stored.
        isHomeQuickOperate = arguments?.getBoolean("IS_HOME_QUICK_OPERATE") ?: false

        // Registered here rather than in onViewCreated, so selections are tracked across view
        // re-creation.
        registerBusEvents()

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.frag_product_scene, container, false)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The adapter is kept in a field and reused when the view is rebuilt, so pages and their
        // chosen scenes survive.
        pageAdapter = if (pageAdapter != null) {
            pageAdapter
        } else {
            val fragmentManager = childFragmentManager
            val workCompoundService = workCompound
            ProductScenePageAdapter(context!!, fragmentManager, workCompoundService)
        }
        val viewPager: CustomViewPager =
            view.findViewById(R.id.frag_prod_scene_vp)
        viewPager.adapter = pageAdapter
        viewPager.setIsAllowScroll(false)
        viewPager.setmSmoothScroll(false)
        val tabLayout: TabLayout = view.findViewById(R.id.scene_tab)
        tabLayout.setupWithViewPager(viewPager)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override

            fun onTabUnselected(tab: TabLayout.Tab?) {

            }


            override

            fun onTabReselected(tab: TabLayout.Tab?) {

            }


            override

            // Each named tab selection goes to three places: a TabTextEvent on the bus, the host
            // activity, and the edit fragment when one is open (position and title).
            fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val tabTitle = it.text
                    if (tabTitle != null) {
                        Bus.send(TabTextEvent(tabTitle.toString()))

                        (activity as ProductEditActivity).onSceneTabSelected(tabTitle.toString())

                        if (editFragment != null) {
                            Logger.debug(TAG, "position=${it.position} tabTitle=$tabTitle")
                            editFragment!!.onTabSelected(it.position, tabTitle.toString())
                        }
                    }
                }

            }


        })

        // Confirm starts disabled until a SceneSelectEvent adds an entry to sceneMap.
        updateConfirmButton(false)

        view.findViewById<ImageView>(R.id.confirm).setOnClickListener {

            val activity = this@ProductSceneFragment.activity!!

            // The dialog can be dismissed with back but not by touching outside it, and it does
            // not cancel the running work.
            val dialog = ProgressDialog.show(
                activity, null,
                resources.getString(R.string.dx_pro_scene_actor_change_tips)
            )
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(true)

            (this@ProductSceneFragment.activity as ProductEditActivity).setEditType("SC")

            // Kept so onDestroyView can dispose it. For example, sceneMap {0: A, 2: B} turns into
            // the pairs (0,A) and (2,B), and concatMap runs the renderer change for tab 0 to
            // completion before tab 2.
            confirmDisposable = io.reactivex.Flowable.fromIterable(sceneMap.toList())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .concatMap {
                    val renderer = workCompound.getRenderer()
                    // Only the map key is used here; the scene comes from that page's
                    // currentScene. A page of another type or a null scene throws, and that
                    // reaches the error branch below.
                    val scene = (pageAdapter?.getItem(it.first) as ProductSceneSelectFragment).currentScene!!
                    // all { it } emits true only if every value from these calls is true. A single
                    // false produces the error toast.
                    renderer.changeSceneTable(it.first, scene)
                }.all { it }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ complete ->
                    if (complete) {
                        (this@ProductSceneFragment.activity as ProductEditActivity).setWorkChanged(true)
                        pageAdapter?.refreshFragments()
                        updateConfirmButton(false)
                    } else {
                        ToastHelper.getInstance(context).showResId(R.string.dx_pro_scene_error_tips)
                    }
                    dialog.dismiss()

                }, {
                    ToastHelper.getInstance(context).showResId(R.string.dx_pro_scene_error_tips)
                    dialog.dismiss()
                })

        }


        view.findViewById<ImageView>(R.id.frag_pro_edit_sce_panel_back).run {
            // The back arrow is hidden in home quick-operate mode.
            visibility = if (isHomeQuickOperate) View.GONE else View.VISIBLE
        }

        view.findViewById<ImageView>(R.id.frag_pro_edit_sce_panel_back).setOnClickListener {
            (this.activity as ProductEditActivity).hideScene()
        }

        // Setting a listener makes the container clickable, so touches on it are consumed.
        view.findViewById<FrameLayout>(R.id.frag_product_scene_edit_fl).setOnClickListener(DisClickListener)

    }


    /**
     * Enables the confirm button and swaps its drawable to match. It dereferences view!!, so it
     * must only run while the fragment's view exists.
     */
    private fun updateConfirmButton(visible: Boolean) {
        val confirmButton = view!!.findViewById<ImageView>(R.id.confirm)
        if (visible) {
            confirmButton.setImageResource(R.drawable.dx_pro_edit_panel_ok_on)
        } else {
            confirmButton.setImageResource(R.drawable.dx_pro_edit_panel_ok_off)
        }
        confirmButton.isEnabled = visible
    }

    private fun registerBusEvents() {
        // A null selection clears that tab's entry. For example, choosing on tabs 1 and 3 and then
        // clearing tab 1 leaves {3}, so confirm stays enabled. Clearing tab 3 as well empties the
        // map and disables it.
        Bus.observe<SceneSelectEvent>().subscribe {
            if (it.selectedScene == null) {
                sceneMap.remove(it.tabIndex)
            } else {
                sceneMap[it.tabIndex] = it.selectedScene
            }
            updateConfirmButton(sceneMap.isNotEmpty())
        }.registerInBus(this)

        // Any TabEvent, whatever it carries, asks the activity to update its play view.
        Bus.observe<TabEvent>().subscribe {
            (activity as ProductEditActivity).updatePlayView(true)
        }.registerInBus(this)

    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops every subscription registered with this fragment in registerBusEvents.
        Bus.unregister(this)
    }


    /**
     * This fragment has no view model of its own.
     */
    override fun createViewModel(): BaseWorkViewModel? {
        return null
    }


    /**
     * Slides the edit container up from its own height to 0 over DURATION_MS. When the animation
     * starts, it adds a new edit fragment to the activity's fragment manager inside that container
     * and disables the activity's panel actions. commitAllowingStateLoss lets the add go through
     * even after state has been saved.
     */
    private fun showEditPanel(itemId: Int, itemName: String) {
        val editLayout: FrameLayout = view!!.findViewById(R.id.frag_product_scene_edit_fl)
        val animation = ViewAnimator.animate(editLayout)
            .translationY(editLayout.height.toFloat(), 0f)
            .duration(DURATION_MS)
        animation.onStart(object : com.github.florent37.viewanimator.AnimationListener.Start {
            override fun onStart() {
                val fragmentManager = this@ProductSceneFragment.activity!!.supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                editFragment = ProductEditSceneFragment.newInstance(workCompound.position, itemId, itemName)

                transaction.add(R.id.frag_product_scene_edit_fl, editFragment!!)
                transaction.commitAllowingStateLoss()

                editLayout.visibility = View.VISIBLE

                (this@ProductSceneFragment.activity as ProductEditActivity).setPanelActionsEnabled(false)
            }
        }).start()
    }


    /**
     * The reverse of showEditPanel. Only after the slide-down ends does it remove the edit
     * fragment, clear the field so tab changes stop being forwarded, hide the container and
     * re-enable panel actions.
     */
    private fun hideEditPanel() {
        val editLayout: FrameLayout = view!!.findViewById(R.id.frag_product_scene_edit_fl)
        val animation = ViewAnimator.animate(editLayout)
            .translationY(0f, editLayout.height.toFloat())
            .duration(DURATION_MS)
        animation.onStop(object : com.github.florent37.viewanimator.AnimationListener.Stop {
            override fun onStop() {
                val fragmentManager = this@ProductSceneFragment.activity!!.supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                if (editFragment != null) {
                    transaction.remove(editFragment!!)
                }
                editFragment = null
                transaction.commitAllowingStateLoss()

                editLayout.visibility = View.GONE

                (this@ProductSceneFragment.activity as ProductEditActivity).setPanelActionsEnabled(true)

            }
        }).start()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Confirm work still running when the view goes away is disposed, so its callbacks do not
        // touch the destroyed view.
        confirmDisposable?.dispose()
    }

    companion object {

        private const val TAG = "ProductSceneFragment"

        /**
         * Slide duration in milliseconds for both edit-panel animations.
         */
        private const val DURATION_MS = 1000L

        @JvmStatic
        fun newInstance(workId: Long, isHomeQuickOperate: Boolean): ProductSceneFragment =
            (BaseWorkFragment.newInstance(workId, ProductSceneFragment::class) as ProductSceneFragment).apply {
                // If the base factory leaves arguments null, the flag is skipped and onCreate
                // reads false.
                arguments?.putBoolean("IS_HOME_QUICK_OPERATE", isHomeQuickOperate)
            }
    }
}
