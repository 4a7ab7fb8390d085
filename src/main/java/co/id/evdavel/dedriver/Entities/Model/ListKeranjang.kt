/*
 * Models a response envelope with a success flag, a message, an error_code of any JSON shape and
 * an optional Data payload.
 */
package co.id.evdavel.dedriver.Entities.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ListKeranjang(
    @Expose
    @SerializedName("success")
    var success: Boolean,
    @Expose
    @SerializedName("message")
    var message: String,
    @Expose
    @SerializedName("error_code")
    var error_code: Any,
    @Expose
    @SerializedName("data")
    var data: Data? = null
)
