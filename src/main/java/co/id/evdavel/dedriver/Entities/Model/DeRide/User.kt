package co.id.evdavel.dedriver.Entities.Model.DeRide

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The customer of a ride. The JSON key "_id" maps to id.
 */
data class User(
    @SerializedName("_id")
    @Expose
    var id: String,
    @SerializedName("name")
    @Expose
    var name: String,
    @SerializedName("phone")
    @Expose
    var phone: String,
    @SerializedName("src")
    @Expose
    var src: Src
)
