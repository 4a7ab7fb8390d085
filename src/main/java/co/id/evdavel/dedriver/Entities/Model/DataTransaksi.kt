/*
 * Carries one balance ledger entry decoded from JSON by Gson, with credit, debit and saldo amounts
 * held as Int.
 */
package co.id.evdavel.dedriver.Entities.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson can fill these fields reflectively without calling this constructor, so a missing JSON key
 * may leave an Int at 0 and a String at null despite the non-null types.
 */
data class DataTransaksi(
    @Expose
    @SerializedName("id")
    var id: Int,
    @Expose
    @SerializedName("jenisMember")
    var jenisMember: String,
    @Expose
    @SerializedName("idMember")
    var idMember: String,
    @Expose
    @SerializedName("jenisTransaksi")
    var jenisTransaksi: String,
    @Expose
    @SerializedName("idTransaksi")
    var idTransaksi: String,
    @Expose
    @SerializedName("keterangan")
    var keterangan: String,
    @Expose
    @SerializedName("credit")
    var credit: Int,
    @Expose
    @SerializedName("debit")
    var debit: Int,
    @Expose
    @SerializedName("saldo")
    var saldo: Int,
    @Expose
    @SerializedName("createdAt")
    var createdAt: String,
    @Expose
    @SerializedName("updatedAt")
    var updatedAt: String
)
