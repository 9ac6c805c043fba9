/*
 * Pairs a resource id with the URL of a zip archive.
 */
package com.VelriTra.douxi.core.work.api

data class AudioZipInfo(
    val resourceId: String,
    val zipUrl: String
)
