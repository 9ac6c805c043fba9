/*
 * App update details with status and forceUp codes; @Parcelize generates its Parcelable
 * implementation.
 */
package com.VelriTra.douxi.core.other

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UpdateAppInfo(
    val status: Int,
    val url: String?,
    val forceUp: Int,
    val title: String?,
    val content: String?
) : Parcelable
