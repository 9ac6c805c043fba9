/*
 * Groups three non-null ids, uuid, writerId and scriptId, naming a script to delete.
 */
package com.VelriTra.douxi.core.home.api

data class ScriptDeleteReq(
    val uuid: String,
    val writerId: String,
    val scriptId: String
)
