/*
 * Plain data holder with text, file and userId strings and an Int duration.
 */
package com.VelriTra.douxi.core.work.api

data class soundEffectInfo  (
    val text: String,
    val file: String,
    val userId: String,
    val duration: Int
)
