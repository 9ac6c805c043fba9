/*
 * Holds a time span as immutable start and end times.
 */
package com.VelriTra.douxi.core.work.audio

data class FreeRegion(val startTime: Int, val endTime: Int)
