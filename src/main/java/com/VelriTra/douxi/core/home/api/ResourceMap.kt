/*
 * Pairs a required string id with a URL that may be absent.
 */
package com.VelriTra.douxi.core.home.api

data class ResourceMap(
    var id: String,
    var url: String?
)
