/*
 * Holds one top-up record decoded by Gson, mapping each JSON key in @SerializedName onto a mutable
 * constructor property.
 */
package co.id.evdavel.dedriver.Entities.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataTopUp(
    @Expose
    @SerializedName("id")
    var id: Int,
    @Expose
    @SerializedName("limit")
    var limit: Int,
    @Expose
    @SerializedName("rekening")
    var rekening: String,
    @Expose
    @SerializedName("bank")
    var bank: String,
    @Expose
    @SerializedName("atasNama")
    var atasNama: String,
    @Expose
    @SerializedName("nominal")
    var nominal: Int,
    @Expose
    @SerializedName("createdAt")
    var createdAt: String
)
