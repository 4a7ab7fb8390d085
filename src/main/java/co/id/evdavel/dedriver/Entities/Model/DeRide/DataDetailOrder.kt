/*
 * Bundles a Transaksi, a User and an Int waktu, which Gson reads from the transaksi, user and
 * waktu keys.
 */
package co.id.evdavel.dedriver.Entities.Model.DeRide

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataDetailOrder(
    @SerializedName("transaksi")
    @Expose
    var transaksi: Transaksi,
    @SerializedName("user")
    @Expose
    var user: User,
    @SerializedName("waktu")
    @Expose
    var waktu: Int
)
