/*
 * Pairs an integer index with a ResourceInfo, both of them read-only after construction.
 */
package com.VelriTra.douxi.ui.work.event

import com.VelriTra.douxi.core.resource.ResourceInfo

class IndexedResourceEvent(
    val index: Int,
    val resourceInfo: ResourceInfo
)
