/*
 * Pairs the requesting user and uuid with the comment id.
 */
package com.VelriTra.douxi.core.home.api

data class DeleteComment (
    var uuid: String,
    var userId: String,
    var id: String
)
