/*
 * Links a shot id and its scene index to the shot's LinearLayout.
 */
package com.VelriTra.douxi.core.product

import android.widget.LinearLayout

data class ProductPreviewMapShotData(var shotId:String,var sceneIndex:Int,var shotLL: LinearLayout) {
}
