/*
 * Wraps one nullable reason text so Gson can read it from JSON and Android components can pass it
 * as a Parcelable.
 */
package co.id.evdavel.dedriver.Entities.Model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ListReason(
        @SerializedName("text")
        var text: String?
): Parcelable{
        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<ListReason?> = object : Parcelable.Creator<ListReason?> {
                        override fun createFromParcel(`in`: Parcel): ListReason {
                                // Reads back the one string that writeToParcel writes, so both
                                // methods must keep the same fields in the same order.
                                return ListReason(`in`.readString())
                        }

                        override fun newArray(i: Int): Array<ListReason?> {
                                return arrayOfNulls(i)
                        }
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(text)
        }
}
