/*
 * Carries an integer result code together with a message string.
 */
package com.VelriTra.douxi.core.work.api

data class CustomScriptLoadResult(
    val code: Int,
    val msg: String
)
