/*
 * Exposes a lazily created ProductJsonFilter through Instance for scene editing. This is a
 * separate object from the one that ProductJsonFilter.Instance returns.
 */
package com.VelriTra.douxi.core.work.filter

/**
 * 场景编辑的作品优化类
 *
 */
class ProductJsonUtilForSceneEdit {
    companion object {
        private const val TAG = "DouXi_ProductJsonUtilForSceneEdit"
        private var instance: ProductJsonFilter? = null
        val Instance : ProductJsonFilter
            get() {
                if(instance == null) {
                    instance = ProductJsonFilter()
                }
                return instance!!
            }
    }
}
