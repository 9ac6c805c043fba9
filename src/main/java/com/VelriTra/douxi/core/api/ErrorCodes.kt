package com.VelriTra.douxi.core.api

/**
 * Result codes for requests that failed on the client side (ResultWrapper). Negative and below
 * the server's own codes (0 success, -1..-3, and positive errors), so the two never meet.
 */
object ErrorCodes {
    const val unknownError = -1000
    const val connectError = -1001
    const val timeoutError = -1002
    const val parseError = -1003
    const val httpError = -1004
}
