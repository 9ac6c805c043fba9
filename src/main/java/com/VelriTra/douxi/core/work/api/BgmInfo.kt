/*
 * Holds text, a file reference, a user id and an integer duration.
 */
package com.VelriTra.douxi.core.work.api

data class BgmInfo(
    val text: String,
    val file: String,
    val userId: String,
    val duration: Int
)
