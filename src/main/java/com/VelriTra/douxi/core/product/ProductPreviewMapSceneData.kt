/*
 * Links a scene id and index to its LinearLayout and optional scroll offsets.
 */
package com.VelriTra.douxi.core.product

import android.widget.LinearLayout

data class ProductPreviewMapSceneData(var sceneId:String,var sceneIndex:Int,var sceneLL: LinearLayout,var xScroll:Int?,var yScroll:Int?) {
}
