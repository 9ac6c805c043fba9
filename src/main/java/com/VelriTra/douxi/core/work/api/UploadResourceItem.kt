/*
 * Holds id, url and content_type strings; used as the entries of UploadResourceResult.info.
 */
package com.VelriTra.douxi.core.work.api

data class UploadResourceItem(
    val id: String,
    val url:String,
    val content_type:String
)
