/*
 * Gson maps the JSON keys id, nama_pemilik, nama_bank and no_rekening into this bank account
 * record, and any field may be null.
 */
package co.id.evdavel.dedriver.Entities.Model

import com.google.gson.annotations.SerializedName

data class AkunBank(
    @SerializedName("id")
    var id: String ?,
    @SerializedName("nama_pemilik")
    var nama_pemilik: String ?,
    @SerializedName("nama_bank")
    var nama_bank: String ?,
    @SerializedName("no_rekening")
    var no_rekening: String ?
)
