/*
 * Carries four nullable strings across Android components via Parcel. writeToParcel writes them in
 * constructor order, and CREATOR reads them back in that same order, so both sides must change
 * together. Naming the companion CREATOR exposes it as the static field Parcelable requires.
 */
package co.id.evdavel.dedriver.Views.Activities.DeSaldo.pin

import android.os.Parcel
import android.os.Parcelable

data class TarikDanaModel(
        var nama: String?,
        var no_rekening: String?,
        var namaBank: String?,
        var nominal: String?
) :
        Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null values are written as nulls and read back as nulls, so every field may come back
        // null.
        parcel.writeString(nama)
        parcel.writeString(no_rekening)
        parcel.writeString(namaBank)
        parcel.writeString(nominal)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TarikDanaModel> {
        override fun createFromParcel(parcel: Parcel): TarikDanaModel {
            return TarikDanaModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<TarikDanaModel?> {
            return arrayOfNulls(size)
        }
    }
}
