/*
 * Describes a time span whose start is fixed and whose end and operated flag can change.
 */
package com.VelriTra.douxi.core.work.audio

data class OperateRegion(
    val startTime: Int,
    var endTime: Int,
    var isOperate: Boolean = false
)
