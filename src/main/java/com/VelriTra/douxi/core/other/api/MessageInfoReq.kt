/*
 * Immutable pair of userId and uuid strings; data-class equality compares both fields.
 */
package com.VelriTra.douxi.core.other.api

data class MessageInfoReq(val userId: String, val uuid: String)
