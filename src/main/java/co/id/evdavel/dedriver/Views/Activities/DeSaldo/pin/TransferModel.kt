/*
 * Carries four nullable strings across Android components via Parcel. writeToParcel and CREATOR
 * must list the fields in the same order, or the values land in the wrong properties. The
 * companion is named CREATOR so that it is exposed as Parcelable's static creator.
 */
package co.id.evdavel.dedriver.Views.Activities.DeSaldo.pin

import android.os.Parcel
import android.os.Parcelable

data class TransferModel(
        var noHp: String?,
        var nominal: String?,
        var catatan: String?,
        var jenisMemberPenerima: String?
) :
        Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null strings round-trip as null, which matches the nullable constructor parameters.
        parcel.writeString(noHp)
        parcel.writeString(nominal)
        parcel.writeString(catatan)
        parcel.writeString(jenisMemberPenerima)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TransferModel> {
        override fun createFromParcel(parcel: Parcel): TransferModel {
            return TransferModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<TransferModel?> {
            return arrayOfNulls(size)
        }
    }

}
