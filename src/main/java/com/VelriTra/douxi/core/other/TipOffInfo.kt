/*
 * Tip-off target details with a type code and a non-null bindId; @Parcelize generates its
 * Parcelable implementation.
 */
package com.VelriTra.douxi.core.other

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TipOffInfo(
    val nickName: String?,
    val photo: String?,
    val summary: String?,
    val cover: String?,
    val title: String?,
    val tipOffType: Int,
    val bindId: String
) : Parcelable
