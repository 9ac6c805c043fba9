/*
 * Pairs a required id and optional URL with a non-null list of voice strings.
 */
package com.VelriTra.douxi.core.home.api

data class ResourceVoicesMap(
    var id: String,
    var url: String?,
    var voices: List<String>
)
