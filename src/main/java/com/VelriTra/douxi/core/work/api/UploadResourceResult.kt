/*
 * Wraps a list of UploadResourceItem entries under info; does not implement BaseJsonData.
 */
package com.VelriTra.douxi.core.work.api

data class UploadResourceResult(
    val info:List<UploadResourceItem>
)
