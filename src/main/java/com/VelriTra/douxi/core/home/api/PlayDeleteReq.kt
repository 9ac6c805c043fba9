/*
 * Carries three required, non-null string ids for deleting a play.
 */
package com.VelriTra.douxi.core.home.api

data class PlayDeleteReq(
    val uuid: String,
    val directorId: String,
    val playId: String
)
