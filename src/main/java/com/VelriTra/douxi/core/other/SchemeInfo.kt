/*
 * Wraps a single non-null scheme string in a data class.
 */
package com.VelriTra.douxi.core.other

data class SchemeInfo(val scheme: String)
