/*
 * Wraps a single integer license status from a version check.
 */
package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData

data class PlayerVersionCheckResult(
    val licenseStatus: Int
):BaseJsonData
