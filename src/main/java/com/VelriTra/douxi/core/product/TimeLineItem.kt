/*
 * One timeline entry: start time, duration, content and its type, scene index, optional role,
 * sound file and actor id.
 */
package com.VelriTra.douxi.core.product

data class TimeLineItem(
    var startTime: Int,
    var duration: Int,
    var content: String,
    // 对应的 index
    var sceneIndex: Int,
    var role: String?,
    var contentType: Int,
    var soundFile: SoundFileItem?,
    var actorID: String?

    ) : BaseRelateItem()
