/*
 * Immutable pair of a patch download URL and its MD5 checksum, written into a Parcel field by
 * field.
 */
package com.torsaro.updater.view_model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * URL and MD5 checksum of an update patch.
 */
@Keep
data class UpdatePatchInfo(
    val url: String,
    val md5: String,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes url then md5; createFromParcel must read them in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(md5)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<UpdatePatchInfo> {
        /**
         * The non-null assertions throw if the parcel holds a null string for either field.
         */
        override fun createFromParcel(parcel: Parcel): UpdatePatchInfo = UpdatePatchInfo(
            url = parcel.readString()!!,
            md5 = parcel.readString()!!,
        )

        override fun newArray(size: Int): Array<UpdatePatchInfo?> = arrayOfNulls(size)
    }
}
