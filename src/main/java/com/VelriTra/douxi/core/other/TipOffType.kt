/*
 * Pairs an id with a display name for one tip-off type.
 */
package com.VelriTra.douxi.core.other

data class TipOffType(
    val id: String,
    val name: String
)
