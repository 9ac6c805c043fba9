/*
 * Turns database WorkData rows into HomePageItem rows for the home list, as an RxJava map step
 * shared through one instance. Each row gets the signed-in user's id, nickname and photo from
 * session and preferences, type "play" and a Product. The Product is built from the row's content
 * and from copies of its timeline and sprite lists, so changing those lists later leaves the row
 * untouched.
 */
package com.VelriTra.douxi.ui.home.model

import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.home.api.HomePageItem
import com.VelriTra.douxi.core.product.Product
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.core.work.WorkData
import com.VelriTra.douxi.ui.helper.ProductHelper
import io.reactivex.functions.Function

internal class PlayItemMapper : Function<List<WorkData>?, MutableList<HomePageItem>> {

    @Throws(Exception::class)
    override fun apply(workData: List<WorkData>): MutableList<HomePageItem> {
        return toHomePageItems(workData!!)
    }

    fun toHomePageItems(dataList: List<WorkData>): MutableList<HomePageItem> {
        val items = mutableListOf<HomePageItem>()
        dataList.forEach { data ->
            val timeStamp = if (data.playContent != null) ProductHelper.getSpriteEndTime(data.playContent!!) else 0
            val product = Product(data.playContent,
                    data.timeLines?.toMutableList(),
                    data.roleSpriteItems?.toMutableList(),
                    data.sceneSpriteItems?.toMutableList())
            // Arguments are positional, so their order must follow HomePageItem's constructor
            // exactly. The signed-in user's id is passed twice, and the row's rowId is passed near
            // the end.
            val item = HomePageItem(0,
                    data.updateTime,
                    data.description,
                    getUserId(),
                    UserPrefs.getNickName(),
                    UserPrefs.getPhoto(),
                    data.productId,
                    0,
                    0,
                    0,
                    data.preview,
                    -1, 0, data.title,
                    "play",
                    data.longImage,
                    true,
                    getUserId(),
                    "",
                    "",
                    "",
                    "",
                    product,
                    data.rowId,
                    "", 0, 0, timeStamp, null)
            items.add(item)
        }
        return items
    }

    companion object {
        /**
         * The single shared instance used by loadLocalWorks.
         */
        val instance = PlayItemMapper()
    }
}
