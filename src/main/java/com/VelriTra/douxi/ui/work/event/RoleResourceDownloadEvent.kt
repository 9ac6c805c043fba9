/*
 * Carries a resource id with a progress value that can be changed, and it can be sent through an
 * Android Parcel. writeToParcel and CREATOR must write and read the two fields in the same order.
 */
package com.VelriTra.douxi.ui.work.event

import android.os.Parcel
import android.os.Parcelable

class RoleResourceDownloadEvent(
    val resId: String,
    var progress: Int
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RoleResourceDownloadEvent> {
            override fun createFromParcel(parcel: Parcel): RoleResourceDownloadEvent {
                // Reads resId and then progress, mirroring writeToParcel; the !! throws if the
                // string slot holds null.
                return RoleResourceDownloadEvent(
                    parcel.readString()!!,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<RoleResourceDownloadEvent?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes resId before progress, and any field added here must be read in the same position in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resId)
        parcel.writeInt(progress)
    }
}
