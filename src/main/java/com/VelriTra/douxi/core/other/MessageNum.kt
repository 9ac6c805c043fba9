/*
 * Wraps a single message count as a non-null integer.
 */
package com.VelriTra.douxi.core.other

data class MessageNum(val num: Int)
