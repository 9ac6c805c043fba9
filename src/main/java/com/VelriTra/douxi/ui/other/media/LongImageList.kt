/*
 * RxBus event that carries the image list sent by AlbumActivity.
 */
package com.VelriTra.douxi.ui.other.media

import com.VelriTra.douxi.core.other.AlbumInfo

class LongImageList(listLongImage: ArrayList<AlbumInfo>) {
    val longImages = listLongImage
}
