package com.VelriTra.douxi.ui.home.event

import com.VelriTra.douxi.core.home.api.HomePageItem

/**
 * 个人主页的item 的点击事件
 */
class HomePageItemEvent (
    val actionType: Int,
    val homePageType: Int, //多种item
    val itemData: HomePageItem
)
