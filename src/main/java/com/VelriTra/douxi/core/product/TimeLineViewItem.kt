/*
 * View-side timeline entry: like TimeLineItem but without scene index or actor id, adding a
 * highlight flag and timeChange text.
 */
package com.VelriTra.douxi.core.product

data class TimeLineViewItem(
        var startTime: Int,
        var duration: Int,
        var content: String,
        var role: String?,
        var contentType: Int,
        var isHighlight: Boolean,
        var timeChange: String,
        var soundFile: SoundFileItem?
        ) : BaseRelateItem()
