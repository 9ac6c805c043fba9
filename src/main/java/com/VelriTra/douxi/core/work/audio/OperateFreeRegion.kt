package com.VelriTra.douxi.core.work.audio

/**
 * Value holder; equality and copy() cover all four fields.
 */
data class OperateFreeRegion(
    val couldStartTime: Int,
    val couldEndTime: Int,
    val startTime: Int,
    val duration: Int
) {
    /** Where a recording in this region may start and must end. */
    fun getStart() = couldStartTime

    fun getEnd() = couldEndTime
}
