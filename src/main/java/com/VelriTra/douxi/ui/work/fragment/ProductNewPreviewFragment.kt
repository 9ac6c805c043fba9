/*
 * Shows a strip of screenshot thumbnails, grouped by scene and then by shot, and builds it one
 * image at a time as reloadPreviews receives paths whose file names encode the scene, shot and
 * sprite ids. Each new path may add a scene container, a shot container inside it and a thumbnail
 * inside that, and each container is recorded in mapScene, mapShot or mapSprite so later calls can
 * restyle it. Thumbnail clicks, selectTab and selectCurrentShot change borders and alpha and
 * report the choice to the hosting ProductEditActivity. A RecapPicEvent of type 1 switches to
 * previewMode 1 and then clears the highlighting after a delay. clearPreviewLayout empties the
 * views and the maps together so they stay in step.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.product.ProductPreviewMapSceneData
import com.VelriTra.douxi.core.product.ProductPreviewMapShotData
import com.VelriTra.douxi.core.product.ProductPreviewMapSpriteData
import com.VelriTra.douxi.core.resource.ResourceHelper
import com.VelriTra.douxi.core.work.api.ScreenShotItem
import com.VelriTra.douxi.databinding.ProductPreviewNewFragBinding
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.event.RecapPicEvent
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.utils.Logger
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class ProductNewPreviewFragment : BaseWorkFragment() {
    private lateinit var viewDataBinding: ProductPreviewNewFragBinding
    /**
     * The first shot item added by reloadPreviews while this is null. clearPreviewLayout does not
     * reset it, so selectCurrentShot keeps pointing at that first shot.
     */
    var currentShotItem : ScreenShotItem? = null 
    /**
     * Scene containers keyed by sceneId. Each entry carries the sceneCount value at the time it
     * was created, which selectTab compares against sceneIndexByTab.
     */
    var mapScene : HashMap<String,ProductPreviewMapSceneData> = HashMap()
    /**
     * Shot containers keyed by the composite "sceneId_shotId", so shots with the same id in
     * different scenes stay apart.
     */
    var mapShot : HashMap<String,ProductPreviewMapShotData> = HashMap()
    /**
     * Thumbnail views keyed by sprite id. A later image with the same id replaces the earlier
     * entry, and the earlier view is then no longer restyled.
     */
    var mapSprite : HashMap<Int,ProductPreviewMapSpriteData> = HashMap()
    /**
     * Maps a tab label to the scene's position in the script. It is filled once by buildSceneIndex
     * and is not cleared by clearPreviewLayout.
     */
    var sceneIndexByTab : HashMap<String, Int> = HashMap()
    var sceneCount : Int = 0
    /**
     * When this is 1, handleItemClick also calls onSpriteSelected. The event handler sets it to 1,
     * and nothing here sets it back to 2.
     */
    var previewMode : Int = 2

    /**
     * The fragment uses no view model of its own.
     */
    override fun createViewModel(): BaseWorkViewModel? {
        return null
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        viewDataBinding = ProductPreviewNewFragBinding.inflate(inflater, container, false)
        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab index is built once, when the view is created, from the script scenes available
        // at that moment.
        buildSceneIndex()
    }

    override fun onStart() {
        super.onStart()
        // Subscription happens on every start and is released in onStop.
        registerEventBus()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with registerEventBus in onStart, so the fragment receives no events while
        // stopped. This also keeps repeated starts from stacking duplicate subscriptions.
        Bus.unregister(this)
    }

    private fun buildSceneIndex() {
        // Without script scenes the index stays empty, and selectTab then does nothing.
        val scenes = workCompound.workData.scriptContent?.scenes ?: return
        // The label is built from place and times. For example, place "Hall" and times "Night"
        // give "Hall-Night", and times alone give "-Night". When both are empty, the label comes
        // from a string resource with the 1-based position, so scene 0 uses 1. If two scenes
        // produce the same label, the later one overwrites the earlier.
        for ((sceneIndex, scene) in scenes.withIndex()) {
            val tmpStr = StringBuffer()
            if (!scene.place.isNullOrEmpty()) {
                tmpStr.append(scene.place)
            }
            if (!scene.times.isNullOrEmpty()) {
                tmpStr.append("-").append(scene.times)
            }
            if (tmpStr.isEmpty()) {
                sceneIndexByTab[getString(R.string.yf_scene_index, sceneIndex + 1)] = sceneIndex
            } else {
                sceneIndexByTab[tmpStr.toString()] = sceneIndex
            }
        }
    }

    // 事件订阅
    private fun registerEventBus() {
        // Only type 1 is handled. It switches to previewMode 1 and, one second later, scrolls to a
        // negative x (which the scroll view clamps to its start) and clears all highlighting.
        Bus.observe<RecapPicEvent>().subscribe { event ->
            Logger.debug(TAG, "initEventBus ProductPlayEndEvent type:" + event.type)
            // Handler() binds to the current thread's looper, so it must be created inside
            // launch(UI), on the main thread.
            launch(UI) {
                if (event.type == 1) {
                    previewMode = 1
                    Handler().postDelayed(
                            {
                                smoothScrollPreview(-160,0)
                                resetSelection()
                            },
                            1000
                    )
                }
            }
        }.registerInBus(this)
    }

    /**
     * 切换到指定标签
     */
    fun selectTab(tabText: String) {
        // Borders are set through resources, which need the fragment to be attached.
        if (!isAdded) {
            return
        }

        val index : Int? = sceneIndexByTab[tabText]
        if(index != null){
            // Every scene container is restyled. The one whose recorded index matches gets the
            // selected border and is scrolled to, and all others get the normal border. An unknown
            // tab label changes nothing.
            for (sceneId in mapScene.keys) {
                val item = mapScene[sceneId]
                if(item!=null){
                    if(item.sceneIndex == index){
                        smoothScrollPreview(item.xScroll?:0, item.yScroll?:0)
                        item.sceneLL.background = resources.getDrawable(R.drawable.item_preview_bg_two_border)
                    }else{
                        item.sceneLL.background = resources.getDrawable(R.drawable.item_preview_bg_two_nomal_border)
                    }
                }
            }
        }
    }

    private fun handleItemClick(tabText: String, shotId: String, spriteId: Int) {
        // This assumes the host is a ProductEditActivity. While it reports playback, clicks are
        // ignored entirely.
        if ((activity as ProductEditActivity).isPlayingState()) {
            return
        }
        Logger.debug(TAG, "itemClick shotId:$shotId")
        // At most one shot keeps the selected border, and all other shot borders are removed.
        for (shotIdTemp in mapShot.keys) {
            Logger.debug(TAG, "itemClick shotIdTemp:$shotIdTemp")
            if (shotIdTemp == shotId) {
                val item = mapShot[shotIdTemp]
                item?.shotLL?.background =
                        resources.getDrawable(R.drawable.item_preview_bg_two_border)
            } else {
                val item = mapShot[shotIdTemp]
                item?.shotLL?.background = null
            }
        }

        // Clears every scene border, including any set by selectTab.
        for (sceneId in mapScene.keys) {
            val item = mapScene[sceneId]
            item?.sceneLL?.background = null
        }

        // The clicked sprite is shown at full opacity and all others are dimmed to half.
        for (spriteId_Temp in mapSprite.keys) {
            if (spriteId_Temp == spriteId) {
                val item = mapSprite[spriteId_Temp]
                item?.spriteImageView?.alpha = 1.0F
            } else {
                val item = mapSprite[spriteId_Temp]
                item?.spriteImageView?.alpha = 0.5F
            }
        }

        if (previewMode == 1) {
            (activity as ProductEditActivity).onSpriteSelected(spriteId)
        }
        (activity as ProductEditActivity).onPreviewItemClick(tabText, shotId, spriteId)
    }

    fun selectCurrentShot() {
        if (currentShotItem != null) {
            val item = currentShotItem!!
            // The values are rebuilt in the same form a thumbnail click passes: the scene id as
            // the tab text and "sceneId_shotId" as the shot key.
            val tabText = item.sceneId.toString()
            val shotId = item.sceneId + "_" + item.shotId
            val spriteId = item.id
            handleItemClick(tabText, shotId, spriteId)
        }
    }

    /**
     * 复位选择
     */
    private fun resetSelection() {
        if (!isAdded) {
            return
        }
        // Unlike handleItemClick, this leaves no item highlighted: every border is removed and
        // every sprite is dimmed.
        for (sceneId in mapScene.keys) {
            val item = mapScene[sceneId]
            item?.sceneLL?.background = null
        }
        for (shotId in mapShot.keys) {
            val item = mapShot[shotId]
            item?.shotLL?.background = null
        }
        for (spriteId in mapSprite.keys) {
            val item = mapSprite[spriteId]
            item?.spriteImageView?.alpha = 0.5F
        }
    }

    private fun smoothScrollPreview(xScroll : Int, yScroll : Int){
        viewDataBinding.channelScrollView.smoothScrollTo(xScroll, yScroll)
    }

    fun clearPreviewLayout() {
        if (!isAdded) {
            return
        }
        Logger.debug(TAG, "clearPreviewLayout")
        // This also removes the scene-gap markers, which are not held in any map. sceneCount
        // restarts at 0, so the next scenes are numbered from the beginning again.
        viewDataBinding.channelListLayout.removeAllViews()
        mapScene.clear()
        mapShot.clear()
        mapSprite.clear()
        sceneCount = 0
    }

    fun reloadPreviews(path: String) {
        Logger.debug(TAG, "reloadPreviews path=$path")
        if (!isAdded) {
            return
        }
        // The path is delivered on the main thread, because everything below creates and changes
        // views.
        io.reactivex.Flowable.just(path)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { path ->
                    val item = ScreenShotItem()
                    // For example, a file named "3_7_12.png" gives sceneId "3", shotId "7" and id
                    // 12. Trailing empty parts are dropped, so "3_7_" yields only two parts and id
                    // keeps its default. A non-numeric third part makes toInt throw
                    // NumberFormatException.
                    val srcPath: String = FileUtils2.getFileNameNoExtension(path)
                    val arrayItems = srcPath.split(Regex("_")).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    for (i in arrayItems.indices) {
                        if (i == 0) {
                            item.sceneId = arrayItems[i]
                        }
                        if (i == 1) {
                            item.shotId = arrayItems[i]
                        }
                        if (i == 2) {
                            item.id = arrayItems[2].toInt()
                        }
                    }
                    item.imageUrl = path
                    // The list holds an optional marker followed by the real item. A marker with
                    // imageStyle 2 comes before the first image of a new scene, unless this is the
                    // very first scene. A marker with imageStyle 1 comes before a new shot in a
                    // known scene, once any shot exists.
                    var list = ArrayList<ScreenShotItem>()
                    if (mapScene.containsKey(item.sceneId)) {
                        if (mapShot.containsKey("" + item.sceneId + "_" + item.shotId)) {
                            list.add(item)
                        } else {
                            if (mapShot.isNotEmpty()) {
                                val itemLast = ScreenShotItem()
                                itemLast.sceneId = item.sceneId
                                itemLast.imageStyle = 1
                                list.add(itemLast)
                            }
                            list.add(item)
                        }
                    } else {
                        if (mapScene.isNotEmpty()) {
                            val itemGray = ScreenShotItem()
                            itemGray.sceneId = item.sceneId
                            itemGray.imageStyle = 2
                            list.add(itemGray)
                        }
                        list.add(item)
                    }
                    for (newItem in list) {
                        Logger.debug(TAG, "item:sceneId:" + newItem.sceneId + "shotId:" + newItem.shotId + " spriteId:" + newItem.id + "imageStyle" + newItem.imageStyle)
                        if (newItem.imageStyle == 2) {
                            Logger.debug(TAG, "imageStyle 2")
                            // The scene-gap marker is a 45dp-high row holding a 14dp yellow
                            // circle. It is added straight to the list layout and is not recorded
                            // in any map.
                            val LL: LinearLayout = LinearLayout(activity)
                            val layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    dpToPx(activity!!, 45f)
                            )
                            LL.layoutParams = layoutParams
                            LL.orientation = LinearLayout.HORIZONTAL
                            LL.gravity = Gravity.CENTER
                            val imageView = ImageView(activity)
                            val params = LinearLayout.LayoutParams(
                                    dpToPx(activity!!, 14f), dpToPx(activity!!, 14f)
                            )
                            imageView.layoutParams = params
                            imageView.setPadding(2, 2, 2, 2)
                            imageView.setImageResource(R.drawable.yf_yellow_cycle)
                            LL.addView(imageView)
                            viewDataBinding.channelListLayout.addView(LL)
                        } else {
                            // A scene container is created on the first image for that scene.
                            // sceneCount records the order in which scenes first appear.
                            if (mapScene[newItem.sceneId] == null) {
                                Logger.debug(TAG, "no scene")
                                val LL: LinearLayout = LinearLayout(activity)
                                LL.orientation = LinearLayout.HORIZONTAL
                                LL.setPadding(2, 2, 2, 2)
                                LL.gravity = Gravity.CENTER
                                // For example, with a width of 1000px and a density of 2, 1000 -
                                // 320 = 680 is not negative, so the full width 1000 is used. A
                                // width of 200 gives -120, so 0 is used.
                                var llListWidth = viewDataBinding.channelListLayout.width - dpToPx(activity!!,160f);
                                if(llListWidth<0){
                                    llListWidth=0
                                }else{
                                    llListWidth=viewDataBinding.channelListLayout.width
                                }
                                mapScene[newItem.sceneId] =
                                        ProductPreviewMapSceneData(
                                                newItem.sceneId, sceneCount, LL, llListWidth, 0
                                        )
                                sceneCount++
                                viewDataBinding.channelListLayout.addView(LL)
                            }
                            // The shot-gap marker is a 14dp white circle appended inside the
                            // current scene container.
                            if (newItem.imageStyle == 1) {
                                Logger.debug(TAG, "imageStyle 1")
                                val imageView = ImageView(activity!!)
                                val params = LinearLayout.LayoutParams(
                                        dpToPx(activity!!, 14f), dpToPx(activity!!, 14f)
                                )
                                imageView.layoutParams = params
                                imageView.setPadding(2, 2, 2, 2)
                                imageView.setImageResource(R.drawable.yf_white_cycle)
                                val temSceneLL = mapScene[newItem.sceneId]?.sceneLL
                                temSceneLL?.addView(imageView)
                            } else {
                                if (mapShot[newItem.sceneId + "_" + newItem.shotId] == null) {
                                    Logger.debug(TAG, "no shot shotid:" + newItem.sceneId + "_" + newItem.shotId)
                                    val LL_Shot: LinearLayout = LinearLayout(activity!!)
                                    LL_Shot.orientation = LinearLayout.HORIZONTAL
                                    LL_Shot.setPadding(2, 2, 2, 2)
                                    LL_Shot.gravity = Gravity.CENTER
                                    // Only the first shot created while this is null is
                                    // remembered.
                                    if (currentShotItem == null) {
                                        currentShotItem = newItem
                                    }
                                    mapShot[newItem.sceneId + "_" + newItem.shotId] =
                                            ProductPreviewMapShotData(
                                                    newItem.shotId, sceneCount, LL_Shot
                                            )
                                    // The newly created shot takes the selected border, and every
                                    // other shot loses its border.
                                    for (shotId in mapShot.keys) {
                                        Logger.debug(TAG, "no shot shotid:$shotId")
                                        if (shotId == newItem.sceneId + "_" + newItem.shotId) {
                                            val item = mapShot[shotId]
                                            item?.shotLL?.background = resources.getDrawable(
                                                            R.drawable.item_preview_bg_two_border
                                                    )
                                        } else {
                                            val item = mapShot[shotId]
                                            item?.shotLL?.background = null
                                        }
                                    }
                                    val temSceneLL = mapScene[newItem.sceneId]?.sceneLL
                                    temSceneLL?.addView(LL_Shot)
                                }
                                Logger.debug(TAG, "draw")
                                // Each thumbnail is 80dp by 45dp, which is half of 160dp, and is
                                // stretched to fit. Its click reports the scene id, the
                                // "sceneId_shotId" key and the sprite id.
                                val LL_Draw: LinearLayout = LinearLayout(activity!!)
                                LL_Draw.orientation = LinearLayout.HORIZONTAL
                                LL_Draw.setPadding(2, 2, 2, 2)
                                LL_Draw.gravity = Gravity.CENTER
                                val imageview = ImageView(activity!!)
                                val params = LinearLayout.LayoutParams(
                                        dpToPx(activity!!, 160f / 2f), dpToPx(activity!!, 45f)
                                )
                                imageview.alpha = 1.0f
                                imageview.scaleType = ImageView.ScaleType.FIT_XY
                                imageview.layoutParams = params
                                imageview.setImageBitmap(
                                        ResourceHelper.decodeBitmapFile(newItem.imageUrl)
                                )
                                LL_Draw.addView(imageview)
                                LL_Draw.setOnClickListener {
                                    handleItemClick(newItem.sceneId.toString(),
                                            newItem.sceneId + "_" + newItem.shotId, newItem.id)
                                }
                                mapSprite[newItem.id] =
                                        ProductPreviewMapSpriteData(
                                                newItem.id, sceneCount, imageview
                                        )
                                // The newest thumbnail is shown at full opacity and all earlier
                                // ones at half.
                                for (spriteId in mapSprite.keys) {
                                    val itemPreviewMapSpriteData = mapSprite[spriteId]
                                    if (spriteId == newItem.id) {
                                        itemPreviewMapSpriteData?.spriteImageView?.alpha = 1.0F
                                    } else {
                                        itemPreviewMapSpriteData?.spriteImageView?.alpha = 0.5F
                                    }
                                }
                                val temSpriteLL = mapShot[newItem.sceneId + "_" + newItem.shotId]?.shotLL
                                temSpriteLL?.addView(LL_Draw)
                                // Scrolling to the full list width moves the view toward the end,
                                // so the newest thumbnail is shown.
                                val llListWidth = viewDataBinding.channelListLayout.width
                                Logger.debug(TAG, "llListWidth:$llListWidth")
                                viewDataBinding.channelScrollView.smoothScrollTo(llListWidth, 0)
                            }
                        }
                    }
                }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This also unregisters when the view is destroyed without passing through onStop.
        Bus.unregister(this)
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    fun dpToPx(context: Context, dp: Float): Int {
        // Adding 0.5 rounds to the nearest pixel. For example, 14dp at a density of 2.75 gives
        // 38.5 + 0.5 = 39px.
        return (dp * getDensity(context) + 0.5f).toInt()
    }
    fun getDensity(context: Context): Float {
        // The value is the context's screen density, passed through a fresh DisplayMetrics object.
        val displayMetrics = DisplayMetrics()
        displayMetrics.density = context.resources.displayMetrics.density
        return displayMetrics.density
    }

    private fun initView() {}

    companion object {
        private const val TAG = "ProductNewPreviewFragment"
    }
}
