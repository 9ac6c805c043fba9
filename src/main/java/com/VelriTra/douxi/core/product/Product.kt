/*
 * Bundles play content with timeline, actor and scene lists, and any of the four may be null.
 */
package com.VelriTra.douxi.core.product

import com.VelriTra.douxi.core.work.product.PlayContent

data class Product (var playContent: PlayContent?, var timeline: MutableList<TimeLineItem>?, var actors: MutableList<ActorRelateItem>?,var scenes: MutableList<SceneRelateItem>?){

}
