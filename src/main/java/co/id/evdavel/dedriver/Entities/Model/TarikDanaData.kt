/*
 * Record for one tarik dana entry: user and account names, account number, bank, amounts, note,
 * status and creation time.
 */
package co.id.evdavel.dedriver.Entities.Model

import com.google.gson.annotations.SerializedName

/**
 * Property names mirror the snake_case JSON keys; every field is nullable, so nominal and
 * biaya_admin stay null when missing, and createdAt is kept as an unparsed string.
 */
data class TarikDanaData(
    @SerializedName("id")
    var id: String?,
    @SerializedName("nama_user")
    var nama_user: String?,
    @SerializedName("nama_rekening")
    var nama_rekening: String?,
    @SerializedName("no_rekening")
    var no_rekening: String?,
    @SerializedName("nama_bank")
    var nama_bank: String?,
    @SerializedName("nominal")
    var nominal: Int?,
    @SerializedName("biaya_admin")
    var biaya_admin: Int?,
    @SerializedName("note")
    var note: String?,
    @SerializedName("status")
    var status: String?,
    @SerializedName("createdAt")
    var createdAt: String?
)
