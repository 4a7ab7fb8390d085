/*
 * Gson body for an SOS call; each JSON key matches its field name. Latitude and longitude are var
 * strings, so the position can change after creation.
 */
package co.id.evdavel.deliv.Modules.DeRide.SOS

import com.google.gson.annotations.SerializedName

data class SOSRequest (

    @SerializedName("service")
    val service : String,

    @SerializedName("idTransaksi")
    val idTransaksi : String,

    @SerializedName("idUser")
    val idUser : String,

    @SerializedName("idDriver")
    val idDriver : String,

    @SerializedName("latitude")
    var latitude : String,

    @SerializedName("longitude")
    var longitude : String,

    @SerializedName("message")
    val message : String,

    @SerializedName("from")
    val from : String
)
