package co.id.evdavel.dedriver.Entities.Model.New

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Whole reply of the driver status request. Gson skips the constructor, so a reply without "data"
 * leaves data null despite its type.
 */
data class Status(
    @SerializedName("success")
    @Expose
    var success: Boolean,
    @SerializedName("message")
    @Expose
    var message: String,
    @SerializedName("data")
    @Expose
    var `data`: Data
) {
    data class Data(
        @SerializedName("statusAktif")
        @Expose
        var statusAktif: Boolean,
        @SerializedName("editable")
        @Expose
        var editable: Boolean
    )
}
