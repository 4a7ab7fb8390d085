/*
 * Holds a Gson-parsed record with Int id, nominal and kodeUnik, and String member, bank, status
 * and timestamp fields.
 */
package co.id.evdavel.dedriver.Entities.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson can skip this constructor, so JSON that lacks a key leaves an Int field at 0 and a String
 * field null despite its type.
 */
data class DataConfirm (

    @SerializedName("id")
    @Expose
    var id: Int,

    @SerializedName("jenisMember")
    @Expose
    var jenisMember: String,

    @SerializedName("idMember")
    @Expose
    var idMember: String,

    @SerializedName("bank")
    @Expose
    var bank: String,

    @SerializedName("nominal")
    @Expose
    var nominal: Int,

    @SerializedName("kodeUnik")
    @Expose
    var kodeUnik: Int,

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
