/*
 * One config entry made of nullable id, value, attribute name and creation-time strings.
 */
package com.VelriTra.douxi.core.other

data class ConfigInfo(
    val id: String?,
    val value: String?,
    val attrName: String?,
    val createTime: String?
)
