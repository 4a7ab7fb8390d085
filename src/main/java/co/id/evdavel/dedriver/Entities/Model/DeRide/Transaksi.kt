package co.id.evdavel.dedriver.Entities.Model.DeRide

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One ride order. Coordinates stay strings as received; callers parse them. vehicle is "motor"
 * or "car", payment "desaldo" or cash, status "complete" or "cancel" once finished.
 */
data class Transaksi(
    @SerializedName("id")
    @Expose
    var id: Int,
    @SerializedName("vehicle")
    @Expose
    var vehicle: String,
    @SerializedName("pickAddress")
    @Expose
    var pickAddress: String,
    @SerializedName("picklat")
    @Expose
    var picklat: String,
    @SerializedName("picklon")
    @Expose
    var picklon: String,
    @SerializedName("destAddress")
    @Expose
    var destAddress: String,
    @SerializedName("destlat")
    @Expose
    var destlat: String,
    @SerializedName("destlon")
    @Expose
    var destlon: String,
    @SerializedName("distance")
    @Expose
    var distance: Double,
    @SerializedName("note")
    @Expose
    var note: String,
    @SerializedName("price")
    @Expose
    var price: Int,
    @SerializedName("discount")
    @Expose
    var discount: Int,
    @SerializedName("payment")
    @Expose
    var payment: String,
    @SerializedName("status")
    @Expose
    var status: String,
    @SerializedName("createdAt")
    @Expose
    var createdAt: String,
    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String
)
