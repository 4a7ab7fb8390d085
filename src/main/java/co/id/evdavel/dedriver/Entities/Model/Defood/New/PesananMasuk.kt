/*
 * Groups an incoming order for Gson, putting the "transaksi" JSON object in detail and "voucher"
 * in dataPromo, next to user and waktu.
 */
package co.id.evdavel.dedriver.Entities.Model.Defood.New

import co.id.evdavel.dedriver.Entities.Model.DataPromo

import com.google.gson.annotations.SerializedName

data class PesananMasuk (
    @SerializedName("transaksi")
    var detail: Detail? = null,
    @SerializedName("user")
    var user: User? = null,
    @SerializedName("waktu")
    var waktu: Int? = null,
    @SerializedName("voucher")
    var dataPromo: DataPromo? = null
)
