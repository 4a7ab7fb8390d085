/*
 * Wraps a reply that has a success flag, a message, an error_code and a DataDetailOrder read from
 * data.
 */
package co.id.evdavel.dedriver.Entities.Model.DeRide

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeRide(
    @SerializedName("success")
    @Expose
    var success: Boolean,
    @SerializedName("message")
    @Expose
    var message: String,
    @SerializedName("error_code")
    @Expose
    var errorCode: Any,
    @SerializedName("data")
    @Expose
    var `data`: DataDetailOrder
)
