/*
 * Groups a bubble's id, type and local file path as mutable strings.
 */
package com.VelriTra.douxi.core.resource

data class Bubble(
    var bubbleId: String,
    var bubbleType: String,
    var localPath: String
)
