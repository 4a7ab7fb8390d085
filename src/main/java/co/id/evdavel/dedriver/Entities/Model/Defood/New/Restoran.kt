package co.id.evdavel.dedriver.Entities.Model.Defood.New

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A restoran entry of the order detail; only its phone number is used.
 */
data class Restoran (
    @SerializedName("phone")
    @Expose
    var phone: String
)
